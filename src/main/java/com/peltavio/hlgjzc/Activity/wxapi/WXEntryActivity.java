/*
 * Receives WeChat OpenSDK callbacks for login and sharing: each launching or new intent is handed
 * to the SDK, which then calls onResp. A successful login trades its code for an access token over
 * HTTP and posts the returned openid on the default EventBus. A successful share shows a toast and
 * posts its own event, and cancel or denial shows a toast. The activity always finishes at the end
 * of onResp, so the HTTP reply arrives after it has closed and reaches the rest of the app only
 * through EventBus.
 */
package com.peltavio.hlgjzc.Activity.wxapi;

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

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    /**
     * Holds the last authorization code; it starts empty and is overwritten by each successful
     * login response.
     */
    private String code = "";

    private boolean registered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API must be created and registered before handleIntent, which passes the launching
        // intent to onReq or onResp on this handler.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent the SDK is now handling.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.e(resp.toString() + ";" + resp.getType() + ";" + resp.errCode);
        // app发送消息给微信，处理返回消息的回调
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only SendAuth responses carry a code, so this type check guards the cast below.
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    code = authResp.code;
                    RequestParams requestParams = new RequestParams("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WX_APP_ID" + "&secret=" + "YOUR_WX_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code");
                    // The GET runs asynchronously and its reply is parsed to JSON; onError,
                    // onCancelled and onFinished do nothing, so a failed exchange posts no event
                    // at all.
                    x.http().get(requestParams, new Callback.CommonCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            // Skips a null or empty reply.
                            if (EmptyUtils.isNotEmpty(result)) {
                                // optString returns an empty string when the reply has no openid,
                                // and that value is still posted with event 10.
                                String openid = result.optString("openid");
                                LogUtils.e(result);
                                EventBus.getDefault().post(new EventMessage(10, openid));
                            }

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {
                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } else {
                    // Any other successful response type leads to no toast and no event.
                    if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        Toast toast = Toast.makeText(this, "微信分享成功", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                        EventBus.getDefault().post(new EventMessage(36));
                    }
                }
                break;
            // Error codes that no case matches show nothing and go straight to finish.
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                Toast toast = Toast.makeText(this, "取消登录", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                break;
            }
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                Toast toast = Toast.makeText(this, "登录失败", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                break;
            }
        }
        // This call runs for every response, even while the token request is still pending.
        finish();
    }
}
