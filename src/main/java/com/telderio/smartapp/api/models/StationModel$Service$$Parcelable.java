/*
 * Converts a StationModel.Service to and from an Android Parcel. It works standalone, through
 * CREATOR and writeToParcel, or as an element of a StationModel list sharing the caller's
 * IdentityCollection. write emits an identity key, displayName, two nullable Integer ids and url,
 * and read takes them back in the same order into a new instance. The shared map means a Service
 * appearing twice is written once and read back as one object.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StationModel$Service$$Parcelable
    implements Parcelable, ParcelWrapper<StationModel.Service>
{

    private StationModel.Service service$$0;
    public final static Creator<StationModel$Service$$Parcelable> CREATOR = new Creator<StationModel$Service$$Parcelable>() {


        public StationModel$Service$$Parcelable createFromParcel(Parcel parcel$$10) {
            return new StationModel$Service$$Parcelable(read(parcel$$10, new IdentityCollection()));
        }

        public StationModel$Service$$Parcelable[] newArray(int size) {
            return new StationModel$Service$$Parcelable[size] ;
        }

    }
    ;

    public StationModel$Service$$Parcelable(StationModel.Service service$$2) {
        this.service$$0 = service$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$4, int flags) {
        // Each standalone write uses a new identity map, and flags are passed through unchanged.
        write(service$$0, parcel$$4, flags, new IdentityCollection());
    }


    public static void write(StationModel.Service service$$1, Parcel parcel$$6, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$1 = identityMap$$0 .getKey(service$$1);
        // The object was seen before in this pass, so its key alone is written and the fields are
        // not repeated.
        if (identity$$1 != -1) {
            parcel$$6 .writeInt(identity$$1);
        } else {
            parcel$$6 .writeInt(identityMap$$0 .put(service$$1));
            parcel$$6 .writeString(service$$1 .displayName);
            // Writes -1 for null, otherwise 1 followed by the id; a serviceGroupId of 4 writes 1,
            // 4.
            if (service$$1 .serviceGroupId == null) {
                parcel$$6 .writeInt(-1);
            } else {
                parcel$$6 .writeInt(1);
                parcel$$6 .writeInt(service$$1 .serviceGroupId);
            }
            // serviceId uses the same flag scheme; a Service built with its defaults writes 1, 0
            // here rather than -1.
            if (service$$1 .serviceId == null) {
                parcel$$6 .writeInt(-1);
            } else {
                parcel$$6 .writeInt(1);
                parcel$$6 .writeInt(service$$1 .serviceId);
            }
            parcel$$6 .writeString(service$$1 .url);
        }
    }

    public StationModel.Service getParcel() {
        return service$$0;
    }

    public static StationModel.Service read(Parcel parcel$$7, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$7 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
            // A reserved key refers to a Service that is still being read, so this throws rather
            // than return it.
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((StationModel.Service) identityMap$$1 .get(identity$$0));
        } else {
            // The instance is put under a reserved key before reading and under the parcel's
            // identity at the end; every constructor default is replaced by a value from the
            // parcel.
            int key$$5 = identityMap$$1 .reserve();
            StationModel.Service service$$3 = new StationModel.Service();
            identityMap$$1 .put(key$$5, service$$3);
            service$$3 .displayName = parcel$$7 .readString();
            int int$$2 = parcel$$7 .readInt();
            // Only a non-negative flag is followed by a value; a -1 flag yields null even though
            // the field defaults to 0.
            service$$3 .serviceGroupId = ((int$$2 < 0 )?null:parcel$$7 .readInt());
            int int$$3 = parcel$$7 .readInt();
            service$$3 .serviceId = ((int$$3 < 0 )?null:parcel$$7 .readInt());
            service$$3 .url = parcel$$7 .readString();
            identityMap$$1 .put(identity$$0, service$$3);
            return service$$3;
        }
    }

}
