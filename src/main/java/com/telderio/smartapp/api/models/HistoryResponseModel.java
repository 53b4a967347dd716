/*
 * Gson fills these classes from JSON; both lists start empty, so a missing key yields an empty
 * list instead of null.
 */
package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of v1/history, newest first.
 */
public class HistoryResponseModel {

    @SerializedName("history")
    @Expose
    public List<History> history = new ArrayList<>();

    /**
     * One past order; date, place and total are kept as the strings the server sends.
     */
    public static class History {

        /**
         * Sent back to v1/history/delete as the id.
         */
        @SerializedName("orderId")
        @Expose
        public String orderId;

        @SerializedName("date")
        @Expose
        public String date;

        @SerializedName("place")
        @Expose
        public String place;

        @SerializedName("total")
        @Expose
        public String total;

        @SerializedName("positions")
        @Expose
        public List<Position> positions = new ArrayList<>();
    }

    /**
     * One line of an order: what was bought, how much, and what it cost.
     */
    public static class Position {

        @SerializedName("displayName")
        @Expose
        public String displayName;

        /**
         * Shown as is, for example "20.00 л".
         */
        @SerializedName("count")
        @Expose
        public String count;

        /**
         * The line's price as text; nothing here parses it.
         */
        @SerializedName("totalPrice")
        @Expose
        public String totalPrice;
    }
}
