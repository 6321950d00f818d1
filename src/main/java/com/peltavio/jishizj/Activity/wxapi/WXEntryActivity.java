/*
 * Receives WeChat callbacks: on creation and on each new intent it hands the intent to the WeChat
 * API, which calls onResp. A successful login response gives a code that is traded over HTTP for a
 * token reply, whose openid is posted on the EventBus. A successful share shows a toast and posts
 * its own event, while denied or cancelled responses only show a toast. Every response ends with
 * finish(), without waiting for the HTTP reply.
 */
package com.peltavio.jishizj.Activity.wxapi;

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

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    private boolean pendingShare;
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI wxApi;
    private String authCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument false turns off the SDK's signature check for this API instance.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent when the running activity is
        // reused for a later WeChat callback.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    //微信返回的响应将回调到onResp方法
    public void onResp(BaseResp resp) {
        LogUtils.e(resp.toString() + ";" + resp.getType() + ";" + resp.errCode);

        // The result code is checked first, and the response type only for ERR_OK; any other code
        // falls through to finish() with no action.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                Toast toast = Toast.makeText(this, "登录失败", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                Toast toast = Toast.makeText(this, "取消登录", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                break;
            }
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    /**
                     * 登录成功
                     */
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        //拿到了微信返回的code,立马再去请求access_token
                        authCode = ((SendAuth.Resp) resp).code;
                        // grant_type=authorization_code asks the OAuth2 endpoint to exchange the
                        // one-time code for a token reply that includes the openid read below.
                        RequestParams requestBody = new RequestParams("https://api.weixin.qq.com/sns/oauth2/access_token?" +
                                "appid=" + "YOUR_WECHAT_APP_ID" +
                                "&secret=" + "YOUR_WECHAT_APP_SECRET" +
                                "&code=" + authCode +
                                "&grant_type=authorization_code");

                        // The request is asynchronous, so execution reaches break and finish()
                        // before the reply arrives; only onSuccess acts.
                        x.http().get(requestBody, new Callback.CommonCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject o) {
                                postOpenId(o);
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {

                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cancelledException) {

                            }

                            @Override
                            public void onFinished() {

                            }

                            // Uses only logging and the EventBus, so it still works after the
                            // activity has finished.
                            public void postOpenId(JSONObject jsonObject) {
                                if (EmptyUtils.isNotEmpty(jsonObject)) {
                                    // optString returns "" when the reply has no openid field, for
                                    // example an error body, so the event can carry an empty
                                    // string.
                                    String openId = jsonObject.optString("openid");
                                    LogUtils.e(openId);
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(10, openId));
                                }
                            }
                        });

                        break;
                    /**
                     * 分享成功
                     */
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: {
                        //分享成功后要做的操作
                        Toast toast = Toast.makeText(this, "微信分享成功", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                        // Event code 36 is posted with no payload after the success toast.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(36));
                        break;
                    }
                }
                break;
        }
        // Runs for every response, including unhandled codes and types.
        finish();
    }
}
