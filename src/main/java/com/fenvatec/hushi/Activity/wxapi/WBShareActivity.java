/*
 * An empty Activity subclass that adds nothing to the platform Activity.
 */
package com.fenvatec.hushi.Activity.wxapi;

import android.app.Activity;

public class WBShareActivity extends Activity {

}
