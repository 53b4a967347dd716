/*
 * Stores the session id, access token and request token in the app's default shared preferences,
 * alongside a flag that records finished registration. getInstance loads the three strings into a
 * fresh object, and save writes its public fields back.
 */
package com.telderio.smartapp.api.models;

import android.content.Context;
import android.preference.PreferenceManager;

public class AuthModel {

    private static final String PREF_ACCESS_TOKEN = "access_token";
    private static final String PREF_SESSION_ID = "sessionId";
    private static final String PREF_REQUEST_TOKEN = "request_token";
    private static final String PREF_REGISTER_COMPLETED = "register_completed";

    public String sessionId;
    public String access_token;
    public String request_token;

    /**
     * Each call builds a new object and does no caching; a key that was never saved reads back as
     * null.
     */
    public static AuthModel getInstance(Context context) {

        AuthModel auth = new AuthModel();

        auth.sessionId = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SESSION_ID, null);
        auth.request_token = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_REQUEST_TOKEN, null);
        auth.access_token = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_ACCESS_TOKEN, null);

        return auth;
    }

    public void save(Context context) {

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later getInstance already sees these values.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_ACCESS_TOKEN, access_token)
                .putString(PREF_REQUEST_TOKEN, request_token)
                .putString(PREF_SESSION_ID, sessionId)
                .apply();
    }

    public void setRegisterCompleted(Context context) {

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PREF_REGISTER_COMPLETED, true)
                .apply();
    }

    public boolean isRegisterCompleted(Context context) {

        // Returns false until setRegisterCompleted has run, and again after clear.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_REGISTER_COMPLETED, false);
    }

    public void clear(Context context) {

        // Removes every key in the default preferences, including the registration flag, not only
        // the three auth strings.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }
}
