package com.logentries.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the logentries Android logger (com.logentries.android.AndroidLogger), which no
 * package registry serves. It sends nothing to logentries: it only writes to the Android log.
 */
public class AndroidLogger {
    private static final String TAG = "AndroidLogger";

    private AndroidLogger() {
    }

    /** Returns a logger; context, token and useHttpPut are ignored. */
    public static AndroidLogger getLogger(Context context, String token, boolean useHttpPut) {
        return new AndroidLogger();
    }

    /** Writes message to the Android log at info level. */
    public void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
