/*
 * An empty Activity subclass that adds nothing to the platform's default behavior.
 */
package com.peltavio.jishigj.Activity.wxapi;

import android.app.Activity;

public class WBShareActivity extends Activity {
}
