/*
 * An empty Activity subclass that adds nothing to the platform Activity.
 */
package com.peltavio.yxzjzc.Activity.wxapi;

import android.app.Activity;

public class WBShareActivity extends Activity {

}
