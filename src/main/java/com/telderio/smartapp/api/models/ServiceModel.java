/*
 * Holds a service group and its services, with fields mapped from JSON keys by Gson through
 * @SerializedName. The models are parcelled by ServiceModel$$Parcelable and
 * ServiceModel$Service$$Parcelable, whose readers create each instance with the no-argument
 * constructor and then set its fields.
 */
package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ServiceModel {

    @Expose
    @SerializedName("display_name")
    public String displayName;
    @Expose
    @SerializedName("image")
    public String image;
    @Expose
    @SerializedName("service_group_id")
    public Integer serviceGroupId;
    /**
     * The JSON key is the capitalised "Services"; the field starts as an empty list, but a parcel
     * read can set it to null.
     */
    @Expose
    @SerializedName("Services")
    public List<Service> services = new ArrayList<>();

    @Parcel
    public static class Service {

        @Expose
        @SerializedName("display_name")
        public String displayName;
        @Expose
        @SerializedName("service_group_id")
        public Integer serviceGroupId;
        @Expose
        @SerializedName("service_id")
        public Integer serviceId;
        @Expose
        @SerializedName("url")
        public String url;

    }
}
