/*
 * An empty Activity subclass with no behavior of its own.
 */
package com.peltavio.hlgjzc.Activity.wxapi;

import android.app.Activity;

public class WBShareActivity extends Activity {

}
