package com.telderio.smartapp.api.models;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's profile, kept as one JSON string in the default shared preferences. Every
 * field is null (or 0) until a profile has been saved.
 */
public class ProfileModel {

    private static final String PREF_PROFILE = "profile";

    @SerializedName("firstname")
    @Expose
    public String firstname;

    @SerializedName("lastname")
    @Expose
    public String lastname;

    @SerializedName("patronymic")
    @Expose
    public String patronymic;

    @SerializedName("username")
    @Expose
    public String username;

    /**
     * Digits only; the settings screen adds the "+".
     */
    @SerializedName("phone")
    @Expose
    public String phone;

    @SerializedName("email")
    @Expose
    public String email;

    @SerializedName("birthday")
    @Expose
    public String birthday;

    @SerializedName("sex")
    @Expose
    public String sex;

    /**
     * Points as text, for example "1500".
     */
    @SerializedName("balance")
    @Expose
    public String balance;

    @SerializedName("cardnumber")
    @Expose
    public String cardnumber;

    /**
     * Avatar URL, or "" when there is none.
     */
    @SerializedName("image")
    @Expose
    public String image;

    /**
     * "1" while no physical loyalty card is linked.
     */
    @SerializedName("is_virtual")
    @Expose
    public String is_virtual;

    @SerializedName("sms_notify")
    @Expose
    public int sms_notify;

    @SerializedName("email_notify")
    @Expose
    public int email_notify;

    /**
     * Counted on the device from the bag; the server never sends it.
     */
    public int bagCounter;

    public static ProfileModel getInstance(Context context) {

        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_PROFILE, null);
        if (json == null) {
            return new ProfileModel();
        }
        return new Gson().fromJson(json, ProfileModel.class);
    }

    public void save(Context context) {

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_PROFILE, new Gson().toJson(this))
                .apply();
    }
}
