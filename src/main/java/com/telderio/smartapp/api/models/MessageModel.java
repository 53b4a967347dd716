/*
 * Holds one message as Gson maps it from JSON, reading from, id and message_type as ints and
 * message and date_time as strings.
 */
package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageModel {
    @Expose
    @SerializedName("from")
    public int from;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("date_time")
    public String dateTime;

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("message_type")
    public int messageType;
}
