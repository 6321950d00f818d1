// Stand-in for the utilcode library (com.blankj:utilcode): a short toast on the app's context.
package com.blankj.utilcode.util;

import android.widget.Toast;

public final class ToastUtils {
    public static void showShort(CharSequence text) {
        // This stub builds the toast on the calling thread, unlike utilcode, which posts it to the
        // main thread.
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
