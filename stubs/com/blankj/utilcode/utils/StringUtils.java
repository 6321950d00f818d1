// Stand-in for the older utilcode library (com.blankj.utilcode.utils, not served): empty text check.
package com.blankj.utilcode.utils;

public final class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
