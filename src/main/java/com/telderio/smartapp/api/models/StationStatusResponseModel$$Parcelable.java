/*
 * Carries a StationStatusResponseModel through an Android Parcel so it can be passed in an Intent
 * or Bundle. The wrapper holds one model: writeToParcel starts a new IdentityCollection and calls
 * write, and CREATOR.createFromParcel starts another and calls read. Each object is stored under
 * an integer identity. Its first appearance writes a new id followed by its fields, and a repeat
 * writes only the id, so read hands back the instance it already rebuilt. Fields must be read in
 * exactly the order they were written. Each list is prefixed with its size, or -1 for null, and
 * its items go through their own wrappers using the same identity map.
 */
package com.telderio.smartapp.api.models;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class StationStatusResponseModel$$Parcelable
    implements Parcelable, ParcelWrapper<com.telderio.smartapp.api.models.StationStatusResponseModel>
{

  /**
   * The model this wrapper holds: the one given to the constructor, or the one rebuilt by CREATOR.
   */
  private com.telderio.smartapp.api.models.StationStatusResponseModel stationStatusResponseModel$$0;

  public StationStatusResponseModel$$Parcelable(com.telderio.smartapp.api.models.StationStatusResponseModel stationStatusResponseModel$$2) {
    stationStatusResponseModel$$0 = stationStatusResponseModel$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    // Each top-level write gets a new identity map, so ids start over for every parcel;
    // createFromParcel does the same on the read side.
    write(stationStatusResponseModel$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
  }

  public static void write(com.telderio.smartapp.api.models.StationStatusResponseModel stationStatusResponseModel$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
    // getKey returns -1 for an instance not yet written in this parcel, which selects the
    // full-write branch.
    int identity$$0 = identityMap$$0 .getKey(stationStatusResponseModel$$1);
    if (identity$$0 != -1) {
      // An instance already written is stored as its id alone, so a model reached twice through
      // the object graph is written only once.
      parcel$$1 .writeInt(identity$$0);
    } else {
      // put assigns the next id and returns it; the id goes out before the fields so that read
      // sees it first.
      parcel$$1 .writeInt(identityMap$$0 .put(stationStatusResponseModel$$1));
      // Parcel stores no field names, so this order (name, block3, block2, id, block1, dispensers,
      // nozzles) must match the reads exactly, or every later value is read as the wrong field.
      parcel$$1 .writeString(stationStatusResponseModel$$1 .station_name);
      parcel$$1 .writeInt(stationStatusResponseModel$$1 .block3_collapsed);
      parcel$$1 .writeInt(stationStatusResponseModel$$1 .block2_collapsed);
      parcel$$1 .writeString(stationStatusResponseModel$$1 .station_id);
      parcel$$1 .writeInt(stationStatusResponseModel$$1 .block1_collapsed);
      if (stationStatusResponseModel$$1 .dispensers == null) {
        // -1 marks a null list so that it stays distinct from an empty list, which writes size 0
        // and no items.
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(stationStatusResponseModel$$1 .dispensers.size());
        for (com.telderio.smartapp.api.models.IRStationResponseModel.IRDispenser iRDispenser$$0 : stationStatusResponseModel$$1 .dispensers) {
          // Dispensers share this identity map, so one dispenser instance appearing twice is
          // written in full only once.
          com.telderio.smartapp.api.models.IRStationResponseModel$IRDispenser$$Parcelable.write(iRDispenser$$0, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      if (stationStatusResponseModel$$1 .nozzles == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(stationStatusResponseModel$$1 .nozzles.size());
        for (com.telderio.smartapp.api.models.IRStationResponseModel.IRNozzles iRNozzles$$0 : stationStatusResponseModel$$1 .nozzles) {
          com.telderio.smartapp.api.models.IRStationResponseModel$IRNozzles$$Parcelable.write(iRNozzles$$0, parcel$$1, flags$$0, identityMap$$0);
        }
      }
    }
  }

  @Override
  public com.telderio.smartapp.api.models.StationStatusResponseModel getParcel() {
    // Returns the model held by this wrapper.
    return stationStatusResponseModel$$0;
  }

  public static com.telderio.smartapp.api.models.StationStatusResponseModel read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2 .readInt();
    // An id already in the map means this model was rebuilt earlier in the same parcel, and that
    // instance is returned rather than a copy.
    if (identityMap$$1 .containsKey(identity$$1)) {
      // A reserved id has no finished object behind it yet, so returning it would hand out a
      // half-built instance; reading stops with an exception instead.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((com.telderio.smartapp.api.models.StationStatusResponseModel) identityMap$$1 .get(identity$$1));
    } else {
      // A slot is reserved and the new empty instance is stored in it before any field is read.
      int key$$3 = identityMap$$1 .reserve();
      com.telderio.smartapp.api.models.StationStatusResponseModel stationStatusResponseModel$$3 = new com.telderio.smartapp.api.models.StationStatusResponseModel();
      identityMap$$1 .put(key$$3, stationStatusResponseModel$$3);
      // Reads mirror the writes in write one for one; adding a field means adding it at the same
      // position in both methods.
      stationStatusResponseModel$$3 .station_name = parcel$$2 .readString();
      stationStatusResponseModel$$3 .block3_collapsed = parcel$$2 .readInt();
      stationStatusResponseModel$$3 .block2_collapsed = parcel$$2 .readInt();
      stationStatusResponseModel$$3 .station_id = parcel$$2 .readString();
      stationStatusResponseModel$$3 .block1_collapsed = parcel$$2 .readInt();
      int int$$0 = parcel$$2 .readInt();
      java.util.ArrayList<com.telderio.smartapp.api.models.IRStationResponseModel.IRDispenser> list$$0;
      // A negative count restores null. A count of 0 gives an empty list, and a count of 2 reads
      // two dispenser records.
      if (int$$0 < 0) {
        list$$0 = null;
      } else {
        // The list is sized from the stored count before its items are read.
        list$$0 = new java.util.ArrayList<com.telderio.smartapp.api.models.IRStationResponseModel.IRDispenser>(int$$0);
        for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
          list$$0 .add(com.telderio.smartapp.api.models.IRStationResponseModel$IRDispenser$$Parcelable.read(parcel$$2, identityMap$$1));
        }
      }
      stationStatusResponseModel$$3 .dispensers = list$$0;
      int int$$2 = parcel$$2 .readInt();
      java.util.ArrayList<com.telderio.smartapp.api.models.IRStationResponseModel.IRNozzles> list$$1;
      if (int$$2 < 0) {
        list$$1 = null;
      } else {
        list$$1 = new java.util.ArrayList<com.telderio.smartapp.api.models.IRStationResponseModel.IRNozzles>(int$$2);
        for (int int$$3 = 0; int$$3 < int$$2; int$$3++) {
          list$$1 .add(com.telderio.smartapp.api.models.IRStationResponseModel$IRNozzles$$Parcelable.read(parcel$$2, identityMap$$1));
        }
      }
      stationStatusResponseModel$$3 .nozzles = list$$1;
      // The model is recorded under the id read from the parcel, so later occurrences of that id
      // resolve to this instance.
      identityMap$$1 .put(identity$$1, stationStatusResponseModel$$3);
      return stationStatusResponseModel$$3;
    }
  }

  @Override
  public int describeContents() {
    // 0 says the parcel holds no special objects such as file descriptors.
    return  0;
  }

  /**
   * Android looks up this static CREATOR field to rebuild the wrapper from a Parcel.
   */
  public static final android.os.Parcelable.Creator<com.telderio.smartapp.api.models.StationStatusResponseModel$$Parcelable> CREATOR = new Creator<com.telderio.smartapp.api.models.StationStatusResponseModel$$Parcelable>() {


    @Override
    public com.telderio.smartapp.api.models.StationStatusResponseModel$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      // Each unparcel starts an empty identity map, matching the new map created in writeToParcel.
      return new com.telderio.smartapp.api.models.StationStatusResponseModel$$Parcelable(read(parcel$$3, new org.parceler.IdentityCollection()));
    }

    @Override
    public com.telderio.smartapp.api.models.StationStatusResponseModel$$Parcelable[] newArray(int size) {
      return new com.telderio.smartapp.api.models.StationStatusResponseModel$$Parcelable[size];
    }
  }
  ;
}
