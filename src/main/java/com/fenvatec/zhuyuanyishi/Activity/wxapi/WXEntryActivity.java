/*
 * Receives WeChat SDK results for login and share requests, acts on them and then closes itself.
 * onCreate and onNewIntent both pass the intent to the IWXAPI, which calls back into onResp; onReq
 * does nothing. For a successful login, onResp exchanges the returned code for an openid through
 * an HTTP GET and posts the openid as event 10 on the EventBus. A successful share shows a toast
 * and posts event 36. Every onResp call ends with finish.
 */
package com.fenvatec.zhuyuanyishi.Activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.example.EventMessage;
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
     * Holds the code from the most recent successful login response; it starts out empty.
     */
    private String authCode = "";
    private boolean registered;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The boolean argument is the SDK's signature-check flag, which is turned off here.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when a running instance is
        // reused. handleIntent then dispatches that intent to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.e(resp.toString()+";"+resp.getType()+";"+resp.errCode);
        // Any error code other than the three cases below shows nothing and goes straight to
        // finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The cast relies on the type check above, because only a SendAuth response
                    // carries a code.
                    authCode = ((SendAuth.Resp)resp).code;
                    RequestParams params = new RequestParams("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WECHAT_APP_ID" + "&secret=" + "YOUR_WECHAT_APP_SECRET" + "&code=" + authCode + "&grant_type=" + "authorization_code");
                    // xUtils runs the GET asynchronously and delivers the body as a JSONObject.
                    // Because finish runs right after this call, these callbacks can run after the
                    // activity has closed. They touch no activity state.
                    x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                        /**
                         * 从返回结果中取出 openid 并发出事件
                         * @param json oauth2/access_token获取的json信息
                         */
                        public void postOpenId(JSONObject json) {
                            // optString returns an empty string when the reply has no openid
                            // field, so event 10 can carry an empty value.
                            if (EmptyUtils.isNotEmpty(json)) {
                                String openid = json.optString("openid");
                                // 微信  拿到openid
                                EventBus.getDefault().post(new EventMessage(10,openid));
                            }

                        }

                        @Override
                        public void onSuccess(JSONObject json) {
                            postOpenId(json);
                        }

                        // On a network or parse failure no event is posted, so listeners for event
                        // 10 get nothing.
                        @Override
                        public void onError(Throwable t, boolean b) {


                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    Toast.makeText(this, "微信分享成功", Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new EventMessage(36));
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "取消登录", Toast.LENGTH_LONG).show();
                break;
        }
        // This runs for every response code and type, even while the token request is still in
        // flight.
        this.finish();
    }
}
