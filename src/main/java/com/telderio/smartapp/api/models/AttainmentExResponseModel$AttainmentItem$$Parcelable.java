/*
 * Turns an AttainmentItem into a Parcel and back, so the item can travel in an Intent or Bundle.
 * writeToParcel and createFromParcel each open a fresh IdentityCollection and hand it to the
 * static write and read. Every object is preceded by an int id: an instance already in the
 * collection goes out as the id alone, and a new one as its id followed by its fields. read
 * mirrors this, returning the earlier instance for a repeated id and otherwise building a new item
 * field by field.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * write and read both follow the declaration order of AttainmentItem. The ints are primitives, so
 * they are written bare with no null marker.
 */
public class AttainmentExResponseModel$AttainmentItem$$Parcelable
    implements Parcelable, ParcelWrapper<AttainmentExResponseModel.AttainmentItem>
{

    /**
     * The item this wrapper holds; the constructor sets it and getParcel returns it unchanged.
     */
    private AttainmentExResponseModel.AttainmentItem attainmentItem$$0;
    /**
     * Android finds this public static CREATOR by name when it rebuilds the wrapper from a Parcel;
     * each rebuild starts a new IdentityCollection, so ids from another parcel never match.
     */
    public final static Creator<AttainmentExResponseModel$AttainmentItem$$Parcelable> CREATOR = new Creator<AttainmentExResponseModel$AttainmentItem$$Parcelable>() {


        public AttainmentExResponseModel$AttainmentItem$$Parcelable createFromParcel(Parcel parcel$$10) {
            return new AttainmentExResponseModel$AttainmentItem$$Parcelable(read(parcel$$10, new IdentityCollection()));
        }

        // Only allocates an empty array of the requested size; its slots stay null.
        public AttainmentExResponseModel$AttainmentItem$$Parcelable[] newArray(int size) {
            return new AttainmentExResponseModel$AttainmentItem$$Parcelable[size] ;
        }

    }
    ;

    public AttainmentExResponseModel$AttainmentItem$$Parcelable(AttainmentExResponseModel.AttainmentItem attainmentItem$$2) {
        this.attainmentItem$$0 = attainmentItem$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$4, int flags) {
        write(attainmentItem$$0, parcel$$4, flags, new IdentityCollection());
    }


    /**
     * The IdentityCollection decides between a back-reference and a full record; put returns the
     * id that is written first and that read later uses to register the rebuilt object.
     */
    public static void write(AttainmentExResponseModel.AttainmentItem attainmentItem$$1, Parcel parcel$$6, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$1 = identityMap$$0 .getKey(attainmentItem$$1);
        if (identity$$1 != -1) {
            parcel$$6 .writeInt(identity$$1);
        } else {
            parcel$$6 .writeInt(identityMap$$0 .put(attainmentItem$$1));
            parcel$$6 .writeString(attainmentItem$$1 .id);
            parcel$$6 .writeString(attainmentItem$$1 .displayName);
            parcel$$6 .writeString(attainmentItem$$1 .subtitle);
            parcel$$6 .writeString(attainmentItem$$1 .subtitle_part2);
            parcel$$6 .writeString(attainmentItem$$1 .progress_title);
            parcel$$6 .writeString(attainmentItem$$1 .color);
            parcel$$6 .writeString(attainmentItem$$1 .action);
            // active, max, progress and quantity sit between action and smallIcon; moving a field
            // on one side only makes every later read land on the wrong value.
            parcel$$6 .writeInt(attainmentItem$$1 .active);
            parcel$$6 .writeInt(attainmentItem$$1 .max);
            parcel$$6 .writeInt(attainmentItem$$1 .progress);
            parcel$$6 .writeInt(attainmentItem$$1 .quantity);
            parcel$$6 .writeString(attainmentItem$$1 .smallIcon);
            parcel$$6 .writeString(attainmentItem$$1 .largeIcon);
            parcel$$6 .writeString(attainmentItem$$1 .largeImage);
            parcel$$6 .writeString(attainmentItem$$1 .description);
        }
    }

    public AttainmentExResponseModel.AttainmentItem getParcel() {
        return attainmentItem$$0;
    }

    public static AttainmentExResponseModel.AttainmentItem read(Parcel parcel$$7, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$7 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
            // A reserved id means its object is still being filled in, so a reference to it cannot
            // be resolved.
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((AttainmentExResponseModel.AttainmentItem) identityMap$$1 .get(identity$$0));
        } else {
            // A slot is reserved and filled with the empty item before any field is read; at the
            // end the item is registered again under the id taken from the stream.
            int key$$5 = identityMap$$1 .reserve();
            AttainmentExResponseModel.AttainmentItem attainmentItem$$3 = new AttainmentExResponseModel.AttainmentItem();
            identityMap$$1 .put(key$$5, attainmentItem$$3);
            attainmentItem$$3 .id = parcel$$7 .readString();
            attainmentItem$$3 .displayName = parcel$$7 .readString();
            attainmentItem$$3 .subtitle = parcel$$7 .readString();
            attainmentItem$$3 .subtitle_part2 = parcel$$7 .readString();
            attainmentItem$$3 .progress_title = parcel$$7 .readString();
            attainmentItem$$3 .color = parcel$$7 .readString();
            attainmentItem$$3 .action = parcel$$7 .readString();
            attainmentItem$$3 .active = parcel$$7 .readInt();
            attainmentItem$$3 .max = parcel$$7 .readInt();
            attainmentItem$$3 .progress = parcel$$7 .readInt();
            attainmentItem$$3 .quantity = parcel$$7 .readInt();
            attainmentItem$$3 .smallIcon = parcel$$7 .readString();
            attainmentItem$$3 .largeIcon = parcel$$7 .readString();
            attainmentItem$$3 .largeImage = parcel$$7 .readString();
            attainmentItem$$3 .description = parcel$$7 .readString();
            identityMap$$1 .put(identity$$0, attainmentItem$$3);
            return attainmentItem$$3;
        }
    }

}
