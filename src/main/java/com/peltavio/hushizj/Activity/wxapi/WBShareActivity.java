/*
 * Declares an empty Activity subclass with no behaviour of its own.
 */
package com.peltavio.hushizj.Activity.wxapi;

import android.app.Activity;

public class WBShareActivity extends Activity  {

}
