/*
 * Declares an Activity subclass that adds no members or behavior of its own.
 */
package com.peltavio.nkzzys.Activity.wxapi;

import android.app.Activity;

public class WBShareActivity extends Activity {
}
