/*
 * Receives WeChat's replies to login and share requests. onCreate and onNewIntent pass the current
 * intent to the WeChat API, which calls onResp. A successful login's one-time code is exchanged
 * over HTTP for a token JSON, and its openid is posted as EventMessage 10; a successful share
 * posts EventMessage 36. onResp finishes the activity on every path, while the token request
 * completes later.
 */
package com.fenvatec.zhiyeyaoshi.Activity.wxapi;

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
    private IWXAPI wxApi;
    /**
     * Holds the code from the most recent successful login response; each new one overwrites it.
     */
    private String authCode = "";
    private boolean hasAuthorized;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created and the app registered before handleIntent, since handling
        // dispatches the response to this activity's onResp.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the one just delivered when this
        // activity instance is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests initiated from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result = "";
        LogUtils.e(baseResp.toString()+";"+baseResp.getType()+";"+baseResp.errCode);
        // Only errCode picks the branch; any code other than denied, cancelled or OK shows nothing
        // and just reaches finish.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "登录失败";
                Toast.makeText(WXEntryActivity.this, result, Toast.LENGTH_LONG).show();

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //发送取消
                result = "取消登录";
                Toast.makeText(WXEntryActivity.this, result, Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        authCode = ((SendAuth.Resp) baseResp).code;
                        // The code goes into the query string of the token-exchange request as is.
                        RequestParams request = new RequestParams("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=" +
                                "YOUR_WX_APP_SECRET&code="+authCode+"&grant_type=authorization_code");

                        // Runs asynchronously and completes after finish below; the error and
                        // cancel callbacks are empty, so a failed exchange posts nothing.
                        x.http().get(request, new Callback.CommonCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                handleTokenResponse(result);
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {
                            }

                            @Override
                            public void onFinished() {
                            }

                            // Posts only for a non-empty body; if openid is absent, optString
                            // yields an empty string and that is what EventMessage 10 carries.
                            public void handleTokenResponse(JSONObject result){
                                if (EmptyUtils.isNotEmpty(result)) {
                                    String openId = result.optString("openid");
                                    LogUtils.e(openId);
                                    EventBus.getDefault().post(new EventMessage(10,openId));
                                }
                            }
                        });
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Toast.makeText(this, "微信分享成功", Toast.LENGTH_LONG).show();//弹出分享成功的消息
                        EventBus.getDefault().post(new EventMessage(36));
                        break;
                    default:
                        break;

                }
                break;
            default:
                break;
        }
        // Closes the activity whatever the outcome, including codes that matched no case.
        finish();
    }
}
