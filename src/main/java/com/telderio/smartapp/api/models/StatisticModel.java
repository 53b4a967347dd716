/*
 * Gson-mapped statistic with a title and a string value, plus a color field that has no Gson
 * annotations. StatLine is a non-static inner class, so each instance needs an enclosing
 * StatisticModel.
 */
package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatisticModel {
    public class StatLine {

        @SerializedName("value")
        @Expose
        public float value;
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("statistic_id")
        @Expose
        public String statisticId;

    }

    @SerializedName("title")
    @Expose
    public String title;
    public int color;

    @SerializedName("value")
    @Expose
    public String value;
}
