/*
 * Binding option read from JSON by Gson, carrying placeholder, subtitle and binding_id, plus a
 * local selected flag.
 */
package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The no-arg constructor leaves the strings empty rather than null.
 */
@Parcel
public class BindingResponseModel {

    @SerializedName("placeholder")
    @Expose
    public String placeholder = "";

    @SerializedName("subtitle")
    @Expose
    public String subtitle = "";

    @SerializedName("binding_id")
    @Expose
    public String binding_id = "";

    /**
     * Has no JSON name mapping; it is carried only through the parcel wrapper.
     */
    public boolean selected = false;
}
