// Stand-in for Umeng share (not served). The real service gets the platform apps' answers through
// onActivityResult; this stand-in opens no platform app, so there is no answer to take.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 没有打开过平台应用，没有结果要处理
    }
}
