/*
 * Writes messages to the Android log through one helper at DEBUG, INFO, WARN or ERROR priority,
 * using the app tag unless another tag is given.
 */
package app.core;

import android.util.Log;

/** The app's log: null-safe, never throws, usable before init(). */
public class Logger {
    private static final String TAG = "MobileBank";

    /**
     * Only writes a start line; the other methods do not depend on it.
     */
    public static void init() {
        info(TAG, "logging started");
    }

    public static void log(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String msg) {
        write(Log.WARN, TAG, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        try {
            // A null tag falls back to TAG and a null message is written as "null"; anything
            // thrown while logging is swallowed, so logging never breaks the caller.
            Log.println(priority, tag == null ? TAG : tag, String.valueOf(msg));
        } catch (Throwable ignored) {
        }
    }
}
