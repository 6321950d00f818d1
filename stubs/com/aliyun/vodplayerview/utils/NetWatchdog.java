// Stand-in for the Aliyun player-view demo's network watcher (not served by any registry): watches the
// connectivity broadcasts and reports Wi-Fi to mobile, mobile to Wi-Fi and disconnection.
package com.aliyun.vodplayerview.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWatchdog {
    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onNetDisconnected();
    }

    private final Context context;
    private NetChangeListener listener;
    private int lastType = -2;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            int type = currentType(context);
            if (listener != null && type != lastType) {
                if (type == -1) {
                    listener.onNetDisconnected();
                } else if (type == ConnectivityManager.TYPE_WIFI) {
                    listener.on4GToWifi();
                } else if (lastType == ConnectivityManager.TYPE_WIFI) {
                    listener.onWifiTo4G();
                }
            }
            lastType = type;
        }
    };

    public NetWatchdog(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setNetChangeListener(NetChangeListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        receiver.onReceive(context, null); // the network found at start is the first change: on Wi-Fi, on4GToWifi
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopWatch() {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // not watching
        }
    }

    public static boolean hasNet(Context context) {
        return currentType(context) != -1;
    }

    /** -1 without a connected network, else the ConnectivityManager type. */
    private static int currentType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}
