/*
 * Initializes xUtils once at process start, before any activity runs; DownloadDao's database
 * access depends on this.
 */
package com.example;

import android.app.Application;

import org.xutils.x;

/**
 * 应用入口：初始化 xUtils（网络请求、数据库、图片）
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
