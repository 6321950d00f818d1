/*
 * Receives the WeChat SDK's payment result: onCreate reads a stored pay type from preferences,
 * then passes the launching intent to the IWXAPI, which calls back onResp. On a successful
 * payment, onResp closes the screen and posts EventMessage code 9. For pay types 2222 and 3333 it
 * also replaces the running MainActivity with a new one. A cancelled or failed payment shows a
 * toast instead, and every response ends with finish().
 */
package com.peltavio.hushizj.Activity.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.example.Activity.MainActivity;
import com.example.Bean.OrderInfo;
import com.example.EventMessage;
import com.example.util.WxPayHelper;
import com.example.util.PreferenceUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenvatec.zhiyeyishi.Activity.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String logTag = "WXPayEntryActivity";

	private IWXAPI wxApi;
	private WxPayHelper payManager;

	private static OrderInfo payOrder;
	private ProgressDialog progressDialog;
	/**
	 * Loaded once in onCreate from the WXPayType preference; onNewIntent does not reload it.
	 */
	private int payType;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        payManager = new WxPayHelper(this);
		// Read before handleIntent so that onResp sees the stored pay type.
		readPayType();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

	public void readPayType() {
		// Defaults to 0 when the preference is unset, which sends a success down the plain branch
		// in onResp.
		payType = (int) PreferenceUtils.get(WXPayEntryActivity.this, "WXPayType", 0);
	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	 	Log.e(logTag, "onPayFinish, errCode = " + resp.errCode);
	 	Log.e(logTag, "-------------------onPayFinish, errCode = " + resp.errCode);
        Log.e(logTag, "onPayFinish, errCode = " + resp.errCode);
		// Only pay responses are examined; any other type falls straight through to the finish()
		// at the end.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {
				LogUtils.e(payType);
				// For 2222 or 3333, the static MainActivity.instance is finished and a new
				// MainActivity is started before event 9 is posted, so the user lands on a fresh
				// main screen.
				if (payType == 2222 || payType == 3333) {
					finish();
					MainActivity.instance.finish();
					startActivity(new Intent(this,MainActivity.class));
					org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(9));
				} else {
					finish();
					org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(9));
				}
			} else if (resp.errCode == -2) {
				// -2 is the SDK's user-cancel code (ERR_USER_CANCEL).
				Toast toast = Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT);
				toast.show();
				VdsAgent.showToast((Toast) toast);
				finish();
			} else {
				// Any other non-zero code, for example -1, is logged and reported to the user as a
				// failure.
				LogUtils.e("微信支付errorcode" + resp.errCode);
				Toast toast = Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT);
				toast.show();
				VdsAgent.showToast((Toast) toast);
				finish();
			}
		}
		// Runs for every response, so non-pay responses also close the screen.
		finish();
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the activity. A message
	 * with what == 1 blocks that thread for 3000 ms, and other values do nothing.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (1 == msg.what) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	};
}
