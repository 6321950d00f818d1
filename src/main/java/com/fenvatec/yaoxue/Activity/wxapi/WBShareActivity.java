/*
 * An Activity subclass with no members, behaving as a plain Activity.
 */
package com.fenvatec.yaoxue.Activity.wxapi;

import android.app.Activity;

public class WBShareActivity extends Activity {
}
