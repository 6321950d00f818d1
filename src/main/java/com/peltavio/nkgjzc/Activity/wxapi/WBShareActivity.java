/*
 * Empty Activity subclass with no members or overridden lifecycle methods.
 */
package com.peltavio.nkgjzc.Activity.wxapi;

import android.app.Activity;

public class WBShareActivity  extends Activity  {

}
