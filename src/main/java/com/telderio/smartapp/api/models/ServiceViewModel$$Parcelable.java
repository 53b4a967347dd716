/*
 * Converts a ServiceViewModel and its FilterItem list to and from an Android Parcel. write emits
 * an identity key, name, id and the list count, then hands each FilterItem to
 * FilterItem$$Parcelable.write with the same IdentityCollection. read reverses that order and
 * calls FilterItem$$Parcelable.read for each element. Sharing the identity map lets a
 * ServiceViewModel met again in one pass be written as its key alone and restored as the same
 * instance.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ServiceViewModel$$Parcelable
    implements Parcelable, ParcelWrapper<ServiceViewModel>
{

    private ServiceViewModel serviceViewModel$$0;
    /**
     * CREATOR builds the wrapper from a Parcel, using a fresh identity map for each top-level
     * read.
     */
    public final static Creator<ServiceViewModel$$Parcelable> CREATOR = new Creator<ServiceViewModel$$Parcelable>() {


        public ServiceViewModel$$Parcelable createFromParcel(Parcel parcel$$15) {
            return new ServiceViewModel$$Parcelable(read(parcel$$15, new IdentityCollection()));
        }

        public ServiceViewModel$$Parcelable[] newArray(int size) {
            return new ServiceViewModel$$Parcelable[size] ;
        }

    }
    ;

    public ServiceViewModel$$Parcelable(ServiceViewModel serviceViewModel$$2) {
        this.serviceViewModel$$0 = serviceViewModel$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$9, int flags) {
        write(serviceViewModel$$0, parcel$$9, flags, new IdentityCollection());
    }


    public static void write(ServiceViewModel serviceViewModel$$1, Parcel parcel$$11, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$1 = identityMap$$0 .getKey(serviceViewModel$$1);
        // A -1 from getKey means the object has not been written yet; any other key is written
        // alone and the fields are skipped.
        if (identity$$1 != -1) {
            parcel$$11 .writeInt(identity$$1);
        } else {
            parcel$$11 .writeInt(identityMap$$0 .put(serviceViewModel$$1));
            parcel$$11 .writeString(serviceViewModel$$1 .name);
            parcel$$11 .writeString(serviceViewModel$$1 .id);
            // -1 stands for a null list and any other value is the element count, so an empty list
            // (0) and a null list stay distinct.
            if (serviceViewModel$$1 .filters == null) {
                parcel$$11 .writeInt(-1);
            } else {
                parcel$$11 .writeInt(serviceViewModel$$1 .filters.size());
                for (FilterItem filterItem$$0 : serviceViewModel$$1 .filters) {
                    FilterItem$$Parcelable.write(filterItem$$0, parcel$$11, flags$$0, identityMap$$0);
                }
            }
        }
    }

    public ServiceViewModel getParcel() {
        return serviceViewModel$$0;
    }

    public static ServiceViewModel read(Parcel parcel$$12, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$12 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
            // A reserved key marks a ServiceViewModel that is still being read, so this throws
            // rather than hand back an incomplete object.
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((ServiceViewModel) identityMap$$1 .get(identity$$0));
        } else {
            // The instance is put under a reserved key before the list is read, and under the
            // parcel's identity afterwards, which is the key that later references use.
            int key$$5 = identityMap$$1 .reserve();
            ServiceViewModel serviceViewModel$$3 = new ServiceViewModel();
            identityMap$$1 .put(key$$5, serviceViewModel$$3);
            serviceViewModel$$3 .name = parcel$$12 .readString();
            serviceViewModel$$3 .id = parcel$$12 .readString();
            // With two filters the parcel holds 2 and then two FilterItem records; a count of -1
            // restores null.
            int int$$13 = parcel$$12 .readInt();
            List<FilterItem> list$$9;
            if (int$$13 < 0) {
                list$$9 = null;
            } else {
                list$$9 = new ArrayList<FilterItem>(int$$13);
                for (int i$$4 = 0; (i$$4 <int$$13); i$$4 ++) {
                    FilterItem filterItem$$1 = FilterItem$$Parcelable.read(parcel$$12, identityMap$$1);
                    list$$9 .add(filterItem$$1);
                }
            }
            serviceViewModel$$3 .filters = list$$9;
            identityMap$$1 .put(identity$$0, serviceViewModel$$3);
            return serviceViewModel$$3;
        }
    }

}
