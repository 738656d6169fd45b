/*
 * String.valueOf turns a null message into "null", so logging a null text does not throw.
 */
package com.ixraro.cyisdk.core.utils;

import android.util.Log;

/**
 * The SDK's log, written through android.util.Log under one tag.
 */
public class LogUtil {

    private static final String TAG = "CYISDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        // Passing the throwable too makes Log print its stack trace after the text.
        Log.e(TAG, String.valueOf(e), e);
    }
}
