package com.example;

import android.os.Environment;

/**
 * 应用配置
 */
public class AppConfig {
    /** 外部存储根目录 */
    public static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
}
