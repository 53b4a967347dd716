/*
 * Gson target for charity figures; total, fund and lastMonth are kept as strings, not parsed
 * numbers.
 */
package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CharityResponseModel {

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("total")
    @Expose
    public String total;

    @SerializedName("fund")
    @Expose
    public String fund;

    @SerializedName("lastMonth")
    @Expose
    public String lastMonth;
}
