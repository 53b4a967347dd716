package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

/**
 * One group of the profile list from v1/attainments: its title and its items.
 */
public class AttainmentExResponseModel {

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("items")
    @Expose
    public List<AttainmentItem> items = new ArrayList<>();

    /**
     * Passed whole to the open_* screens through Parcels.wrap. action picks the screen and the row
     * type; active is 1 or 0.
     */
    @Parcel
    public static class AttainmentItem {

        @SerializedName("id")
        @Expose
        public String id;

        @SerializedName("displayName")
        @Expose
        public String displayName;

        @SerializedName("subtitle")
        @Expose
        public String subtitle;

        @SerializedName("subtitle_part2")
        @Expose
        public String subtitle_part2;

        @SerializedName("progress_title")
        @Expose
        public String progress_title;

        /**
         * A colour as Color.parseColor reads it, for example "#e25141".
         */
        @SerializedName("color")
        @Expose
        public String color;

        @SerializedName("action")
        @Expose
        public String action;

        @SerializedName("active")
        @Expose
        public int active;

        @SerializedName("max")
        @Expose
        public int max;

        @SerializedName("progress")
        @Expose
        public int progress;

        @SerializedName("quantity")
        @Expose
        public int quantity;

        @SerializedName("smallIcon")
        @Expose
        public String smallIcon;

        @SerializedName("largeIcon")
        @Expose
        public String largeIcon;

        @SerializedName("largeImage")
        @Expose
        public String largeImage;

        @SerializedName("description")
        @Expose
        public String description;

    }
}
