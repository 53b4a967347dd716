/*
 * Converts a StationModel.PayTypeModel to and from an Android Parcel. It works either alone,
 * through CREATOR and writeToParcel, or nested inside a StationModel record using the caller's
 * IdentityCollection. write emits an identity key, the three String fields and the nullable
 * enabled value, and read restores them in the same order. An instance already written in the same
 * pass is stored as its key only and read back as that same instance.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StationModel$PayTypeModel$$Parcelable
    implements Parcelable, ParcelWrapper<StationModel.PayTypeModel>
{

    private StationModel.PayTypeModel payTypeModel$$0;
    public final static Creator<StationModel$PayTypeModel$$Parcelable> CREATOR = new Creator<StationModel$PayTypeModel$$Parcelable>() {


        public StationModel$PayTypeModel$$Parcelable createFromParcel(Parcel parcel$$7) {
            return new StationModel$PayTypeModel$$Parcelable(read(parcel$$7, new IdentityCollection()));
        }

        public StationModel$PayTypeModel$$Parcelable[] newArray(int size) {
            return new StationModel$PayTypeModel$$Parcelable[size] ;
        }

    }
    ;

    public StationModel$PayTypeModel$$Parcelable(StationModel.PayTypeModel payTypeModel$$2) {
        this.payTypeModel$$0 = payTypeModel$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$1, int flags) {
        // A standalone write starts a new identity map, so its keys are independent of any
        // StationModel write.
        write(payTypeModel$$0, parcel$$1, flags, new IdentityCollection());
    }


    public static void write(StationModel.PayTypeModel payTypeModel$$1, Parcel parcel$$3, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$1 = identityMap$$0 .getKey(payTypeModel$$1);
        // The key is already assigned, so it is written alone and the fields are skipped.
        if (identity$$1 != -1) {
            parcel$$3 .writeInt(identity$$1);
        } else {
            parcel$$3 .writeInt(identityMap$$0 .put(payTypeModel$$1));
            // Strings are written directly because Parcel.writeString accepts null; the order here
            // must match read below.
            parcel$$3 .writeString(payTypeModel$$1 .merchant_name);
            parcel$$3 .writeString(payTypeModel$$1 .merchant_id);
            parcel$$3 .writeString(payTypeModel$$1 .serviceId);
            // enabled is a nullable Integer: -1 alone stands for null, otherwise 1 is followed by
            // the value, so an enabled of 0 becomes 1, 0.
            if (payTypeModel$$1 .enabled == null) {
                parcel$$3 .writeInt(-1);
            } else {
                parcel$$3 .writeInt(1);
                parcel$$3 .writeInt(payTypeModel$$1 .enabled);
            }
        }
    }

    public StationModel.PayTypeModel getParcel() {
        return payTypeModel$$0;
    }

    public static StationModel.PayTypeModel read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$4 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
            // A reserved key points at an object still under construction, so reading stops with
            // an exception.
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((StationModel.PayTypeModel) identityMap$$1 .get(identity$$0));
        } else {
            // The instance is registered under a reserved key before its fields are read and under
            // the parcel's identity after; new PayTypeModel() first sets the field defaults, which
            // the reads then overwrite.
            int key$$5 = identityMap$$1 .reserve();
            StationModel.PayTypeModel payTypeModel$$3 = new StationModel.PayTypeModel();
            identityMap$$1 .put(key$$5, payTypeModel$$3);
            payTypeModel$$3 .merchant_name = parcel$$4 .readString();
            payTypeModel$$3 .merchant_id = parcel$$4 .readString();
            payTypeModel$$3 .serviceId = parcel$$4 .readString();
            int int$$13 = parcel$$4 .readInt();
            // A negative flag gives null, replacing the default of 0, and the value int is not
            // read.
            payTypeModel$$3 .enabled = ((int$$13 < 0 )?null:parcel$$4 .readInt());
            identityMap$$1 .put(identity$$0, payTypeModel$$3);
            return payTypeModel$$3;
        }
    }

}
