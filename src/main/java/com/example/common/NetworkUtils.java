/*
 * Checks the active connection type so that caching can be held back while the device is off
 * Wi-Fi.
 */
package com.example.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络工具
 */
public class NetworkUtils {

    /**
     * 在WIFI下返回 true；不在WIFI下返回 false 并在界面线程提示，确定后打开WIFI设置
     * （startActivityForResult，结果以 requestCode 回到 activity）
     */
    public static boolean checkWifi(final Activity activity, final int requestCode) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as not on Wi-Fi.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        // The dialog is posted to the UI thread, so the check can be called from any thread. The
        // method returns false at once and does not wait for the user's choice.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("您现在不处于WIFI环境，缓存视频将消耗流量，是否打开WIFI设置？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The result comes back in the activity's onActivityResult with
                                // requestCode, and Wi-Fi may still be off then; a caller that
                                // wants to go on must check again there.
                                activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), requestCode);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        return false;
    }
}
