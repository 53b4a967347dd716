/*
 * Copies an IRProduct, made of a price and a name and id, into a Parcel and rebuilds it. Only the
 * nozzle wrapper calls its static write and read, passing down the IdentityCollection for the
 * pass. The price is handed on to the IRCurrency wrapper under the same collection. A product
 * shared by several nozzles is written in full once and then by key.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Holds one IRProduct for standalone parcelling. getParcel returns it unchanged.
 */
public class IRStationResponseModel$IRProduct$$Parcelable
    implements Parcelable, ParcelWrapper<com.telderio.smartapp.api.models.IRStationResponseModel.IRProduct>
{

    private com.telderio.smartapp.api.models.IRStationResponseModel.IRProduct iRProduct$$0;

    public IRStationResponseModel$IRProduct$$Parcelable(com.telderio.smartapp.api.models.IRStationResponseModel.IRProduct iRProduct) {
        iRProduct$$0 = iRProduct;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(iRProduct$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Emits the existing key for a product already written. For a new product it emits a fresh
     * key, the price record, then name and id.
     */
    public static void write(com.telderio.smartapp.api.models.IRStationResponseModel.IRProduct iRProduct, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int key = identityCollection .getKey(iRProduct);
        if (key != -1) {
            // Already written once: only its reference key goes into the parcel.
            parcel .writeInt(key);
        } else {
            parcel .writeInt(identityCollection .put(iRProduct));
            // price comes first, so read must consume the nested currency record before the two
            // strings.
            com.telderio.smartapp.api.models.IRStationResponseModel$IRCurrency$$Parcelable .write(iRProduct .price, parcel, flags, identityCollection);
            parcel .writeString(iRProduct .name);
            parcel .writeString(iRProduct .id);
        }
    }

    @Override
    public com.telderio.smartapp.api.models.IRStationResponseModel.IRProduct getParcel() {
        return iRProduct$$0;
    }

    @SuppressWarnings("unused")
    public final static Parcelable.Creator<IRStationResponseModel$IRProduct$$Parcelable> CREATOR = new Parcelable.Creator<IRStationResponseModel$IRProduct$$Parcelable>() {


        @Override
        public IRStationResponseModel$IRProduct$$Parcelable createFromParcel(Parcel parcel) {
            // Starting a new IdentityCollection here means keys never carry over between separate
            // parcel records.
            return new IRStationResponseModel$IRProduct$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public IRStationResponseModel$IRProduct$$Parcelable[] newArray(int size) {
            return new IRStationResponseModel$IRProduct$$Parcelable[size];
        }
    }
    ;

    @SuppressWarnings("unchecked")
    public static com.telderio.smartapp.api.models.IRStationResponseModel.IRProduct read(Parcel parcel, IdentityCollection identityCollection) {
        int key = parcel .readInt();
        if (identityCollection .containsKey(key)) {
            if (identityCollection .isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.telderio.smartapp.api.models.IRStationResponseModel.IRProduct) identityCollection .get(key));
        } else {
            // The reservation marks the instance as under construction, so a loop is detected.
            int reservedKey = identityCollection .reserve();
            com.telderio.smartapp.api.models.IRStationResponseModel.IRProduct iRProduct = new com.telderio.smartapp.api.models.IRStationResponseModel.IRProduct();
            // The product is registered under the reserved key before its price is read.
            identityCollection .put(reservedKey, iRProduct);
            iRProduct .price = com.telderio.smartapp.api.models.IRStationResponseModel$IRCurrency$$Parcelable .read(parcel, identityCollection);
            iRProduct .name = parcel .readString();
            iRProduct .id = parcel .readString();
            identityCollection .put(key, iRProduct);
            return iRProduct;
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

}
