/*
 * Receives WeChat OpenSDK results for login and share requests and turns them into toasts or
 * EventBus events. Each intent from onCreate or onNewIntent goes to IWXAPI.handleIntent, which
 * calls back into onResp. After a successful login, the auth code is sent in an asynchronous
 * xUtils GET, and the reply posts the openid as event 10. A successful share shows a toast and
 * posts event 36, and every response ends in finish().
 */
package com.fenvatec.yaoxue.Activity.wxapi;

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

	private IWXAPI wxApi;
	private String authCode ="";
	private boolean handled;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The false flag turns off the SDK's signature check.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		wxApi.registerApp("YOUR_WX_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// Keeps getIntent() pointing at the newest intent.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}


	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {

		LogUtils.e(baseResp.toString()+";"+baseResp.getType()+";"+baseResp.errCode);

		// Other codes match no case and fall through to finish().
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:

				if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
					authCode = ((SendAuth.Resp) baseResp).code;
					// exchange the auth code for the user's openid
					String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET"+"&code="+authCode+"&grant_type=authorization_code";
					RequestParams requestParams = new RequestParams(url);
					// Runs asynchronously, so finish() executes before the reply; the callback
					// uses only EventBus.
					x.http().get(requestParams, new Callback.CommonCallback<JSONObject>() {
						@Override
						public void onSuccess(JSONObject o) {
							handleOpenId(o);
						}

						// Failure or cancellation posts nothing, so no openid event is sent.
						@Override
						public void onError(Throwable throwable, boolean b) {

						}

						@Override
						public void onCancelled(Callback.CancelledException cancelledException) {

						}

						@Override
						public void onFinished() {

						}

						public void handleOpenId(JSONObject response) {

							// optString gives an empty string when openid is absent, so event 10
							// can carry an empty id.
							if (EmptyUtils.isNotEmpty(response)) {
								String openid = response.optString("openid");
								LogUtils.e(response);

								EventBus.getDefault().post(new EventMessage(10, openid));
							}
						}
					});
				}else 	if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX ){

					Toast toast=Toast.makeText(this,"微信分享成功",Toast.LENGTH_LONG);
					toast.show();
					VdsAgent.showToast(toast);
					EventBus.getDefault().post(new com.example.EventMessage(36));
				}

				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:

				// The login-cancelled text is shown for any cancelled response, share included,
				// since the type is not checked.
				Toast toast=Toast.makeText(this,"取消登录",Toast.LENGTH_LONG);
				toast.show();
				VdsAgent.showToast(toast);
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:

				Toast toast1=Toast.makeText(this,"登录失败",Toast.LENGTH_LONG);
				toast1.show();
				VdsAgent.showToast(toast1);

				break;
		}
		// Reached for every response, handled or not.
		finish();
	}
}
