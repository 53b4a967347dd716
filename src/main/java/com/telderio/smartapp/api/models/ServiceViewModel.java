/*
 * Plain holder of a name, an id and a FilterItem list, parcelled by ServiceViewModel$$Parcelable.
 */
package com.telderio.smartapp.api.models;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ServiceViewModel {
    public String name;
    public String id;
    public List<FilterItem> filters;
}
