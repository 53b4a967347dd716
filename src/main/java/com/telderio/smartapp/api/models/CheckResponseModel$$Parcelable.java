/*
 * Wraps a CheckResponseModel for passing through an Android Parcel, with Parceler's
 * IdentityCollection tracking instances already handled. writeToParcel and CREATOR each start with
 * an empty collection and delegate to the static write and read, which move six string fields in a
 * fixed order.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CheckResponseModel$$Parcelable
    implements Parcelable, ParcelWrapper<com.telderio.smartapp.api.models.CheckResponseModel>
{

    private com.telderio.smartapp.api.models.CheckResponseModel checkResponseModel$$0;
    /**
     * createFromParcel rebuilds the wrapper from a parcel; newArray only allocates an array of
     * wrappers.
     */
    public final static Parcelable.Creator<CheckResponseModel$$Parcelable> CREATOR = new Creator<CheckResponseModel$$Parcelable>() {


        @Override
        public CheckResponseModel$$Parcelable[] newArray(int size) {
            return new CheckResponseModel$$Parcelable[size] ;
        }

        @Override
        public CheckResponseModel$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new CheckResponseModel$$Parcelable(CheckResponseModel$$Parcelable.read(parcel$$1, new IdentityCollection()));
        }

    }
    ;

    public CheckResponseModel$$Parcelable(com.telderio.smartapp.api.models.CheckResponseModel checkResponseModel$$2) {
        checkResponseModel$$0 = checkResponseModel$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        CheckResponseModel$$Parcelable.write(checkResponseModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.telderio.smartapp.api.models.CheckResponseModel checkResponseModel$$1, Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$0) {
        // A result of -1 means this collection has not yet seen the object, so the full record
        // follows. Otherwise only its earlier key is written.
        int identity$$0 = identityMap$$0 .getKey(checkResponseModel$$1);
        if (identity$$0 != (-1)) {
            parcel$$2 .writeInt(identity$$0);
        } else {
            // The new key comes first so read can tell a full record from a back-reference.
            parcel$$2 .writeInt(identityMap$$0 .put(checkResponseModel$$1));
            // The order here is datetime, json, where, sum, id, uuid, and read must use the same
            // order. Inserting a field on one side only would shift every later string into the
            // wrong field.
            parcel$$2 .writeString(checkResponseModel$$1 .datetime);
            parcel$$2 .writeString(checkResponseModel$$1 .json);
            parcel$$2 .writeString(checkResponseModel$$1 .where);
            parcel$$2 .writeString(checkResponseModel$$1 .sum);
            parcel$$2 .writeString(checkResponseModel$$1 .id);
            parcel$$2 .writeString(checkResponseModel$$1 .uuid);
        }
    }

    @Override
    public com.telderio.smartapp.api.models.CheckResponseModel getParcel() {
        return checkResponseModel$$0;
    }

    public static com.telderio.smartapp.api.models.CheckResponseModel read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3 .readInt();
        // A key already in the collection refers to an instance built earlier in this pass, which
        // is returned as is.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.telderio.smartapp.api.models.CheckResponseModel) identityMap$$1 .get(identity$$1));
        } else {
            // The object is registered under a reserved key before its fields are filled. If that
            // key is reached again while still reserved, the check above throws instead of
            // looping.
            int key$$0 = identityMap$$1 .reserve();
            CheckResponseModel checkResponseModel$$4 = new com.telderio.smartapp.api.models.CheckResponseModel();
            identityMap$$1 .put(key$$0, checkResponseModel$$4);
            checkResponseModel$$4 .datetime = parcel$$3 .readString();
            checkResponseModel$$4 .json = parcel$$3 .readString();
            checkResponseModel$$4 .where = parcel$$3 .readString();
            checkResponseModel$$4 .sum = parcel$$3 .readString();
            checkResponseModel$$4 .id = parcel$$3 .readString();
            checkResponseModel$$4 .uuid = parcel$$3 .readString();
            // Maps the parcel's own key to the finished object for any later back-reference.
            identityMap$$1 .put(identity$$1, checkResponseModel$$4);
            return checkResponseModel$$4;
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

}
