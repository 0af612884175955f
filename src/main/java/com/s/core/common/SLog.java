/*
 * Writes SDK messages to the Android log under the single tag SpadeSDK. Each level prefixes an
 * empty string, so a null message is logged as the text "null".
 */
package com.s.core.common;

import android.util.Log;

/**
 * SDK log output under one tag.
 */
public final class SLog {
    private static final String TAG = "SpadeSDK";

    public static void d(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void w(String msg) {
        Log.w(TAG, "" + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, "" + msg);
    }
}
