/*
 * Station status payload that Gson fills from JSON using the @SerializedName keys, marked @Parcel
 * so the wrapper above can read and write its public fields directly.
 */
package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class StationStatusResponseModel {

    @SerializedName("station_id")
    @Expose
    public String station_id;
    @SerializedName("station_name")
    @Expose
    public String station_name;
    @SerializedName("block1_collapsed")
    @Expose
    public int block1_collapsed;
    @SerializedName("block2_collapsed")
    @Expose
    public int block2_collapsed;
    @SerializedName("block3_collapsed")
    @Expose
    public int block3_collapsed;
    /**
     * Both lists stay null when the JSON has no such key, and parceling keeps null separate from
     * an empty list.
     */
    @SerializedName("dispensers")
    @Expose
    public List<IRStationResponseModel.IRDispenser> dispensers = null;
    @SerializedName("nozzles")
    @Expose
    public List<IRStationResponseModel.IRNozzles> nozzles = null;
}
