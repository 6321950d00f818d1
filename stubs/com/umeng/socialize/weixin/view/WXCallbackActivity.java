// Stand-in for Umeng share's WeChat callback screen (not served): the Activity the app's WeChat handlers
// (wxapi.WXEntryActivity) extend; they handle WeChat's intents themselves.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
