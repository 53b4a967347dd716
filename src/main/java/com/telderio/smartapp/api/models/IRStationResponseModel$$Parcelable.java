/*
 * Copies a whole station response, with its limit and its list of dispensers, into an Android
 * Parcel and rebuilds it from one. The static write and read methods are the ones that do the
 * work, and they call the matching write and read of IRLimit and IRDispenser. Those in turn call
 * IRNozzles, IRProduct and IRCurrency. Every call in one pass shares a single IdentityCollection,
 * so an object that is reached twice is stored in full once and then referred to by its integer
 * key. The reader must take values in exactly the order the writer put them.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps one IRStationResponseModel so it can be passed wherever Android expects a Parcelable, and
 * getParcel hands the same reference back.
 */
public class IRStationResponseModel$$Parcelable
    implements Parcelable, ParcelWrapper<com.telderio.smartapp.api.models.IRStationResponseModel>
{

    private com.telderio.smartapp.api.models.IRStationResponseModel iRStationResponseModel$$0;

    public IRStationResponseModel$$Parcelable(com.telderio.smartapp.api.models.IRStationResponseModel iRStationResponseModel) {
        iRStationResponseModel$$0 = iRStationResponseModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(iRStationResponseModel$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes an integer key first, then dateTime, name, limit, id and the dispenser list. Because
     * identityCollection is passed down to every nested write, a limit object held both by the
     * station and by one of its dispensers is written in full only the first time.
     */
    public static void write(com.telderio.smartapp.api.models.IRStationResponseModel iRStationResponseModel, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int key = identityCollection .getKey(iRStationResponseModel);
        if (key != -1) {
            // Already written once: only its reference key goes into the parcel.
            parcel .writeInt(key);
        } else {
            // put assigns the next key to this object, and that key leads its record, so read can
            // tell a new record from a back-reference.
            parcel .writeInt(identityCollection .put(iRStationResponseModel));
            parcel .writeString(iRStationResponseModel .dateTime);
            parcel .writeString(iRStationResponseModel .name);
            com.telderio.smartapp.api.models.IRStationResponseModel$IRLimit$$Parcelable .write(iRStationResponseModel .limit, parcel, flags, identityCollection);
            parcel .writeString(iRStationResponseModel .id);
            // A null list is written as -1 and an empty list as 0, so read can restore each one.
            // For example, two dispensers write 2 followed by two dispenser records.
            if (iRStationResponseModel .dispensers == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(iRStationResponseModel .dispensers.size());
                for (com.telderio.smartapp.api.models.IRStationResponseModel.IRDispenser dispenser : iRStationResponseModel .dispensers) {
                    com.telderio.smartapp.api.models.IRStationResponseModel$IRDispenser$$Parcelable .write(dispenser, parcel, flags, identityCollection);
                }
            }
        }
    }

    @Override
    public com.telderio.smartapp.api.models.IRStationResponseModel getParcel() {
        return iRStationResponseModel$$0;
    }

    /**
     * Android finds this field by name when it unparcels. Each createFromParcel starts a new
     * IdentityCollection, so keys only have meaning within one top-level record.
     */
    @SuppressWarnings("unused")
    public final static Parcelable.Creator<IRStationResponseModel$$Parcelable> CREATOR = new Parcelable.Creator<IRStationResponseModel$$Parcelable>() {


        @Override
        public IRStationResponseModel$$Parcelable createFromParcel(Parcel parcel) {
            return new IRStationResponseModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public IRStationResponseModel$$Parcelable[] newArray(int size) {
            return new IRStationResponseModel$$Parcelable[size];
        }
    }
    ;

    @SuppressWarnings("unchecked")
    public static com.telderio.smartapp.api.models.IRStationResponseModel read(Parcel parcel, IdentityCollection identityCollection) {
        int key = parcel .readInt();
        if (identityCollection .containsKey(key)) {
            if (identityCollection .isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.telderio.smartapp.api.models.IRStationResponseModel) identityCollection .get(key));
        } else {
            // The reservation marks the instance as under construction, so a loop is detected.
            int reservedKey = identityCollection .reserve();
            com.telderio.smartapp.api.models.IRStationResponseModel iRStationResponseModel = new com.telderio.smartapp.api.models.IRStationResponseModel();
            // The empty instance is stored under the reserved key before any nested record is
            // read. It is stored under the parcel's key only once all fields are filled.
            identityCollection .put(reservedKey, iRStationResponseModel);
            iRStationResponseModel .dateTime = parcel .readString();
            iRStationResponseModel .name = parcel .readString();
            iRStationResponseModel .limit = com.telderio.smartapp.api.models.IRStationResponseModel$IRLimit$$Parcelable .read(parcel, identityCollection);
            iRStationResponseModel .id = parcel .readString();
            // A negative size restores a null list. A size of 0 gives an empty ArrayList, and a
            // size of 3 reads three dispenser records in turn.
            int size = parcel .readInt();
            ArrayList<com.telderio.smartapp.api.models.IRStationResponseModel.IRDispenser> list;
            if (size < 0) {
                list = null;
            } else {
                list = new ArrayList<com.telderio.smartapp.api.models.IRStationResponseModel.IRDispenser>(size);
                for (int i = 0; i < size; i++) {
                    com.telderio.smartapp.api.models.IRStationResponseModel.IRDispenser dispenser = com.telderio.smartapp.api.models.IRStationResponseModel$IRDispenser$$Parcelable .read(parcel, identityCollection);
                    list .add(dispenser);
                }
            }
            iRStationResponseModel .dispensers = list;
            identityCollection .put(key, iRStationResponseModel);
            return iRStationResponseModel;
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

}
