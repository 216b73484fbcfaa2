/*
 * Sends debug and warning messages to Android's log, all under the single tag "Mediation".
 */
package com.heyzap.internal;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Mediation";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
