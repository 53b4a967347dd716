/*
 * Gson-mapped record, also passed through parcels, holding six string fields: datetime, json,
 * where, sum, id and uuid.
 */
package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class CheckResponseModel {

    @SerializedName("datetime")
    @Expose
    public String datetime;

    /**
     * Typed as String, so any JSON here is held as raw text and not parsed into objects.
     */
    @SerializedName("json")
    @Expose
    public String json;

    @SerializedName("where")
    @Expose
    public String where;

    /**
     * Kept as text, so any arithmetic on it needs parsing first.
     */
    @SerializedName("sum")
    @Expose
    public String sum;

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("uuid")
    @Expose
    public String uuid;
}
