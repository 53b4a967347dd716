/*
 * Carries the single coupon string Gson reads from the JSON "coupon" key.
 */
package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RafflesResponseModel {

    @SerializedName("coupon")
    @Expose
    public String coupon;
}
