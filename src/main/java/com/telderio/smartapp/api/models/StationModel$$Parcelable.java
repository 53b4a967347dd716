/*
 * Converts a StationModel, with its two PayTypeModel fields and its list of StationModel.Service
 * entries, to and from an Android Parcel. write emits an identity key and then twelve fields in a
 * fixed order, handing nested objects to StationModel$PayTypeModel$$Parcelable and
 * StationModel$Service$$Parcelable with the same IdentityCollection. read consumes the values in
 * exactly that order. Because the map is shared, an object reachable twice, such as one
 * PayTypeModel instance assigned to both fields, is written once and restored as a single shared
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

public class StationModel$$Parcelable
    implements Parcelable, ParcelWrapper<StationModel>
{

    private StationModel stationModel$$0;
    /**
     * Android uses this CREATOR to rebuild the wrapper; each call reads with a new identity map.
     */
    public final static Creator<StationModel$$Parcelable> CREATOR = new Creator<StationModel$$Parcelable>() {


        public StationModel$$Parcelable createFromParcel(Parcel parcel$$17) {
            return new StationModel$$Parcelable(read(parcel$$17, new IdentityCollection()));
        }

        public StationModel$$Parcelable[] newArray(int size) {
            return new StationModel$$Parcelable[size] ;
        }

    }
    ;

    public StationModel$$Parcelable(StationModel stationModel$$2) {
        this.stationModel$$0 = stationModel$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$12, int flags) {
        write(stationModel$$0, parcel$$12, flags, new IdentityCollection());
    }


    public static void write(StationModel stationModel$$1, Parcel parcel$$14, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$1 = identityMap$$0 .getKey(stationModel$$1);
        // A key other than -1 means this station was written earlier in the pass, so only the key
        // goes out.
        if (identity$$1 != -1) {
            parcel$$14 .writeInt(identity$$1);
        } else {
            parcel$$14 .writeInt(identityMap$$0 .put(stationModel$$1));
            // Fields go out in this order, and read must follow it one for one; km is a primitive
            // double and needs no null flag.
            parcel$$14 .writeDouble(stationModel$$1 .km);
            parcel$$14 .writeString(stationModel$$1 .address);
            // The nested PayTypeModel writes its own identity key and fields inline, between
            // address and displayName.
            StationModel$PayTypeModel$$Parcelable.write(stationModel$$1 .samsungPay, parcel$$14, flags$$0, identityMap$$0);
            parcel$$14 .writeString(stationModel$$1 .displayName);
            parcel$$14 .writeString(stationModel$$1 .latitude);
            // Writes -1 for a null list; otherwise it writes the count and then that many service
            // records.
            if (stationModel$$1 .services == null) {
                parcel$$14 .writeInt(-1);
            } else {
                parcel$$14 .writeInt(stationModel$$1 .services.size());
                for (StationModel.Service service$$0 : stationModel$$1 .services) {
                    StationModel$Service$$Parcelable.write(service$$0, parcel$$14, flags$$0, identityMap$$0);
                }
            }
            StationModel$PayTypeModel$$Parcelable.write(stationModel$$1 .googlePay, parcel$$14, flags$$0, identityMap$$0);
            parcel$$14 .writeString(stationModel$$1 .uuid);
            parcel$$14 .writeString(stationModel$$1 .brand);
            // meters is a nullable Double: -1 alone stands for null, otherwise 1 is followed by
            // the double, so 350.0 becomes 1, 350.0.
            if (stationModel$$1 .meters == null) {
                parcel$$14 .writeInt(-1);
            } else {
                parcel$$14 .writeInt(1);
                parcel$$14 .writeDouble(stationModel$$1 .meters.doubleValue());
            }
            parcel$$14 .writeString(stationModel$$1 .stationId);
            parcel$$14 .writeString(stationModel$$1 .longitude);
        }
    }

    public StationModel getParcel() {
        return stationModel$$0;
    }

    /**
     * Mirrors write field for field; the two PayTypeModel reads sit at different positions and
     * must stay where write puts them, or every later field would be read from the wrong bytes.
     */
    public static StationModel read(Parcel parcel$$15, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$15 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
            // A reserved key belongs to a station whose fields are still being read, so this
            // refuses to return it and throws.
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((StationModel) identityMap$$1 .get(identity$$0));
        } else {
            // The instance is put under a reserved key before nested reads begin, and under the
            // parcel's identity once every field is set.
            int key$$5 = identityMap$$1 .reserve();
            StationModel stationModel$$3 = new StationModel();
            identityMap$$1 .put(key$$5, stationModel$$3);
            stationModel$$3 .km = parcel$$15 .readDouble();
            stationModel$$3 .address = parcel$$15 .readString();
            stationModel$$3 .samsungPay = StationModel$PayTypeModel$$Parcelable.read(parcel$$15, identityMap$$1);
            stationModel$$3 .displayName = parcel$$15 .readString();
            stationModel$$3 .latitude = parcel$$15 .readString();
            int int$$24 = parcel$$15 .readInt();
            List<StationModel.Service> list$$9;
            // A negative count restores null over the empty-list default; a count of 0 yields an
            // empty list.
            if (int$$24 < 0) {
                list$$9 = null;
            } else {
                list$$9 = new ArrayList<StationModel.Service>(int$$24);
                for (int i$$4 = 0; (i$$4 <int$$24); i$$4 ++) {
                    StationModel.Service service$$1 = StationModel$Service$$Parcelable.read(parcel$$15, identityMap$$1);
                    list$$9 .add(service$$1);
                }
            }
            stationModel$$3 .services = list$$9;
            stationModel$$3 .googlePay = StationModel$PayTypeModel$$Parcelable.read(parcel$$15, identityMap$$1);
            stationModel$$3 .uuid = parcel$$15 .readString();
            stationModel$$3 .brand = parcel$$15 .readString();
            int int$$25 = parcel$$15 .readInt();
            // The double is read only after a non-negative flag; a -1 flag leaves meters null.
            stationModel$$3 .meters = ((int$$25 < 0 )?null:parcel$$15 .readDouble());
            stationModel$$3 .stationId = parcel$$15 .readString();
            stationModel$$3 .longitude = parcel$$15 .readString();
            identityMap$$1 .put(identity$$0, stationModel$$3);
            return stationModel$$3;
        }
    }

}
