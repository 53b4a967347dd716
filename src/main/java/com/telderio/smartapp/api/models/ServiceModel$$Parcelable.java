/*
 * Converts a ServiceModel and its list of ServiceModel.Service entries to and from an Android
 * Parcel, and wraps the model so it can travel as a Parcelable. write emits an identity key and
 * then the fields in a fixed order. It hands each list element to
 * ServiceModel$Service$$Parcelable.write with the same IdentityCollection, and read consumes the
 * values in that same order to rebuild the objects. Because the identity map is shared across the
 * nested calls, an object reached twice in one pass is written once and restored as one instance.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ServiceModel$$Parcelable
    implements Parcelable, ParcelWrapper<ServiceModel>
{

    private ServiceModel serviceModel$$0;
    /**
     * Android looks up this static CREATOR to rebuild the wrapper; each createFromParcel starts a
     * new IdentityCollection, so keys never carry over from one parcel to another.
     */
    public final static Creator<ServiceModel$$Parcelable> CREATOR = new Creator<ServiceModel$$Parcelable>() {


        public ServiceModel$$Parcelable createFromParcel(Parcel parcel$$6) {
            return new ServiceModel$$Parcelable(read(parcel$$6, new IdentityCollection()));
        }

        public ServiceModel$$Parcelable[] newArray(int size) {
            return new ServiceModel$$Parcelable[size] ;
        }

    }
    ;

    public ServiceModel$$Parcelable(ServiceModel serviceModel$$2) {
        this.serviceModel$$0 = serviceModel$$2;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Each top-level write starts a fresh identity map; flags are passed down unchanged to the
     * nested service writers.
     */
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(serviceModel$$0, parcel$$0, flags, new IdentityCollection());
    }


    public static void write(ServiceModel serviceModel$$1, Parcel parcel$$3, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey returns -1 for an object not yet written in this pass; any other value means this
        // ServiceModel was already emitted, so only its key goes out and the fields are not
        // repeated.
        int identity$$1 = identityMap$$0 .getKey(serviceModel$$1);
        if (identity$$1 != -1) {
            parcel$$3 .writeInt(identity$$1);
        } else {
            // put registers the object and returns its new key, which precedes the fields so read
            // can match later references to this instance.
            parcel$$3 .writeInt(identityMap$$0 .put(serviceModel$$1));
            parcel$$3 .writeString(serviceModel$$1 .image);
            parcel$$3 .writeString(serviceModel$$1 .displayName);
            // A nullable Integer is written as a flag: -1 alone for null, otherwise 1 and then the
            // value, so a serviceGroupId of 7 writes 1, 7.
            if (serviceModel$$1 .serviceGroupId == null) {
                parcel$$3 .writeInt(-1);
            } else {
                parcel$$3 .writeInt(1);
                parcel$$3 .writeInt(serviceModel$$1 .serviceGroupId);
            }
            // The list count doubles as the null flag: -1 means null and 0 means empty, so read
            // can tell them apart; a list of three writes 3 and then three service records.
            if (serviceModel$$1 .services == null) {
                parcel$$3 .writeInt(-1);
            } else {
                parcel$$3 .writeInt(serviceModel$$1 .services.size());
                for (ServiceModel.Service service$$0 : serviceModel$$1 .services) {
                    ServiceModel$Service$$Parcelable.write(service$$0, parcel$$3, flags$$0, identityMap$$0);
                }
            }
        }
    }

    public ServiceModel getParcel() {
        return serviceModel$$0;
    }

    /**
     * Values must be consumed in exactly the order write produced them; changing one side without
     * the other shifts every later read onto the wrong bytes.
     */
    public static ServiceModel read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$4 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
            // A key that is known but still reserved belongs to an object whose fields are being
            // read higher up the call stack, so reading stops with an exception instead of
            // returning a half-built instance.
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((ServiceModel) identityMap$$1 .get(identity$$0));
        } else {
            // The new instance is registered under a freshly reserved key before its fields are
            // read, and under the identity from the parcel once they are complete.
            int key$$5 = identityMap$$1 .reserve();
            ServiceModel serviceModel$$3 = new ServiceModel();
            identityMap$$1 .put(key$$5, serviceModel$$3);
            serviceModel$$3 .image = parcel$$4 .readString();
            serviceModel$$3 .displayName = parcel$$4 .readString();
            int int$$13 = parcel$$4 .readInt();
            // The value is read only when the flag is non-negative, mirroring write; a -1 flag
            // leaves serviceGroupId null.
            serviceModel$$3 .serviceGroupId = ((int$$13 < 0 )?null:parcel$$4 .readInt());
            int int$$14 = parcel$$4 .readInt();
            List<ServiceModel.Service> list$$9;
            // A negative count restores null, replacing the field's empty-list default; a count of
            // zero yields an empty list.
            if (int$$14 < 0) {
                list$$9 = null;
            } else {
                list$$9 = new ArrayList<ServiceModel.Service>(int$$14);
                for (int i$$4 = 0; (i$$4 <int$$14); i$$4 ++) {
                    ServiceModel.Service service$$1 = ServiceModel$Service$$Parcelable.read(parcel$$4, identityMap$$1);
                    list$$9 .add(service$$1);
                }
            }
            serviceModel$$3 .services = list$$9;
            identityMap$$1 .put(identity$$0, serviceModel$$3);
            return serviceModel$$3;
        }
    }

}
