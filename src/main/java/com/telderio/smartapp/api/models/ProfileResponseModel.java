package com.telderio.smartapp.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of v1/me: the profile itself and the avatar URL.
 */
public class ProfileResponseModel {

    @SerializedName("profile")
    @Expose
    public ProfileModel profile;

    /**
     * Same URL as the profile's image; "" when there is none.
     */
    @SerializedName("avatar")
    @Expose
    public String avatar;

    public ProfileModel getProfileModel() {
        return profile;
    }
}
