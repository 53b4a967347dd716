/*
 * Gson target for a captcha reply holding a uid and a url.
 */
package com.telderio.smartapp.api.models;

import com.google.gson.annotations.SerializedName;

public class CaptchaResponseModel {

    @SerializedName("uid")
    public String uid;

    @SerializedName("url")
    public String url;
}
