/*
 * Declares an empty Activity subclass with no behaviour of its own.
 */
package com.fenvatec.yixuegaojizhicheng.Activity.wxapi;

import android.app.Activity;

public class WBShareActivity  extends Activity {
}
