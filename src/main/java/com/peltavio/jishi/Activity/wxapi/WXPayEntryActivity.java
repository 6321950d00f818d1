/*
 * Receives WeChat pay results and routes the app afterward. onCreate shows the pay_result layout,
 * reads a stored pay type from preferences, and passes the launching intent to the WeChat API,
 * which reports back through onResp; onNewIntent repeats this for later intents. onResp acts only
 * on responses of type 5. On success it posts message 9, and for stored pay types 2222 or 3333 it
 * also finishes MainActivity.instance and starts a new MainActivity. A code of -2 or any other
 * code shows a toast, and the activity finishes in every case.
 */
package com.peltavio.jishi.Activity.wxapi;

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
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenvatec.zhiyeyishi.Activity.R;

import org.greenrobot.eventbus.EventBus;

/**
 * type:5
 * 微信回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private static OrderInfo orderInfo;

    private ProgressDialog progressDialog;


    private IWXAPI wxApi;


    private WxPayHelper payHelper;

    /**
     * Read from the "WXPayType" preference and compared in onResp to choose whether success
     * restarts MainActivity.
     */
    private int payType;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        //微信支付
        payHelper = new WxPayHelper(this);

        // Loaded before handleIntent, which can deliver the result to onResp, so the pay type is
        // already set there.
        loadPayType();

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        wxApi.handleIntent(getIntent(), this);
    }

    /**
     * 加载SP中保存的支付方式
     */
    public void loadPayType() {
        // The cast expects PreferenceUtils.get to return an Integer for this key; the default 0
        // leads to the plain success path.
        payType = (int) PreferenceUtils.get(this, "WXPayType", 0);
    }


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

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it from here on.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "onPayFinish, errCode = " + resp.errCode);
        Log.e(TAG, "-------------------onPayFinish, errCode = " + resp.errCode);
        Log.e("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

        // Responses of any other type skip all branches and only reach the finish at the end.
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                LogUtils.e(payType);


                // For example, with a stored 2222 this screen and the existing MainActivity close
                // and a fresh MainActivity starts before message 9 is posted; with the default 0
                // only this screen closes and message 9 is posted.
                if (payType == 2222 || payType == 3333) {
                    finish();
                    MainActivity.instance.finish();

                    this.startActivity(new Intent(this, MainActivity.class));
                    EventBus.getDefault().post(new EventMessage(9));
                } else {
                    finish();
                    EventBus.getDefault().post(new EventMessage(9));
                }

            } else if (resp.errCode == -2) {
                // Shown for -2, while every nonzero code other than -2 is logged and gets the
                // failure toast below.
                Toast toast = Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                finish();
            } else {
                LogUtils.e("微信支付errorcode" + resp.errCode);
                Toast toast = Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                finish();
            }
        }
        // Runs for every response, so this screen never stays open after a result arrives.
        finish();
    }




}
