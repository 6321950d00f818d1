/*
 * Empty activity that adds nothing to what Activity itself provides.
 */
package com.fenvatec.zhuzhizhongyis.Activity.wxapi;

import android.app.Activity;

public class WBShareActivity extends Activity {
}
