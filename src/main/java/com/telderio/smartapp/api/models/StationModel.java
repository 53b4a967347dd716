/*
 * Holds a station's data, with fields mapped from JSON by Gson via @SerializedName. It is
 * parcelled by StationModel$$Parcelable and the wrappers for its nested PayTypeModel and Service,
 * which create each object with its no-argument constructor and then set every field.
 */
package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class StationModel {

    @Expose
    @SerializedName("address")
    public String address;
    @Expose
    @SerializedName("brand")
    public String brand;
    @Expose
    @SerializedName("display_name")
    public String displayName;

    @Expose
    @SerializedName("latitude")
    public String latitude;
    @Expose
    @SerializedName("longitude")
    public String longitude;

    @Expose
    @SerializedName("samsungPay")
    public PayTypeModel samsungPay;
    @Expose
    @SerializedName("googlePay")
    public PayTypeModel googlePay;
    /**
     * The JSON key is the capitalised "Services"; the field starts as an empty list, though a
     * parcel read can set it to null.
     */
    @Expose
    @SerializedName("Services")
    public List<Service> services = new ArrayList<>();
    @Expose
    @SerializedName("station_id")
    public String stationId;
    @Expose
    @SerializedName("uuid")
    public String uuid;

    public Double meters;
    public double km;

    @Parcel
    public static class PayTypeModel {
        /**
         * The defaults of 0 and empty strings apply to objects built with new; a parcel read
         * overwrites all four fields and can set enabled to null.
         */
        @Expose
        @SerializedName("enabled")
        public Integer enabled = 0;
        @Expose
        @SerializedName("merchant_id")
        public String merchant_id = "";
        @Expose
        @SerializedName("merchant_name")
        public String merchant_name = "";
        @Expose
        @SerializedName("service_id")
        public String serviceId = "";

    }

    @Parcel
    public static class Service {

        @Expose
        @SerializedName("display_name")
        public String displayName = "";
        @Expose
        @SerializedName("service_group_id")
        public Integer serviceGroupId = 0;
        @Expose
        @SerializedName("service_id")
        public Integer serviceId = 0;
        @Expose
        @SerializedName("url")
        public String url = "";

    }
}
