/*
 * Copies one nozzle into a Parcel and rebuilds it: its product, name, limit, id and status. It is
 * called from the dispenser wrapper's nozzle loop, and it calls the IRProduct and IRLimit wrappers
 * with the same IdentityCollection. Objects already seen in the pass are written as their key
 * only, and on reading the same key returns the same instance. write emits product first and
 * status last, and read takes the values in that same sequence.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Holds one IRNozzles for parcelling on its own. getParcel returns the held reference.
 */
public class IRStationResponseModel$IRNozzles$$Parcelable
    implements Parcelable, ParcelWrapper<com.telderio.smartapp.api.models.IRStationResponseModel.IRNozzles>
{

    private com.telderio.smartapp.api.models.IRStationResponseModel.IRNozzles iRNozzles$$0;

    public IRStationResponseModel$IRNozzles$$Parcelable(com.telderio.smartapp.api.models.IRStationResponseModel.IRNozzles iRNozzles) {
        iRNozzles$$0 = iRNozzles;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(iRNozzles$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes only the key for a nozzle already in the collection. For a new one it writes a fresh
     * key, then the product record, name, the limit record, id and status.
     */
    public static void write(com.telderio.smartapp.api.models.IRStationResponseModel.IRNozzles iRNozzles, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int key = identityCollection .getKey(iRNozzles);
        if (key != -1) {
            // Already written once: only its reference key goes into the parcel.
            parcel .writeInt(key);
        } else {
            parcel .writeInt(identityCollection .put(iRNozzles));
            // The product is written before name, so read must decode the whole product record,
            // including its price, before it reads name.
            com.telderio.smartapp.api.models.IRStationResponseModel$IRProduct$$Parcelable .write(iRNozzles .product, parcel, flags, identityCollection);
            parcel .writeString(iRNozzles .name);
            // A limit shared with the dispenser or the station is emitted here as its key alone if
            // it was written earlier.
            com.telderio.smartapp.api.models.IRStationResponseModel$IRLimit$$Parcelable .write(iRNozzles .limit, parcel, flags, identityCollection);
            parcel .writeString(iRNozzles .id);
            parcel .writeString(iRNozzles .status);
        }
    }

    @Override
    public com.telderio.smartapp.api.models.IRStationResponseModel.IRNozzles getParcel() {
        return iRNozzles$$0;
    }

    @SuppressWarnings("unused")
    public final static Parcelable.Creator<IRStationResponseModel$IRNozzles$$Parcelable> CREATOR = new Parcelable.Creator<IRStationResponseModel$IRNozzles$$Parcelable>() {


        @Override
        public IRStationResponseModel$IRNozzles$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read gets its own empty IdentityCollection.
            return new IRStationResponseModel$IRNozzles$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public IRStationResponseModel$IRNozzles$$Parcelable[] newArray(int size) {
            return new IRStationResponseModel$IRNozzles$$Parcelable[size];
        }
    }
    ;

    @SuppressWarnings("unchecked")
    public static com.telderio.smartapp.api.models.IRStationResponseModel.IRNozzles read(Parcel parcel, IdentityCollection identityCollection) {
        int key = parcel .readInt();
        if (identityCollection .containsKey(key)) {
            if (identityCollection .isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.telderio.smartapp.api.models.IRStationResponseModel.IRNozzles) identityCollection .get(key));
        } else {
            // The reservation marks the instance as under construction, so a loop is detected.
            int reservedKey = identityCollection .reserve();
            com.telderio.smartapp.api.models.IRStationResponseModel.IRNozzles iRNozzles = new com.telderio.smartapp.api.models.IRStationResponseModel.IRNozzles();
            // The nozzle is registered before its nested product and limit records are read.
            identityCollection .put(reservedKey, iRNozzles);
            iRNozzles .product = com.telderio.smartapp.api.models.IRStationResponseModel$IRProduct$$Parcelable .read(parcel, identityCollection);
            iRNozzles .name = parcel .readString();
            iRNozzles .limit = com.telderio.smartapp.api.models.IRStationResponseModel$IRLimit$$Parcelable .read(parcel, identityCollection);
            iRNozzles .id = parcel .readString();
            iRNozzles .status = parcel .readString();
            identityCollection .put(key, iRNozzles);
            return iRNozzles;
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

}
