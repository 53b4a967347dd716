/*
 * Moves a FilterItem through a Parcel and back, so a filter can be put in an Intent or Bundle.
 * writeToParcel and createFromParcel start a fresh IdentityCollection and delegate to the static
 * write and read. Each record begins with an int id; read uses it to return an instance seen
 * before or to build a new FilterItem from the fields that follow.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Fields are written and read as title, id, groupId, url, then selected. The two sides must stay
 * in step.
 */
public class FilterItem$$Parcelable
    implements Parcelable, ParcelWrapper<FilterItem>
{

    /**
     * The filter being wrapped; getParcel returns it as given.
     */
    private FilterItem filterItem$$0;
    public final static Creator<FilterItem$$Parcelable> CREATOR = new Creator<FilterItem$$Parcelable>() {


        public FilterItem$$Parcelable createFromParcel(Parcel parcel$$5) {
            return new FilterItem$$Parcelable(read(parcel$$5, new IdentityCollection()));
        }

        public FilterItem$$Parcelable[] newArray(int size) {
            return new FilterItem$$Parcelable[size] ;
        }

    }
    ;

    public FilterItem$$Parcelable(FilterItem filterItem$$2) {
        this.filterItem$$0 = filterItem$$2;
    }

    public int describeContents() {
        // Zero: the record holds no file descriptors.
        return 0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(filterItem$$0, parcel$$0, flags, new IdentityCollection());
    }


    /**
     * put both assigns the new id and records the item, so a second reference to it through the
     * same collection is written as that id.
     */
    public static void write(FilterItem filterItem$$1, Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$1 = identityMap$$0 .getKey(filterItem$$1);
        // An item already written in this parcel goes out as its id alone and reads back as the
        // same instance.
        if (identity$$1 != -1) {
            parcel$$2 .writeInt(identity$$1);
        } else {
            parcel$$2 .writeInt(identityMap$$0 .put(filterItem$$1));
            parcel$$2 .writeString(filterItem$$1 .title);
            // id and groupId, the two values FilterItem.equals compares, travel as plain ints.
            parcel$$2 .writeInt(filterItem$$1 .id);
            parcel$$2 .writeInt(filterItem$$1 .groupId);
            parcel$$2 .writeString(filterItem$$1 .url);
            // The boolean is stored as an int; read treats only 1 as true.
            parcel$$2 .writeInt(filterItem$$1 .selected?1 :0);
        }
    }

    public FilterItem getParcel() {
        return filterItem$$0;
    }

    public static FilterItem read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((FilterItem) identityMap$$1 .get(identity$$0));
        } else {
            // A reserved slot marks this item as under construction; a reference back to it while
            // reading would throw.
            int key$$0 = identityMap$$1 .reserve();
            FilterItem filterItem$$3 = new FilterItem();
            identityMap$$1 .put(key$$0, filterItem$$3);
            filterItem$$3 .title = parcel$$3 .readString();
            filterItem$$3 .id = parcel$$3 .readInt();
            filterItem$$3 .groupId = parcel$$3 .readInt();
            filterItem$$3 .url = parcel$$3 .readString();
            filterItem$$3 .selected = (parcel$$3 .readInt()==1);
            // Registering under the stream id lets later records that repeat this id get this same
            // instance.
            identityMap$$1 .put(identity$$0, filterItem$$3);
            return filterItem$$3;
        }
    }

}
