/*
 * Two helpers: one requests storage permission through MPermissions, adding the camera permission
 * for code 1; the other deletes old files from a directory tree.
 */
package com.example.util;

import android.Manifest;
import android.app.Activity;

import com.zhy.m.permission.MPermissions;

import java.io.File;

public class PermissionUtils {

    /**
     * 请求存储权限，结果回到 host 的 @PermissionGrant(code) / @PermissionDenied(code)
     * code 1：换头像，还要拍照，同时请求相机权限
     */
    public static void requestStoragePermissions(Activity activity, int code) {
        if (code == 1) {
            MPermissions.requestPermissions(activity, code, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        } else {
            MPermissions.requestPermissions(activity, code, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 删除目录（含子目录）中最后修改时间早于 millis 的文件
     */
    public static void deleteFilesOlderThan(File dir, long millis) {
        // listFiles returns null when dir is not a directory or cannot be read, and then nothing
        // is deleted.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFilesOlderThan(file, millis);
            } else if (file.lastModified() < millis) {
                file.delete();
            }
        }
    }
}
