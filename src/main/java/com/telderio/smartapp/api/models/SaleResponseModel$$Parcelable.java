/*
 * Lets a SaleResponseModel travel inside a Parcel, for example as an Intent extra. writeToParcel
 * and createFromParcel each give the static write and read a fresh IdentityCollection. A record
 * starts with an int id: a model already seen is written as that id only, a new one as its id plus
 * its strings. read returns the earlier instance for a repeated id and otherwise builds a new
 * model from the strings in the order they were written.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper that flattens a SaleResponseModel into a Parcel and restores it.
 */
public class SaleResponseModel$$Parcelable
    implements Parcelable, ParcelWrapper<com.telderio.smartapp.api.models.SaleResponseModel>
{

    /**
     * The wrapped offer; getParcel returns this same reference.
     */
    private com.telderio.smartapp.api.models.SaleResponseModel saleResponseModel$$0;
    /**
     * Android looks this up by name when unparcelling; newArray and createFromParcel are the two
     * hooks it needs.
     */
    public final static Parcelable.Creator<SaleResponseModel$$Parcelable> CREATOR = new Creator<SaleResponseModel$$Parcelable>() {


        @Override
        public SaleResponseModel$$Parcelable[] newArray(int size) {
            return new SaleResponseModel$$Parcelable[size] ;
        }

        @Override
        public SaleResponseModel$$Parcelable createFromParcel(Parcel parcel$$1) {
            // A new IdentityCollection per call keeps ids from other parcels out of this one.
            return new SaleResponseModel$$Parcelable(SaleResponseModel$$Parcelable.read(parcel$$1, new IdentityCollection()));
        }

    }
    ;

    public SaleResponseModel$$Parcelable(com.telderio.smartapp.api.models.SaleResponseModel saleResponseModel$$2) {
        saleResponseModel$$0 = saleResponseModel$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        SaleResponseModel$$Parcelable.write(saleResponseModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.telderio.smartapp.api.models.SaleResponseModel saleResponseModel$$1, Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$0) {
        // -1 means the offer is not yet in this collection and gets a full record.
        int identity$$0 = identityMap$$0 .getKey(saleResponseModel$$1);
        if (identity$$0 != (-1)) {
            parcel$$2 .writeInt(identity$$0);
        } else {
            // The id returned by put is what read later uses to register the rebuilt model.
            parcel$$2 .writeInt(identityMap$$0 .put(saleResponseModel$$1));
            // The six strings go in declaration order; read() takes them back in the same order.
            parcel$$2 .writeString(saleResponseModel$$1 .displayName);
            parcel$$2 .writeString(saleResponseModel$$1 .preview);
            parcel$$2 .writeString(saleResponseModel$$1 .description);
            parcel$$2 .writeString(saleResponseModel$$1 .dateTime);
            parcel$$2 .writeString(saleResponseModel$$1 .image);
            // An empty detailImage stays empty after the round trip, since writeString keeps it
            // distinct from null.
            parcel$$2 .writeString(saleResponseModel$$1 .detailImage);
        }
    }

    @Override
    public com.telderio.smartapp.api.models.SaleResponseModel getParcel() {
        return saleResponseModel$$0;
    }

    public static com.telderio.smartapp.api.models.SaleResponseModel read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A reserved id belongs to a model still being filled; resolving it is refused with an
            // exception.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.telderio.smartapp.api.models.SaleResponseModel) identityMap$$1 .get(identity$$1));
        } else {
            // The slot is reserved and filled before the strings are read, and at the end the
            // stream id is bound to the same instance.
            int key$$0 = identityMap$$1 .reserve();
            SaleResponseModel saleResponseModel$$4 = new com.telderio.smartapp.api.models.SaleResponseModel();
            identityMap$$1 .put(key$$0, saleResponseModel$$4);
            saleResponseModel$$4 .displayName = parcel$$3 .readString();
            saleResponseModel$$4 .preview = parcel$$3 .readString();
            saleResponseModel$$4 .description = parcel$$3 .readString();
            saleResponseModel$$4 .dateTime = parcel$$3 .readString();
            saleResponseModel$$4 .image = parcel$$3 .readString();
            saleResponseModel$$4 .detailImage = parcel$$3 .readString();
            identityMap$$1 .put(identity$$1, saleResponseModel$$4);
            return saleResponseModel$$4;
        }
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are in the content.
        return  0;
    }

}
