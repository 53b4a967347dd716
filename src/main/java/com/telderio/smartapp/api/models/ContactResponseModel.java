/*
 * Gson fills this from JSON; contacts starts as an empty list, so an absent key yields no rows
 * rather than null.
 */
package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact group from v1/contacts with its rows.
 */
public class ContactResponseModel {

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("contacts")
    @Expose
    public List<ContactSubRowResponseModel> contacts = new ArrayList<>();
}
