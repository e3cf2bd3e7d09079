// Stand-in for the logging helper of the modified fork of bubbles-for-android the app was built
// with (minified there to f_2), which no registry serves.
package com.txusballesteros.bubbles;

import android.util.Log;

/**
 * Writes to logcat under the tag "Bubbles".
 */
public class BubblesLogger {

    private static final String TAG = "Bubbles";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
