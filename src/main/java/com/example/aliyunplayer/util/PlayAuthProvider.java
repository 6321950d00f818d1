/*
 * Fetches a playback credential over a blocking HTTP GET, so it must run off the main thread. The
 * vid is URL-encoded into the query, the whole body is read and parsed by Gson into Data, and its
 * PlayAuth is returned.
 */
package com.example.aliyunplayer.util;

import com.blankj.utilcode.util.LogUtils;
import com.example.Bean.httpbean.newvideobean.Data;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 获取视频的播放凭证（下载时在下载线程里调用，同步请求）
 */
public class PlayAuthProvider {
    public static final String PLAY_AUTH_URL = "https://slb-video.edu-app.example/api/video/playAuth?vid=";

    /**
     * 返回接口 Data 中的 PlayAuth，请求失败或没有凭证时返回 null
     */
    public static String getPlayAuth(String vid) {
        HttpURLConnection conn = null;
        try {
            // A null vid makes URLEncoder.encode throw, and the catch below turns that into a null
            // result.
            conn = (HttpURLConnection) new URL(PLAY_AUTH_URL + URLEncoder.encode(vid, "UTF-8")).openConnection();
            // Any status other than 200 returns null without reading the body.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            Data data = new Gson().fromJson(out.toString("UTF-8"), Data.class);
            return data == null ? null : data.getPlayAuth();
        } catch (Exception e) {
            LogUtils.e("获取播放凭证失败：" + e);
            return null;
        } finally {
            // disconnect runs on every path, including the early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
