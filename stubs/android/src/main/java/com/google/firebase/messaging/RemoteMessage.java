// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage (firebase-messaging needs Google's servers).
// Built from the data bundle of a push, as the platform hands it over: "from", the data keys, and
// optional "gcm.notification.*" keys for the notification part.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle;
    }

    public String getFrom() {
        return mBundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : mBundle.keySet()) {
            Object value = mBundle.get(key);
            if (value instanceof String && !key.equals("from") && !key.startsWith("google.")
                    && !key.startsWith("gcm.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        if (mBundle.containsKey("gcm.notification.body") || mBundle.containsKey("gcm.notification.title")) {
            return new Notification(mBundle.getString("gcm.notification.body"));
        }
        return null;
    }

    public static class Notification {
        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
