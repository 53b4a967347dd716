/*
 * Copies an IRLimit into a Parcel and rebuilds it: two float quantities followed by maxCost and
 * minCost as nested IRCurrency records. The station, dispenser and nozzle wrappers all call its
 * static write and read with their shared IdentityCollection. That lets one limit object
 * referenced from several places be written once and restored as a single shared instance. The
 * wire order is minQuantity, maxQuantity, maxCost, minCost, which differs from the order the
 * fields are declared, and read follows the wire order.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Holds one IRLimit so it can be parcelled on its own. getParcel returns it unchanged.
 */
public class IRStationResponseModel$IRLimit$$Parcelable
    implements Parcelable, ParcelWrapper<com.telderio.smartapp.api.models.IRStationResponseModel.IRLimit>
{

    private com.telderio.smartapp.api.models.IRStationResponseModel.IRLimit iRLimit$$0;

    public IRStationResponseModel$IRLimit$$Parcelable(com.telderio.smartapp.api.models.IRStationResponseModel.IRLimit iRLimit) {
        iRLimit$$0 = iRLimit;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(iRLimit$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * When the limit has already been written in this pass, only its key is emitted. Otherwise a
     * new key is written, then both floats, then the two cost records.
     */
    public static void write(com.telderio.smartapp.api.models.IRStationResponseModel.IRLimit iRLimit, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int key = identityCollection .getKey(iRLimit);
        if (key != -1) {
            // Already written once: only its reference key goes into the parcel.
            parcel .writeInt(key);
        } else {
            parcel .writeInt(identityCollection .put(iRLimit));
            parcel .writeFloat(iRLimit .minQuantity);
            parcel .writeFloat(iRLimit .maxQuantity);
            // maxCost is written before minCost. If both fields point to the same IRCurrency, the
            // second write is only its key.
            com.telderio.smartapp.api.models.IRStationResponseModel$IRCurrency$$Parcelable .write(iRLimit .maxCost, parcel, flags, identityCollection);
            com.telderio.smartapp.api.models.IRStationResponseModel$IRCurrency$$Parcelable .write(iRLimit .minCost, parcel, flags, identityCollection);
        }
    }

    @Override
    public com.telderio.smartapp.api.models.IRStationResponseModel.IRLimit getParcel() {
        return iRLimit$$0;
    }

    @SuppressWarnings("unused")
    public final static Parcelable.Creator<IRStationResponseModel$IRLimit$$Parcelable> CREATOR = new Parcelable.Creator<IRStationResponseModel$IRLimit$$Parcelable>() {


        @Override
        public IRStationResponseModel$IRLimit$$Parcelable createFromParcel(Parcel parcel) {
            // A new collection per top-level read keeps keys local to this record.
            return new IRStationResponseModel$IRLimit$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public IRStationResponseModel$IRLimit$$Parcelable[] newArray(int size) {
            return new IRStationResponseModel$IRLimit$$Parcelable[size];
        }
    }
    ;

    @SuppressWarnings("unchecked")
    public static com.telderio.smartapp.api.models.IRStationResponseModel.IRLimit read(Parcel parcel, IdentityCollection identityCollection) {
        int key = parcel .readInt();
        if (identityCollection .containsKey(key)) {
            if (identityCollection .isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.telderio.smartapp.api.models.IRStationResponseModel.IRLimit) identityCollection .get(key));
        } else {
            // The reservation marks the instance as under construction, so a loop is detected.
            int reservedKey = identityCollection .reserve();
            com.telderio.smartapp.api.models.IRStationResponseModel.IRLimit iRLimit = new com.telderio.smartapp.api.models.IRStationResponseModel.IRLimit();
            // The new limit is registered before its cost records are read.
            identityCollection .put(reservedKey, iRLimit);
            iRLimit .minQuantity = parcel .readFloat();
            iRLimit .maxQuantity = parcel .readFloat();
            iRLimit .maxCost = com.telderio.smartapp.api.models.IRStationResponseModel$IRCurrency$$Parcelable .read(parcel, identityCollection);
            iRLimit .minCost = com.telderio.smartapp.api.models.IRStationResponseModel$IRCurrency$$Parcelable .read(parcel, identityCollection);
            identityCollection .put(key, iRLimit);
            return iRLimit;
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

}
