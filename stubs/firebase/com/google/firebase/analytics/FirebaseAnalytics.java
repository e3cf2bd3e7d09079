// Stand-in for Firebase Analytics' FirebaseAnalytics: events and user properties are accepted
// and dropped; nothing is kept or sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * The analytics entry point. One instance per process.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Drops the event. */
    public void logEvent(String name, Bundle params) {
    }

    /** Drops the property. */
    public void setUserProperty(String name, String value) {
    }
}
