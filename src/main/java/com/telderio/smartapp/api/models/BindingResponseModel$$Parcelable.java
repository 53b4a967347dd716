/*
 * Wraps a BindingResponseModel so Android can pass it through a Parcel, using Parceler's
 * IdentityCollection to track instances already written or read. writeToParcel and CREATOR each
 * start with an empty collection and delegate to the static write and read, which handle the same
 * four fields in the same order.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BindingResponseModel$$Parcelable
    implements Parcelable, ParcelWrapper<com.telderio.smartapp.api.models.BindingResponseModel>
{

    private com.telderio.smartapp.api.models.BindingResponseModel bindingResponseModel$$0;
    /**
     * Android calls createFromParcel to rebuild the wrapper, and newArray to size arrays of
     * wrappers.
     */
    public final static Parcelable.Creator<BindingResponseModel$$Parcelable> CREATOR = new Creator<BindingResponseModel$$Parcelable>() {


        @Override
        public BindingResponseModel$$Parcelable[] newArray(int size) {
            return new BindingResponseModel$$Parcelable[size] ;
        }

        @Override
        public BindingResponseModel$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new BindingResponseModel$$Parcelable(BindingResponseModel$$Parcelable.read(parcel$$1, new IdentityCollection()));
        }

    }
    ;

    public BindingResponseModel$$Parcelable(com.telderio.smartapp.api.models.BindingResponseModel bindingResponseModel$$2) {
        bindingResponseModel$$0 = bindingResponseModel$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        BindingResponseModel$$Parcelable.write(bindingResponseModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.telderio.smartapp.api.models.BindingResponseModel bindingResponseModel$$1, Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey returns -1 for an object not yet in this collection. If a caller shares one
        // collection across several objects, a repeated instance is written as its key alone.
        int identity$$0 = identityMap$$0 .getKey(bindingResponseModel$$1);
        if (identity$$0 != (-1)) {
            parcel$$2 .writeInt(identity$$0);
        } else {
            // put assigns the object a new key, and that key is written ahead of the fields so
            // read can tell a full record from a back-reference.
            parcel$$2 .writeInt(identityMap$$0 .put(bindingResponseModel$$1));
            parcel$$2 .writeString(bindingResponseModel$$1 .subtitle);
            parcel$$2 .writeString(bindingResponseModel$$1 .placeholder);
            // A Parcel has no boolean writer here, so selected goes out as 1 or 0. The four writes
            // must stay in step with read: swapping subtitle and placeholder on one side only
            // would swap their values.
            parcel$$2 .writeInt(bindingResponseModel$$1 .selected?1 :0);
            parcel$$2 .writeString(bindingResponseModel$$1 .binding_id);
        }
    }

    @Override
    public com.telderio.smartapp.api.models.BindingResponseModel getParcel() {
        return bindingResponseModel$$0;
    }

    public static com.telderio.smartapp.api.models.BindingResponseModel read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3 .readInt();
        // A known key means a back-reference to an object already rebuilt in this pass, so that
        // same instance is returned.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.telderio.smartapp.api.models.BindingResponseModel) identityMap$$1 .get(identity$$1));
        } else {
            // The fresh object is stored under a reserved key before its fields are read. A key
            // still marked reserved when it is met again makes the check above throw.
            int key$$0 = identityMap$$1 .reserve();
            BindingResponseModel bindingResponseModel$$4 = new com.telderio.smartapp.api.models.BindingResponseModel();
            identityMap$$1 .put(key$$0, bindingResponseModel$$4);
            bindingResponseModel$$4 .subtitle = parcel$$3 .readString();
            bindingResponseModel$$4 .placeholder = parcel$$3 .readString();
            // Only exactly 1 turns back into true, matching the 1-or-0 encoding in write.
            bindingResponseModel$$4 .selected = (parcel$$3 .readInt()==1);
            bindingResponseModel$$4 .binding_id = parcel$$3 .readString();
            // Registers the object under the key read from the parcel, so later back-references to
            // it resolve.
            identityMap$$1 .put(identity$$1, bindingResponseModel$$4);
            return bindingResponseModel$$4;
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

}
