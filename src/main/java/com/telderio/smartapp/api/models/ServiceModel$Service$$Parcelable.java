/*
 * Converts a ServiceModel.Service to and from an Android Parcel. It works either alone, through
 * CREATOR and writeToParcel, or as a list element called from ServiceModel$$Parcelable with the
 * caller's IdentityCollection. write emits an identity key, then displayName, the two nullable
 * Integer ids and url, and read consumes them in the same order. A Service object written twice in
 * one pass is stored once and read back as the same instance.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ServiceModel$Service$$Parcelable
    implements Parcelable, ParcelWrapper<ServiceModel.Service>
{

    private ServiceModel.Service service$$0;
    public final static Creator<ServiceModel$Service$$Parcelable> CREATOR = new Creator<ServiceModel$Service$$Parcelable>() {


        public ServiceModel$Service$$Parcelable createFromParcel(Parcel parcel$$11) {
            return new ServiceModel$Service$$Parcelable(read(parcel$$11, new IdentityCollection()));
        }

        public ServiceModel$Service$$Parcelable[] newArray(int size) {
            return new ServiceModel$Service$$Parcelable[size] ;
        }

    }
    ;

    public ServiceModel$Service$$Parcelable(ServiceModel.Service service$$2) {
        this.service$$0 = service$$2;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * A standalone write uses its own identity map, so its keys bear no relation to those of any
     * enclosing ServiceModel write.
     */
    public void writeToParcel(Parcel parcel$$5, int flags) {
        write(service$$0, parcel$$5, flags, new IdentityCollection());
    }


    public static void write(ServiceModel.Service service$$1, Parcel parcel$$7, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$1 = identityMap$$0 .getKey(service$$1);
        // The object was already written in this pass, so only its key is emitted and the fields
        // are not repeated.
        if (identity$$1 != -1) {
            parcel$$7 .writeInt(identity$$1);
        } else {
            parcel$$7 .writeInt(identityMap$$0 .put(service$$1));
            parcel$$7 .writeString(service$$1 .displayName);
            // Each nullable Integer is written as -1 alone for null, or as 1 followed by the
            // value; a serviceId of 12 becomes 1, 12.
            if (service$$1 .serviceGroupId == null) {
                parcel$$7 .writeInt(-1);
            } else {
                parcel$$7 .writeInt(1);
                parcel$$7 .writeInt(service$$1 .serviceGroupId);
            }
            if (service$$1 .serviceId == null) {
                parcel$$7 .writeInt(-1);
            } else {
                parcel$$7 .writeInt(1);
                parcel$$7 .writeInt(service$$1 .serviceId);
            }
            parcel$$7 .writeString(service$$1 .url);
        }
    }

    public ServiceModel.Service getParcel() {
        return service$$0;
    }

    public static ServiceModel.Service read(Parcel parcel$$8, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$8 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
            // A reserved key here means the parcel refers to a Service that is still being built,
            // so reading stops with an exception.
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((ServiceModel.Service) identityMap$$1 .get(identity$$0));
        } else {
            // The instance is registered under a reserved key before its fields are read, then
            // under the parcel's identity once the fields are filled.
            int key$$3 = identityMap$$1 .reserve();
            ServiceModel.Service service$$3 = new ServiceModel.Service();
            identityMap$$1 .put(key$$3, service$$3);
            service$$3 .displayName = parcel$$8 .readString();
            int int$$2 = parcel$$8 .readInt();
            // The value is read only after a non-negative flag; otherwise the next int already
            // belongs to the following field.
            service$$3 .serviceGroupId = ((int$$2 < 0 )?null:parcel$$8 .readInt());
            int int$$3 = parcel$$8 .readInt();
            service$$3 .serviceId = ((int$$3 < 0 )?null:parcel$$8 .readInt());
            service$$3 .url = parcel$$8 .readString();
            identityMap$$1 .put(identity$$0, service$$3);
            return service$$3;
        }
    }

}
