// Stand-in for the utilcode library (com.blankj:utilcode; the served version lacks the members the code
// calls): the application context its helpers work with, taken from the running app.
package com.blankj.utilcode.util;

import android.app.Application;

final class Utils {
    static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
