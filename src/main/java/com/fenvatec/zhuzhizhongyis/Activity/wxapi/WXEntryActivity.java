/*
 * Handles WeChat SDK callbacks for login authorisation and for message sharing, and turns them
 * into toasts and EventBus posts. onCreate and onNewIntent both pass the current intent to the
 * IWXAPI, which calls back onResp; onReq ignores requests. When an auth response succeeds, its
 * one-time code is sent over HTTP in exchange for an access-token JSON, and the openid from that
 * JSON is posted as EventMessage(10, openId). A successful share instead posts EventMessage(36).
 * Every call to onResp ends by finishing the activity, so the token request can complete after the
 * activity has gone.
 */
package com.fenvatec.zhuzhizhongyis.Activity.wxapi;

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
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first.
     */
    private IWXAPI wxApi;
    private boolean pending;
    /**
     * Holds the auth code from the latest successful login response. It stays empty until one
     * arrives and is overwritten by each later one.
     */
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API is created and registered under the same app id before any intent is handled, so
        // the handleIntent call below can dispatch to onResp.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        wxApi.registerApp("YOUR_WX_APP_ID");
        // Passes the launching intent to the SDK, which calls back onReq or onResp on this
        // activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent makes getIntent() return this newer intent, because an existing instance is
        // reused rather than recreated.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Logs the response, its type and its error code before any branching, so even responses
        // that are ignored later still get logged.
        LogUtils.e(baseResp.toString()+";"+baseResp.getType()+";"+baseResp.errCode);

        // Branches on the result code. Any code other than the three handled ones reaches default
        // and only finishes the activity.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //取消登录
                Toast toast = Toast.makeText(this, "取消登录", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //登录失败
                Toast toast2 = Toast.makeText(this, "登录失败", Toast.LENGTH_LONG);
                toast2.show();
                VdsAgent.showToast(toast2);
                break;
            case BaseResp.ErrCode.ERR_OK:
                //登录成功
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The cast holds only because the type was checked as an auth response just
                    // above.
                    code = ((SendAuth.Resp) baseResp).code;
                    // The code is appended to the token URL as it is, with no encoding.
                    RequestParams params = new RequestParams("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code");
                    // Runs asynchronously. onError, onCancelled and onFinished are empty, so a
                    // failed request posts nothing and shows nothing.
                    x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            parseOpenId(result);
                        }

                        @Override
                        public void onError(Throwable throwable, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cancelledException) {

                        }

                        @Override
                        public void onFinished() {

                        }

                        public void parseOpenId(JSONObject jsonObject) {
                            // A null or empty result is skipped. optString returns an empty string
                            // when openid is missing, so a response without it still posts an
                            // event with an empty id.
                            if (EmptyUtils.isNotEmpty(jsonObject)) {
                                String openId = jsonObject.optString("openid");
                                LogUtils.e(openId);
                                // Subscribers receive an EventMessage built from 10 and the
                                // openid.
                                EventBus.getDefault().post(new EventMessage(10,openId));
                            }
                        }
                    });
                //分享成功
                } else if(baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
                    // Shown only for a successful share. A successful response of any type other
                    // than auth or share shows nothing.
                    Toast toast3 = Toast.makeText(this, "微信分享成功", Toast.LENGTH_LONG);
                    toast3.show();
                    VdsAgent.showToast(toast3);
                    EventBus.getDefault().post(new EventMessage(36));
                }
                break;
            default:
                break;
        }
        // This finish runs on every path, even before the token request started above has
        // returned.
        finish();
    }
}
