/*
 * Receives WeChat SDK callbacks for login and sharing. onCreate registers the app and hands the
 * launching intent to the API, and onNewIntent does the same for intents delivered to a running
 * instance, so each result arrives in onResp. On cancel or denial onResp shows a toast. On a
 * successful login it exchanges the authorization code for an openid with an HTTP GET and posts
 * that openid on EventBus as message 10. On a successful share it shows a toast and posts message
 * 36, and every response ends by finishing the activity.
 */
package com.peltavio.jishi.Activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.example.EventMessage;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * This instance is passed as the handler to handleIntent, so the SDK calls onReq and onResp here.
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    //从微信获取的权限码
    private String authCode = "";
    private boolean isRegistered;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册微信
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Parses the launching intent and calls back onReq or onResp on this handler if it carries
        // a WeChat result.
        api.handleIntent(getIntent(), this);
    }



    /*实现IWXAPIEventHandler接口，微信发送的请求将回调到 onReq onResq 方法*/

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);

        // Replaces the stored intent so later getIntent calls see this one rather than the one
        // that created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    /**
     * Requests that start in WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        LogUtils.e(baseResp.toString() + ";" + baseResp.getType() + ";" + baseResp.errCode);
        // Error codes not listed here skip every case, show nothing and fall through to finish.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL: {//发送取消
                Toast toast = Toast.makeText(WXEntryActivity.this, "取消登录", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                break;
            }
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {//发送被拒绝
                Toast toast = Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                break;
            }
            case BaseResp.ErrCode.ERR_OK://发送成功
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) { //微信登录
                    // The cast is valid only because the type was checked first; a share response
                    // under the same error code is not a SendAuth.Resp.
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    authCode = resp.code;
                    //用授权码换取 access_token 和 openid

                    String wxHttpAccessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID" +
                            "&secret=YOUR_WECHAT_APP_SECRET" +
                            "&code=" + authCode +
                            "&grant_type=authorization_code";

                    RequestParams params = new RequestParams(wxHttpAccessTokenUrl);

                    // The request runs asynchronously and is not awaited, so the finish below runs
                    // before the reply arrives.
                    x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject o) {
                            handleAuthResponse(o);
                        }

                        public void handleAuthResponse(JSONObject response) {
                            // A null or empty reply posts nothing; optString returns an empty
                            // string when the key is missing, so a JSON error reply still posts
                            // message 10 with an empty openid.
                            if (EmptyUtils.isNotEmpty(response)) {
                                String openid = response.optString("openid");

                                LogUtils.e(openid);
                                EventBus.getDefault().post(new EventMessage(10, openid));
                            }

                        }

                        // Failure, cancellation and completion are all ignored, so a failed
                        // exchange posts no event and shows the user nothing.
                        @Override
                        public void onError(Throwable throwable, boolean b) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cancelledException) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {      //判断是否是微信分享

                    Toast toast = Toast.makeText(WXEntryActivity.this, "微信分享成功", Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);

                    // Message 36 carries no payload and only signals that a share succeeded.
                    EventBus.getDefault().post(new EventMessage(36));



                }
                break;
        }

        // Reached after every branch of the switch, so this screen closes once any response is
        // handled.
        this.finish();

    }
}
