// Stand-in for Firebase's com.google.firebase.FirebaseApp (firebase-common needs Google's servers and Play services).
// It only keeps the application context for the instance id stand-in.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp sInstance;

    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseApp(context.getApplicationContext());
        }
        return sInstance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized");
        }
        return sInstance;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
