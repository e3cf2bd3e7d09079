/*
 * Thin wrapper over android.util.Log with the tag "Logger". info, and so every helper built on it,
 * also adds each message to LogHistory, while error and warn go to Log only.
 */
package app.util;

import android.util.Log;

import java.util.concurrent.TimeUnit;

public class Logger {


    public static void info(String message) {
        LogHistory.add(message);
        Log.d("Logger", message);
    }

    /**
     * Expects a start value taken from System.nanoTime and logs the time elapsed since then in
     * milliseconds; for example, a start taken 5,000,000 ns ago logs 5.
     */
    public static void logElapsed(String url, long durationMillis) {
        long durationInNano = System.nanoTime() - durationMillis;
        info(url + "millis: " + TimeUnit.NANOSECONDS.toMillis(durationInNano));
    }

    public static void error(String message) {
        Log.e("Logger", message);
    }

    /**
     * The fixed prefixes let related lines be found both in the log and in LogHistory.
     */
    public static void logCantStop(String message) {
        info("testCantStop, " + message);
    }

    public static void logLimitLeaking(String message) {
        info("testLimitLeaking, " + message);
    }

    public static void logCreatingUserAndSaving(String message) {
        info("testCreatingUserAndSaving, " + message);
    }

    public static void warn(String message) {
        Log.w("Logger", message);

    }
}
