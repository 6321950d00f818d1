/*
 * Uploads a chat image on a new thread through FileUploader.put. Success posts a ChatImageEvent
 * carrying remotePath exactly as given, leading slash included. Failure posts Flag(3) on the
 * default EventBus.
 */
package com.example.util;

import android.app.Activity;
import android.webkit.WebView;

import com.example.Flag;
import com.example.view.ChatImageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天图片上传：把文件 PUT 到上传存储（https://oss.example/<remotePath>），在子线程里进行；
 * 成功发出 ChatImageEvent(remotePath)，失败发出 Flag(3)
 */
public class OssUploader {
    public OssUploader(Activity activity, WebView webView) {
    }

    public void upload(final String localPath, final String remotePath) {
        new Thread() {
            @Override
            public void run() {
                if (FileUploader.put(remotePath, localPath)) {
                    EventBus.getDefault().post(new ChatImageEvent(remotePath));
                } else {
                    EventBus.getDefault().post(new Flag(3));
                }
            }
        }.start();
    }
}
