/*
 * Describes a station response as nested public objects that Gson fills from JSON keys and that
 * Parceler marks for parcelling. The station holds a limit and a list of dispensers, each
 * dispenser holds a limit and a list of nozzles, and each nozzle holds a product and a limit.
 * Costs and prices are IRCurrency objects, each an amount with a currency string. Every field
 * carries @Expose, so a Gson instance configured to require that annotation still maps all of
 * them.
 */
package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class IRStationResponseModel {
    @SerializedName("date_time")
    @Expose
    public String dateTime;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("limit")
    @Expose
    public IRLimit limit;

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("dispensers")
    @Expose
    public List<IRDispenser> dispensers;
    /**
     * amount is a double, so a JSON price such as 52.9 keeps double precision, and currency stays
     * a plain string.
     */
    @Parcel
    public static class IRCurrency {
        @SerializedName("amount") @Expose
        public double amount;        @SerializedName("currency") @Expose
        public String currency;

    }
    @Parcel
    public static class IRDispenser {
        @SerializedName("id") @Expose
        public String id;        @SerializedName("limit") @Expose
        public IRLimit limit;        @SerializedName("nozzles") @Expose
        public List<IRNozzles> nozzles;
        @SerializedName("number")
        @Expose
        public String number;
        @SerializedName("status")
        @Expose
        public String status;
    }

    /**
     * Quantities are floats and costs are IRCurrency objects. The parcel wrapper writes
     * minQuantity, maxQuantity, maxCost and minCost in that order, not in the order they are
     * declared here.
     */
    @Parcel
    public static class IRLimit {
        @SerializedName("maxCost") @Expose
        public IRCurrency maxCost;        @SerializedName("maxQuantity") @Expose
        public float maxQuantity;        @SerializedName("minCost") @Expose
        public IRCurrency minCost;        @SerializedName("minQuantity") @Expose
        public float minQuantity;
    }

    @Parcel
    public static class IRNozzles {
        @SerializedName("id")
        @Expose
        public String id;

        @SerializedName("limit")
        @Expose
        public IRLimit limit;

        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("product")
        @Expose
        public IRProduct product;

        @SerializedName("status")
        @Expose
        public String status;
    }

    @Parcel
    public static class IRProduct {
        @SerializedName("id") @Expose
        public String id;        @SerializedName("name") @Expose
        public String name;        @SerializedName("price") @Expose
        public IRCurrency price;
    }

}
