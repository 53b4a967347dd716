package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One contact row. type is "address", "phone" or "email"; string_value is shown and real_value is
 * what gets dialled or mailed.
 */
public class ContactSubRowResponseModel {

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("string_value")
    @Expose
    public String string_value;

    @SerializedName("real_value")
    @Expose
    public String real_value;

    @SerializedName("subtitle")
    @Expose
    public String subtitle;
}
