// Stand-in for the utilcode library (com.blankj:utilcode): its error log.
package com.blankj.utilcode.util;

import android.util.Log;

import java.util.Arrays;

public final class LogUtils {
    private static final String TAG = "LogUtils";

    public static void e(Object content) {
        Log.e(TAG, String.valueOf(content));
    }

    public static void e(String tag, Object... contents) {
        Log.e(tag, contents.length == 1 ? String.valueOf(contents[0]) : Arrays.toString(contents));
    }
}
