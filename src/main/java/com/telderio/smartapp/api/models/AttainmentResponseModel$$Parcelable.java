/*
 * Lets an AttainmentResponseModel ride inside a Parcel, for example as an Intent extra.
 * writeToParcel and createFromParcel each pass a fresh IdentityCollection to the static write and
 * read. Each record opens with an int id; an instance already in the collection is written as that
 * id only, otherwise the id is followed by all the model's fields. read takes the id first,
 * returns the known instance for a repeated one, and otherwise builds a new model from the
 * strings.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper that flattens an AttainmentResponseModel into a Parcel and restores it.
 */
public class AttainmentResponseModel$$Parcelable
    implements Parcelable, ParcelWrapper<com.telderio.smartapp.api.models.AttainmentResponseModel>
{

    /**
     * The wrapped model; getParcel hands back this same reference.
     */
    private com.telderio.smartapp.api.models.AttainmentResponseModel attainmentResponseModel$$0;
    /**
     * Android looks this up by name when unparcelling; newArray and createFromParcel are the two
     * hooks it needs.
     */
    public final static Parcelable.Creator<AttainmentResponseModel$$Parcelable> CREATOR = new Creator<AttainmentResponseModel$$Parcelable>() {


        @Override
        public AttainmentResponseModel$$Parcelable[] newArray(int size) {
            return new AttainmentResponseModel$$Parcelable[size] ;
        }

        @Override
        public AttainmentResponseModel$$Parcelable createFromParcel(Parcel parcel$$1) {
            // A new IdentityCollection per call keeps the ids of this parcel apart from any other.
            return new AttainmentResponseModel$$Parcelable(AttainmentResponseModel$$Parcelable.read(parcel$$1, new IdentityCollection()));
        }

    }
    ;

    public AttainmentResponseModel$$Parcelable(com.telderio.smartapp.api.models.AttainmentResponseModel attainmentResponseModel$$2) {
        attainmentResponseModel$$0 = attainmentResponseModel$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        AttainmentResponseModel$$Parcelable.write(attainmentResponseModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.telderio.smartapp.api.models.AttainmentResponseModel attainmentResponseModel$$1, Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an object not yet written through this collection.
        int identity$$0 = identityMap$$0 .getKey(attainmentResponseModel$$1);
        if (identity$$0 != (-1)) {
            parcel$$2 .writeInt(identity$$0);
        } else {
            parcel$$2 .writeInt(identityMap$$0 .put(attainmentResponseModel$$1));
            // The seven strings go in declaration order; read() takes them back in the same order.
            parcel$$2 .writeString(attainmentResponseModel$$1 .attainmentUid);
            parcel$$2 .writeString(attainmentResponseModel$$1 .displayName);
            // price and quantity travel as text, exactly as stored, with no parsing to numbers.
            parcel$$2 .writeString(attainmentResponseModel$$1 .price);
            parcel$$2 .writeString(attainmentResponseModel$$1 .quantity);
            parcel$$2 .writeString(attainmentResponseModel$$1 .smallImage);
            parcel$$2 .writeString(attainmentResponseModel$$1 .largeImage);
            parcel$$2 .writeString(attainmentResponseModel$$1 .description);
        }
    }

    @Override
    public com.telderio.smartapp.api.models.AttainmentResponseModel getParcel() {
        return attainmentResponseModel$$0;
    }

    public static com.telderio.smartapp.api.models.AttainmentResponseModel read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3 .readInt();
        // An id already present points either to a finished instance, returned as is, or to a
        // reserved slot.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.telderio.smartapp.api.models.AttainmentResponseModel) identityMap$$1 .get(identity$$1));
        } else {
            // The slot is reserved and filled before the strings are read; the final put ties the
            // stream's id to the same instance for later back-references.
            int key$$0 = identityMap$$1 .reserve();
            AttainmentResponseModel attainmentResponseModel$$4 = new com.telderio.smartapp.api.models.AttainmentResponseModel();
            identityMap$$1 .put(key$$0, attainmentResponseModel$$4);
            attainmentResponseModel$$4 .attainmentUid = parcel$$3 .readString();
            attainmentResponseModel$$4 .displayName = parcel$$3 .readString();
            attainmentResponseModel$$4 .price = parcel$$3 .readString();
            attainmentResponseModel$$4 .quantity = parcel$$3 .readString();
            attainmentResponseModel$$4 .smallImage = parcel$$3 .readString();
            attainmentResponseModel$$4 .largeImage = parcel$$3 .readString();
            attainmentResponseModel$$4 .description = parcel$$3 .readString();
            identityMap$$1 .put(identity$$1, attainmentResponseModel$$4);
            return attainmentResponseModel$$4;
        }
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are in the parceled content.
        return  0;
    }

}
