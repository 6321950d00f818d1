/*
 * Receives the WeChat Pay result, decides where the app goes next and closes itself. onCreate
 * shows the pay_result layout, reads the stored payment type and passes the launching intent to
 * the IWXAPI, which calls onResp. onNewIntent repeats that hand-off when a running instance is
 * reused. onResp acts only on pay responses: success posts event 9, and for two payment types it
 * also replaces the running MainActivity. Cancel and failure show a toast instead. Every onResp
 * call ends with finish.
 */
package com.fenvatec.zhuguanjishi.Activity.wxapi;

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
import com.example.util.PreferenceUtils;
import com.example.util.WxPayHelper;
import com.example.EventMessage;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenvatec.zhiyeyishi.Activity.R;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;
	private ProgressDialog progressDialog;//进度条
	private WxPayHelper payManager;
	private static OrderInfo orderInfo;
	private int payType;// 支付方式
	private static final String TAG = "WXPayEntryActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pay_result);
        payManager = new WxPayHelper(this);
        // payType must be loaded before handleIntent because onResp reads it. onNewIntent does not
        // reload it, so a reused instance keeps the value read at creation.
        loadPayType();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    /**
     * 读取支付方式
     */
    public void loadPayType() {
        // The cast requires the stored preference to be an Integer; 0 is passed as the fallback
        // value.
        payType = (Integer) PreferenceUtils.get(this, "WXPayType", 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a message with what equal to 1 is handled, and it blocks the handler's thread
            // for 3000 ms.
            if (1 == msg.what) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
            }
        }
    };
    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "onPayFinish, errCode = " + resp.errCode);
        Log.e(TAG, "-------------------onPayFinish, errCode = " + resp.errCode);
        Log.e(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Responses of any other type skip every branch and reach only the final finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                LogUtils.e(payType);
                // For payType 2222 or 3333, the MainActivity held in its static instance field is
                // finished and a new one is started before event 9 is posted. Any other value,
                // including the fallback 0, only posts the event.
                if (payType == 2222
                        || payType == 3333) {
                    finish();
                    MainActivity.instance.finish();
                    startActivity(new Intent(WXPayEntryActivity.this,MainActivity.class));
                    EventBus.getDefault().post(new EventMessage(9));
                } else {
                    finish();
                    EventBus.getDefault().post(new EventMessage(9));
                }

            } else if (resp.errCode == -2) {
                // -2 is the SDK's user-cancel code. Every other nonzero code is treated as a
                // failure below.
                Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                LogUtils.e("微信支付errorcode"+resp.errCode);
                Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // This runs for every response, including after a branch above has already called finish.
        finish();
    }
}
