/*
 * Writes info-level Logcat lines under one tag; "" + msg turns a null message into the text null.
 */
package com.finance.bird.ui.utils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "finance";

    private LogUtils() {
    }

    public static void i(String msg) {
        Log.i(TAG, "" + msg);
    }
}
