package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * An offer (v1/offers) or a banner (v1/zapoffer, v1/zapbanner). An empty detailImage means no
 * banner.
 */
@Parcel
public class SaleResponseModel {

    @SerializedName("displayName")
    @Expose
    public String displayName;

    @SerializedName("preview")
    @Expose
    public String preview;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("dateTime")
    @Expose
    public String dateTime;

    @SerializedName("image")
    @Expose
    public String image;

    @SerializedName("detailImage")
    @Expose
    public String detailImage;
}
