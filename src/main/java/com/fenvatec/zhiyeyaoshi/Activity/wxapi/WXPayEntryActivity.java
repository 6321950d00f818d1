/*
 * Receives WeChat Pay's result and routes it to the rest of the app. onCreate loads a pay type
 * saved in preferences, then passes the intent to the WeChat API, which calls onResp. Only pay
 * responses are acted on: success posts EventMessage 9, and for pay types 2222 or 3333 it first
 * restarts MainActivity; a cancel (-2) or any other error shows a toast. The activity finishes on
 * every path.
 */
package com.fenvatec.zhiyeyaoshi.Activity.wxapi;

import android.annotation.SuppressLint;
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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
    private static final String LOG_TAG = "WXPayEntryActivity";

    private IWXAPI wxApi;

    private ProgressDialog progressDialog;
    private WxPayHelper payHelper;
    private static OrderInfo orderInfo;


    /**
     * For a message with what 1, blocks the thread this handler runs on for 3000 ms; any other
     * message does nothing.
     */
    @SuppressLint("HandlerLeak")
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(1 == msg.what){
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        payHelper = new WxPayHelper(this);
        // Loads payType before handleIntent so onResp reads the stored value rather than the
        // field's default.
        loadPayType();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");//获取wxApi的实例对象
        wxApi.handleIntent(getIntent(), this);//wxApi处理意图
    }
    private int payType;
    public  void loadPayType(){
        // A missing key yields 0, which onResp treats like any pay type other than 2222 or 3333.
        payType = (int)PreferenceUtils.get(this,"WXPayType",0);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // payType is not reloaded here, so a reused instance keeps the value read in onCreate.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp resp) {
        Log.e(LOG_TAG, "onPayFinish, errCode = " + resp.errCode);

        Log.e(LOG_TAG, "-------------------onPayFinish, errCode = " + resp.errCode);
        Log.e(LOG_TAG, "onPayFinish, errCode = " + resp.errCode);
        // Responses of any other type skip every branch and only reach finish at the end.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {// 支付成功

                LogUtils.e(payType);
                // E.g. stored 3333: this activity and MainActivity.instance are finished, a new
                // MainActivity is started, then event 9 is posted; stored 0 only finishes and
                // posts.
                if(payType==2222||payType==3333){
                    finish();
                    MainActivity.instance.finish();
                    startActivity(new Intent(this,MainActivity.class));
                    EventBus.getDefault().post(new EventMessage(9));
                }else{
                    finish();
                    EventBus.getDefault().post(new EventMessage(9));
                }

            } else if (resp.errCode == -2) { // 取消支付
                Toast toast = Toast.makeText(getApplicationContext(), "取消支付",
                        Toast.LENGTH_SHORT);
                toast.show();
                finish();
            } else {
                LogUtils.e("微信支付errorcode"+resp.errCode);
                Toast toast = Toast.makeText(getApplicationContext(), "支付失败",
                        Toast.LENGTH_SHORT);
                toast.show();
                finish();
            }
        }
        finish();
    }
}
