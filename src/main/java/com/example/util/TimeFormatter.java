/*
 * Formats a millisecond duration: 3725000 gives "01:02:05", 65000 gives "01:05", and negative
 * input is clamped to "00:00".
 */
package com.example.util;

/**
 * 毫秒转为 mm:ss（一小时以上为 hh:mm:ss）
 */
public class TimeFormatter {
    public static String format(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
