package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A catalog good (v1/catalog) or a row of the user's bag (v1/catalog/bag). price and quantity are
 * integers as text.
 */
@Parcel
public class AttainmentResponseModel {

    @SerializedName("attainmentUid")
    @Expose
    public String attainmentUid;

    @SerializedName("displayName")
    @Expose
    public String displayName;

    @SerializedName("price")
    @Expose
    public String price;

    @SerializedName("quantity")
    @Expose
    public String quantity;

    @SerializedName("smallImage")
    @Expose
    public String smallImage;

    @SerializedName("largeImage")
    @Expose
    public String largeImage;

    @SerializedName("description")
    @Expose
    public String description;
}
