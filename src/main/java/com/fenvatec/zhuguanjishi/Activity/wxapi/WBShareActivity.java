/*
 * Empty Activity subclass that adds nothing to the platform Activity behaviour.
 */
package com.fenvatec.zhuguanjishi.Activity.wxapi;

import android.app.Activity;

public class WBShareActivity extends Activity {
}
