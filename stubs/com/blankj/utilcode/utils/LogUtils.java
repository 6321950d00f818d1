// Stand-in for the older utilcode library (com.blankj.utilcode.utils, not served): its error log.
package com.blankj.utilcode.utils;

import android.util.Log;

public final class LogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
