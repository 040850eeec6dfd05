/*
 * Debug logging switched on and off by one static flag, plus a helper that names the calling
 * source line.
 */
package com.nordanor.livetvsingle.utils;

import android.util.Log;

import com.nordanor.livetvsingle.constants.FunctionConfig;

/**
 * Logs through android.util.Log while FunctionConfig.ILogIsDebug is true.
 */
public class ILog {

    private static final String TAG = "LiveTvSingle";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (FunctionConfig.ILogIsDebug) {
            // Concatenating with "" turns a null message into the text "null".
            Log.d(tag, "" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (FunctionConfig.ILogIsDebug) {
            Log.i(tag, "" + msg);
        }
    }

    /**
     * The caller's place, as "File.java:line".
     */
    public static String getPositionInfo() {
        // Frame 0 is this method, so frame 1 is whoever called it.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        return caller.getFileName() + ":" + caller.getLineNumber();
    }
}
