/*
 * Handles WeChat Pay results: onCreate reads the stored pay type, then hands the launching intent
 * to the WeChat API, which calls onResp, and onNewIntent does the same for later intents. Only pay
 * responses are acted on. A success posts event code 9, and for pay types 2222 or 3333 it also
 * restarts MainActivity, while a cancel or another error shows a toast. The activity finishes
 * after every response.
 */
package com.peltavio.jishizj.Activity.wxapi;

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

    //支付类
    private WxPayHelper payHelper;
    //微信支付api
    private IWXAPI wxApi;

    private static final String TAG = "WXPayEntryActivity";
    private ProgressDialog progressDialog;
    private static OrderInfo orderInfo;
    private int payType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

        payHelper = new WxPayHelper(this);
        // Must come before handleIntent, because handleIntent is what delivers onResp, which reads
        // payType.
        loadPayType();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    public void loadPayType() {
        // Passes 0 as the fallback for "WXPayType"; 0 or any value other than 2222 and 3333 takes
        // the plain finish path on success.
        payType = (int) PreferenceUtils.get(this, "WXPayType", 0);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);
        // payType is not reread here, so this intent is judged with the value loaded in onCreate.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    //支付完成后，微信会跳转到这里。
    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "onPayFinish, errCode = " + resp.errCode);
        // 0 成功
        // -1 一般错误
        // -2 用户取消
        // -3 发送失败
        // -4 为授权
        // -5 不支持
        Log.e(TAG, "-------------------onPayFinish, errCode = " + resp.errCode);
        Log.e(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Responses of any other type skip every branch and only reach the final finish().
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {

                LogUtils.e(payType);
                // Example: a stored type of 3333 closes this screen and MainActivity.instance,
                // which must be non-null here, then starts a fresh MainActivity before posting
                // event 9.
                if (payType == 2222 || payType == 3333) {
                    finish();
                    MainActivity.instance.finish();
                    startActivity(new Intent(WXPayEntryActivity.this, MainActivity.class));
                    EventMessage message = new EventMessage(9);
                    org.greenrobot.eventbus.EventBus.getDefault().post(message);
                } else {
                    finish();
                    EventMessage message = new EventMessage(9);
                    org.greenrobot.eventbus.EventBus.getDefault().post(message);
                }

            } else if (resp.errCode == -2) {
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
        // Finishes non-pay responses; for pay responses it repeats the finish() each branch
        // already called.
        finish();
    }


    /**
     * For message what 1 this handler blocks its looper thread for 3000 ms; other messages get
     * only the base handling.
     */
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (1 == message.what) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
