package com.telderio.smartapp.api.models;

import org.parceler.Parcel;

/**
 * One service filter, built on the device from ServiceModel.Service. This class has no Gson
 * annotations; selected is the tick on the filter screen.
 */
@Parcel
public class FilterItem {
    public String title;
    public int id;
    public int groupId;
    public String url;
    public boolean selected;

    /**
     * Two filters are the same service when both the group and the service id match; title, url
     * and selected are not compared.
     */
    public static boolean equals(FilterItem a, FilterItem b) {
        return a.groupId == b.groupId && a.id == b.id;
    }
}
