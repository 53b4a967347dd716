package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A partner of the sales tab; its offers are asked by partnerId.
 */
public class SalePartnerResponseModel {

    @SerializedName("partnerId")
    @Expose
    public int partnerId;

    /**
     * Logo URL.
     */
    @SerializedName("image")
    @Expose
    public String image;

    /**
     * Set on the device for the partner whose offers are shown; the server never sends it.
     */
    public boolean isSelected = false;
}
