/*
 * Uploads image files with HTTP PUT to a fixed storage base URL and reports the outcome on the
 * default EventBus. upload runs put on a new thread and posts Flag(1) on success or Flag(3) on
 * failure. uploadResource first writes a drawable to a local JPEG file, then hands that file to
 * upload. OssUploader also uses put.
 */
package com.example.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebView;

import com.example.Flag;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 头像上传：把文件 PUT 到上传存储（https://oss.example/<remoteKey>），在子线程里进行；
 * 结果通过 EventBus 发出：Flag(1) 成功，Flag(3) 失败
 */
public class FileUploader {
    static final String STORE = "https://oss.example/";

    private Activity activity;

    public FileUploader(Activity activity, WebView webView) {
        this.activity = activity;
    }

    public void upload(final String remoteKey, final String localPath) {
        new Thread() {
            @Override
            public void run() {
                // Runs on a new thread because put blocks on network I/O. The caller returns
                // before the upload starts.
                boolean ok = put(remoteKey, localPath);
                EventBus.getDefault().post(new Flag(ok ? 1 : 3));
            }
        }.start();
    }

    /**
     * 把图片资源存为本地 jpg 后上传
     */
    public void uploadResource(int drawableId, File local, String remoteKey) {
        // Decoding and writing the JPEG run on the caller's thread; only the upload moves to a
        // background thread.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableId);
        if (local.getParentFile() != null && !local.getParentFile().exists()) {
            local.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(local)) {
            // Quality 100 is the highest JPEG quality. If writing fails, Flag(3) is posted and no
            // upload starts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            EventBus.getDefault().post(new Flag(3));
            return;
        }
        upload(remoteKey, local.getPath());
    }

    /**
     * PUT 文件，返回是否成功（2xx）
     */
    static boolean put(String remotePath, String localPath) {
        HttpURLConnection connection = null;
        try {
            // A leading slash is dropped so the key joins the base URL cleanly: "/head/a.jpg"
            // becomes "head/a.jpg".
            String key = remotePath.startsWith("/") ? remotePath.substring(1) : remotePath;
            connection = (HttpURLConnection) new URL(STORE + key).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "image/jpeg");
            try (InputStream in = new FileInputStream(localPath);
                 OutputStream out = connection.getOutputStream()) {
                // The file is streamed in 8 KB chunks, so a large file is never held in memory all
                // at once.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            int code = connection.getResponseCode();
            // Only a 2xx status counts as success. Any IOException returns false, including a
            // timeout of 15 s to connect or 30 s to read.
            return code >= 200 && code < 300;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
