/*
 * Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (com.google.firebase:
 * firebase-crashlytics, a crash-reporting service that is not rebuilt here). It sends nothing
 * anywhere: each call is written to android.util.Log under the tag "Crashlytics", and collection
 * can be switched off.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        if (collectionEnabled) Log.i(TAG, String.valueOf(message));
    }

    public void recordException(Throwable throwable) {
        if (collectionEnabled) Log.w(TAG, "non-fatal exception", throwable);
    }

    public void setUserId(String identifier) {
        if (collectionEnabled) Log.i(TAG, "user id: " + identifier);
    }

    public void setCustomKey(String key, String value) {
        if (collectionEnabled) Log.i(TAG, key + " = " + value);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
