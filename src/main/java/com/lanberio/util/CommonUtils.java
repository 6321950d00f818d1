/*
 * Static helpers for time formatting, whiteboard point parsing and scaling, hex encoding, device
 * info and screen metrics. Whiteboard data goes through getDrawPoints, which turns a map of
 * numbered coordinate values into ordered points. Those points then go to getPath, which scales
 * them from a 640 by 480 board to a target size. The other helpers each stand alone and read only
 * the arguments they are given.
 */
package com.lanberio.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Path;
import android.media.AudioManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lanberio.bean.DrawPointBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * Splits milliseconds into clock fields and keeps the hour modulo 24, so a span of a day or
     * more wraps; e.g. 3,723,000 ms gives 3723 s, which is 01:02:03.
     */
    public static String long2TimeString(long ms) {
        long second = (ms / 1000) % 60;
        long minute = (ms / (60 * 1000)) % 60;
        long hour = (ms / (60 * 60 * 1000)) % 24;

        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Unlike long2TimeString, formats an absolute instant in the default time zone, so 0 ms gives
     * the local clock time at the epoch rather than 00:00:00.
     */
    public static String long2DateString(long ms) {
        Date date = new Date(ms);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * 设置白板大小值
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    /**
     * Keys are coordinate indices written as decimal strings; once sorted, each consecutive pair
     * of values becomes one (x, y) point, so callers must supply an even number of keys. A map
     * with exactly one key yields an empty list.
     */
    public static ArrayList<DrawPointBean> getDrawPoints(HashMap<String, String> data) {
        ArrayList<DrawPointBean> drawPoints = new ArrayList<>();
        List<String> keyList = new ArrayList<>();
        // 遍历map,获得key并且放到keyList中
        for (String key : data.keySet()) {
            keyList.add(key);
        }
        // 判断是否为单点绘画
        if (keyList.size() != 1) {
            // 集合的工具类排序
            Collections.sort(keyList, new Comparator<String>() {

                @Override
                public int compare(String a, String b) {
                    return compareKeys(a, b);

                }

                public int compareKeys(String a, String b) {

                    // Numeric comparison puts "10" after "2", which plain string order would not;
                    // a non-numeric key throws NumberFormatException.
                    return Integer.valueOf(a) - Integer.valueOf(b);
                }
            });
            // 遍历数据,把点数和对应的值保存到bean类中
            for (int i = 0; i < keyList.size(); i = i + 2) {
                // Values at sorted positions i and i+1 form one point; e.g. keys 0 to 3 give
                // points (v0, v1) and (v2, v3).
                float drawX = Float.valueOf(data.get(keyList.get(i)));
                float drawY = Float.valueOf(data.get(keyList.get(i + 1)));
                DrawPointBean point = new DrawPointBean(drawX, drawY);
                drawPoints.add(point);
            }
        }
        return drawPoints;
    }

    public static boolean getOrientation(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Only portrait returns true; landscape and an undefined orientation both return false.
        if (configuration.orientation == configuration.ORIENTATION_PORTRAIT) {// 竖屏
            return true;
        } else {
            return false;
        }
    }

    /*
     * 按宽高两个浮点数缩放路径
     */
    public static Path getPath(List<DrawPointBean> points, float widthSize, float heightSize) {
        Path path = new Path();
        // A null or empty list gives an empty Path.
        if ((points != null) && (points.size() > 0)) {
            for (int i = 0; i < points.size(); i++) {
                DrawPointBean point = points.get(i);
                if (i == 0) {
                    // Scales from the 640 by 480 board; e.g. with widthSize 1280, x 320 becomes
                    // 640. The first point is both moved to and lined to, which adds a zero-length
                    // segment.
                    path.moveTo(point.drawX * widthSize / WIDTH,
                            point.drawY * heightSize / HEIGHT);
                }
                path.lineTo(point.drawX * widthSize / WIDTH, point.drawY * heightSize / HEIGHT);
            }
        }
        return path;
    }

    /**
     * 数组转换成16进制
     *
     * @param bArray
     * @return String
     */
    public static String bytesToHexString(byte[] bArray) {
        StringBuilder sb = new StringBuilder("");
        // Null or empty input returns null, not an empty string.
        if ((bArray == null) || (bArray.length <= 0)) {
            return null;
        }
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF turns negative bytes into 0 to 255, and a single digit gets a
            // leading zero, so each byte yields two lowercase hex characters; e.g. -1 gives "ff"
            // and 10 gives "0a".
            String sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp);
        }
        return sb.toString();
    }

    /**
     * 获取设备相关信息
     * @param context Context
     * @return String
     */
    public static String getDevInfo(Context context) {
        // Returns JSON whose ua is brand_model_release and whose mic depends on whether a wired
        // headset is connected; the start and end times only feed the log line.
        long startTime = System.currentTimeMillis();
        String model = Build.MODEL;
        String ver = Build.VERSION.RELEASE;
        String brand = android.os.Build.BRAND;
        String mic = null;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Sets the device audio mode to normal as a side effect before the headset check.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (audioManager.isWiredHeadsetOn()) {
            mic = "earphone";
        } else {
            mic = "specker";
        }

        long endTime = System.currentTimeMillis();
        JSONObject object = new JSONObject();
        String userAgent = brand + "_" + model + "_" + ver;
        try {
            object.put("ua", userAgent);
            object.put("mic", mic);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoggerManager.e("devinfo:", model + "||" + "=======" + mic + " ||  " + "耗时：" +
                (endTime - startTime) + "json:" + object.toString());
        return object.toString();
    }

    /**
     * 获取屏幕宽度
     * @param context
     * @return screenWidth
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;

        // Returns raw pixels, not dp; the density read above plays no part in the result.
        int screenWidth = displayMetrics.widthPixels;
        return screenWidth;
    }

    /**
     * 获取屏幕高度
     * @param context
     * @return screenHeight
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;

        int screenHeight = displayMetrics.heightPixels;
        return screenHeight;
    }

    /**
     * 根据手机的分辨率dp 转成为px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest value for positive input: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dp2px with the same rounding: 5 px at density 1.5 gives 3.33 + 0.5, truncated
        // to 3 dp.
        return (int) (pxValue / scale + 0.5f);
    }
}
