/*
 * Empty Activity subclass with no members or overridden lifecycle methods.
 */
package com.peltavio.jishizj.Activity.wxapi;

import android.app.Activity;

public class WBShareActivity  extends Activity  {

}
