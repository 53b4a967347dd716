/*
 * Copies an IRCurrency, an amount and a currency string, into a Parcel and rebuilds it, using the
 * same key-then-fields layout as the other wrappers. The static write and read are called directly
 * by the IRLimit and IRProduct wrappers with their shared IdentityCollection. Writing through
 * writeToParcel or reading through CREATOR starts a fresh collection. One IRCurrency object used
 * as both a limit's maxCost and its minCost is written once and is read back as the same object.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Holds one IRCurrency for Android parcelling. getParcel returns that same reference.
 */
public class IRStationResponseModel$IRCurrency$$Parcelable
    implements Parcelable, ParcelWrapper<com.telderio.smartapp.api.models.IRStationResponseModel.IRCurrency>
{

    private com.telderio.smartapp.api.models.IRStationResponseModel.IRCurrency iRCurrency$$0;

    public IRStationResponseModel$IRCurrency$$Parcelable(com.telderio.smartapp.api.models.IRStationResponseModel.IRCurrency iRCurrency) {
        iRCurrency$$0 = iRCurrency;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(iRCurrency$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * The record layout is key, amount as a double, then currency as a string. read consumes them
     * in that order, so the two methods must change together.
     */
    public static void write(com.telderio.smartapp.api.models.IRStationResponseModel.IRCurrency iRCurrency, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int key = identityCollection .getKey(iRCurrency);
        if (key != -1) {
            // Already written once: only its reference key goes into the parcel.
            parcel .writeInt(key);
        } else {
            // The new key goes first, so a later reference to this object can be written as just
            // the key.
            parcel .writeInt(identityCollection .put(iRCurrency));
            parcel .writeDouble(iRCurrency .amount);
            parcel .writeString(iRCurrency .currency);
        }
    }

    @Override
    public com.telderio.smartapp.api.models.IRStationResponseModel.IRCurrency getParcel() {
        return iRCurrency$$0;
    }

    @SuppressWarnings("unused")
    public final static Parcelable.Creator<IRStationResponseModel$IRCurrency$$Parcelable> CREATOR = new Parcelable.Creator<IRStationResponseModel$IRCurrency$$Parcelable>() {


        @Override
        public IRStationResponseModel$IRCurrency$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection means keys from an earlier, separate parcel record cannot
            // be matched here.
            return new IRStationResponseModel$IRCurrency$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public IRStationResponseModel$IRCurrency$$Parcelable[] newArray(int size) {
            return new IRStationResponseModel$IRCurrency$$Parcelable[size];
        }
    }
    ;

    @SuppressWarnings("unchecked")
    public static com.telderio.smartapp.api.models.IRStationResponseModel.IRCurrency read(Parcel parcel, IdentityCollection identityCollection) {
        int key = parcel .readInt();
        if (identityCollection .containsKey(key)) {
            if (identityCollection .isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.telderio.smartapp.api.models.IRStationResponseModel.IRCurrency) identityCollection .get(key));
        } else {
            // The reservation marks the instance as under construction, so a loop is detected.
            int reservedKey = identityCollection .reserve();
            com.telderio.smartapp.api.models.IRStationResponseModel.IRCurrency iRCurrency = new com.telderio.smartapp.api.models.IRStationResponseModel.IRCurrency();
            // The instance is registered under the reserved key before its fields are read, and
            // under the parcel's key after.
            identityCollection .put(reservedKey, iRCurrency);
            iRCurrency .amount = parcel .readDouble();
            iRCurrency .currency = parcel .readString();
            identityCollection .put(key, iRCurrency);
            return iRCurrency;
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

}
