/*
 * Handles WeChat SDK callbacks for login and sharing, exchanges a login authorization code for an
 * openid over HTTP, and reports outcomes through toasts and EventBus messages. onCreate and
 * onNewIntent both pass the current intent to the IWXAPI, which calls back onResp, while onReq
 * ignores requests. On a successful login, onResp builds the OAuth access-token URL from the
 * returned code and fetches it asynchronously with xUtils, and the callback posts the openid as
 * EventMessage 10. A successful share posts EventMessage 36, and denied or cancelled logins only
 * show a toast. Every response ends with finish(), without waiting for the HTTP reply.
 */
package com.peltavio.wkgjzc.Activity.wxapi;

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
    private boolean pending;
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI api;
    private String code = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The false argument turns off the SDK's signature check, and registerApp then registers
        // the same app id with WeChat.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Parses the launching intent's WeChat data and dispatches it to onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);

    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before the SDK parses it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.e(baseResp.toString() + ";" + baseResp.getType() + ";" + baseResp.errCode);
        // Branches on the error code first and checks the response type only inside the success
        // case, so a success of any other type just closes the activity.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //微信登陆回调code
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    //口令
                    code = ((SendAuth.Resp) baseResp).code;
                    // The token URL carries the app credentials and the one-time code, with
                    // grant_type set to authorization_code.
                    String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
                            + code + "&grant_type=authorization_code";
                    RequestParams req = new RequestParams(url);
                    // The request is asynchronous, so onResp goes on to finish() at once, and the
                    // callback touches only EventBus. onError and onCancelled do nothing, so no
                    // message is posted in those cases.
                    x.http().get(req, new Callback.CommonCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject o) {
                            postOpenId(o);
                        }


                        @Override
                        public void onError(Throwable throwable, boolean b) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException e) {

                        }

                        @Override
                        public void onFinished() {
                        }

                        public void postOpenId(JSONObject response) {
                            if (EmptyUtils.isNotEmpty(response)) {
                                // optString returns an empty string when the reply has no openid
                                // field, so a reply without one still posts EventMessage 10
                                // carrying "".
                                String openid = response.optString("openid");
                                LogUtils.e(openid);
                                EventBus.getDefault().post(new EventMessage(10, openid));
                            }
                        }

                    });
                }
                //分享
                else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    Toast toast = Toast.makeText(this, "微信分享成功", Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                    // Posted after the toast is shown, and unlike the login event it carries no
                    // payload.
                    EventBus.getDefault().post(new EventMessage(36));
                }
                break;
            //用户拒绝授权
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                Toast toast = Toast.makeText(this, "登录失败", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                break;
            }
            //用户取消登录
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                Toast toast = Toast.makeText(this, "取消登录", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                break;
            }
            // Other error codes show nothing and go straight to finish().
            default:
                break;
        }
        // Runs for every response, so the activity closes after each callback.
        finish();

    }
}
