/*
 * Reports the size and use of the primary external storage through StatFs, read fresh on every
 * call. Sizes under 1024 MB print in MB and larger ones in GB, both with two decimals. Locale.US
 * keeps the decimal separator a dot.
 */
package com.example.video.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * 手机存储（外部存储）空间：大小以 "xx.xxMB" / "xx.xxGB" 表示
 */
public class StorageUtils {

    private static StatFs stat() {
        return new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    private static String formatSize(long bytes) {
        double mb = bytes / 1024.0 / 1024.0;
        // For example, 536870912 bytes prints as 512.00MB, and 1610612736 bytes is 1536 MB, so it
        // prints as 1.50GB.
        return mb < 1024 ? String.format(Locale.US, "%.2fMB", mb) : String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }

    public static String getAvailableSize(Context context) {
        return formatSize(stat().getAvailableBytes());
    }

    public static String getTotalSize(Context context) {
        return formatSize(stat().getTotalBytes());
    }

    /** 已用百分比，如 "42%" */
    public static String getUsedPercent(Context context) {
        // The ratio is truncated, not rounded: 0.429 gives "42%".
        return (int) (getStorageRatio(context) * 100) + "%";
    }

    /** 已用空间占总空间的比例 0..1 */
    public static double getStorageRatio(Context context) {
        StatFs s = stat();
        long total = s.getTotalBytes();
        // A total of 0 or less returns 0 instead of dividing by zero.
        return total <= 0 ? 0 : (total - s.getAvailableBytes()) / (double) total;
    }
}
