/*
 * Gson target for an auth reply carrying tokens and session id, or a code, message and error.
 */
package com.telderio.smartapp.api.models;

import com.google.gson.annotations.SerializedName;

public class AuthResponseModel {

    @SerializedName("access_token")
    public String access_token;

    @SerializedName("request_token")
    public String request_token;

    @SerializedName("sessionId")
    public String sessionId;

    @SerializedName("code")
    public Integer code;

    @SerializedName("message")
    public String message;

    @SerializedName("error")
    public String error;

    /**
     * Copies only the three session strings; code, message and error are dropped.
     */
    public AuthModel getAuthModel() {

        AuthModel authModel = new AuthModel();
        authModel.access_token = access_token;
        authModel.sessionId = sessionId;
        authModel.request_token = request_token;

        return authModel;
    }
}
