/*
 * Copies one dispenser into a Parcel and rebuilds it: its number, its limit, its id, its list of
 * nozzles and its status. It is reached from the station wrapper's dispenser loop, and it calls
 * the IRLimit and IRNozzles wrappers in turn, passing the same IdentityCollection down. A
 * dispenser already written in this pass is emitted as its key alone. The field order in write is
 * number, limit, id, nozzles, status, and read must follow that order exactly.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Holds one IRDispenser for standalone parcelling. getParcel returns the wrapped reference
 * unchanged.
 */
public class IRStationResponseModel$IRDispenser$$Parcelable
    implements Parcelable, ParcelWrapper<com.telderio.smartapp.api.models.IRStationResponseModel.IRDispenser>
{

    private com.telderio.smartapp.api.models.IRStationResponseModel.IRDispenser iRDispenser$$0;

    public IRStationResponseModel$IRDispenser$$Parcelable(com.telderio.smartapp.api.models.IRStationResponseModel.IRDispenser iRDispenser) {
        iRDispenser$$0 = iRDispenser;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(iRDispenser$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes a new key and then the fields, or writes only the existing key when this dispenser
     * was already written earlier in the same pass.
     */
    public static void write(com.telderio.smartapp.api.models.IRStationResponseModel.IRDispenser iRDispenser, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int key = identityCollection .getKey(iRDispenser);
        if (key != -1) {
            // Already written once: only its reference key goes into the parcel.
            parcel .writeInt(key);
        } else {
            parcel .writeInt(identityCollection .put(iRDispenser));
            parcel .writeString(iRDispenser .number);
            // The limit goes through the IRLimit wrapper with the shared collection, so a limit
            // object also held by the station or a nozzle is written in full once.
            com.telderio.smartapp.api.models.IRStationResponseModel$IRLimit$$Parcelable .write(iRDispenser .limit, parcel, flags, identityCollection);
            parcel .writeString(iRDispenser .id);
            // -1 stands for a null nozzle list and 0 for an empty one. A dispenser with two
            // nozzles writes 2 followed by two nozzle records.
            if (iRDispenser .nozzles == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(iRDispenser .nozzles.size());
                for (com.telderio.smartapp.api.models.IRStationResponseModel.IRNozzles nozzles : iRDispenser .nozzles) {
                    com.telderio.smartapp.api.models.IRStationResponseModel$IRNozzles$$Parcelable .write(nozzles, parcel, flags, identityCollection);
                }
            }
            // status comes after the nozzle list, so read must finish the whole list before it
            // reads status.
            parcel .writeString(iRDispenser .status);
        }
    }

    @Override
    public com.telderio.smartapp.api.models.IRStationResponseModel.IRDispenser getParcel() {
        return iRDispenser$$0;
    }

    @SuppressWarnings("unused")
    public final static Parcelable.Creator<IRStationResponseModel$IRDispenser$$Parcelable> CREATOR = new Parcelable.Creator<IRStationResponseModel$IRDispenser$$Parcelable>() {


        @Override
        public IRStationResponseModel$IRDispenser$$Parcelable createFromParcel(Parcel parcel) {
            // Android calls this through CREATOR, and each call begins with its own empty
            // IdentityCollection.
            return new IRStationResponseModel$IRDispenser$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public IRStationResponseModel$IRDispenser$$Parcelable[] newArray(int size) {
            return new IRStationResponseModel$IRDispenser$$Parcelable[size];
        }
    }
    ;

    @SuppressWarnings("unchecked")
    public static com.telderio.smartapp.api.models.IRStationResponseModel.IRDispenser read(Parcel parcel, IdentityCollection identityCollection) {
        int key = parcel .readInt();
        if (identityCollection .containsKey(key)) {
            if (identityCollection .isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.telderio.smartapp.api.models.IRStationResponseModel.IRDispenser) identityCollection .get(key));
        } else {
            // The reservation marks the instance as under construction, so a loop is detected.
            int reservedKey = identityCollection .reserve();
            com.telderio.smartapp.api.models.IRStationResponseModel.IRDispenser iRDispenser = new com.telderio.smartapp.api.models.IRStationResponseModel.IRDispenser();
            // The empty dispenser is registered before its nested limit and nozzle records are
            // read.
            identityCollection .put(reservedKey, iRDispenser);
            iRDispenser .number = parcel .readString();
            iRDispenser .limit = com.telderio.smartapp.api.models.IRStationResponseModel$IRLimit$$Parcelable .read(parcel, identityCollection);
            iRDispenser .id = parcel .readString();
            int size = parcel .readInt();
            ArrayList<com.telderio.smartapp.api.models.IRStationResponseModel.IRNozzles> list;
            // A negative size restores null rather than an empty list.
            if (size < 0) {
                list = null;
            } else {
                // The list is sized from the count. A count of 0 makes an empty list, and the loop
                // reads exactly that many nozzle records.
                list = new ArrayList<com.telderio.smartapp.api.models.IRStationResponseModel.IRNozzles>(size);
                for (int i = 0; i < size; i++) {
                    com.telderio.smartapp.api.models.IRStationResponseModel.IRNozzles nozzles = com.telderio.smartapp.api.models.IRStationResponseModel$IRNozzles$$Parcelable .read(parcel, identityCollection);
                    list .add(nozzles);
                }
            }
            iRDispenser .nozzles = list;
            iRDispenser .status = parcel .readString();
            identityCollection .put(key, iRDispenser);
            return iRDispenser;
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

}
