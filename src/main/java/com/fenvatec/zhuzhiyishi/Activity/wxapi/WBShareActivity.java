/*
 * Empty activity that adds nothing to what Activity itself provides.
 */
package com.fenvatec.zhuzhiyishi.Activity.wxapi;

import android.app.Activity;

public class WBShareActivity extends Activity {
}
