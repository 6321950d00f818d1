/*
 * Receives WeChat SDK callbacks for login and sharing: onCreate and onNewIntent pass each incoming
 * intent to the IWXAPI, which calls back onResp. When login is granted, onResp exchanges the
 * returned code for an openid over HTTP and publishes it through EventBus. A successful share
 * shows a toast and posts its own event. A denied or cancelled login only shows a toast. The
 * activity finishes after every response, so results reach the rest of the app only through
 * EventBus events.
 */
package com.peltavio.hushicj.Activity.wxapi;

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

	/**
	 * Created in onCreate and reused by onNewIntent, which relies on onCreate having run first.
	 */
	private IWXAPI   wxApi;
	private boolean isHandled;



	/**
	 * Holds the code from the latest granted SendAuth response, used only to build the
	 * token-exchange URL.
	 */
	private String authCode="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		wxApi.registerApp("YOUR_WX_APP_ID");
		// handleIntent parses the launching intent and dispatches its result to onReq or onResp on
		// this object.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent instead of the one the
		// activity was created with.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.e(resp.toString()+";"+
				resp.getType()+";"+resp.errCode
		);
		// An errCode with no case here, such as a failed send, skips every branch and only reaches
		// finish() below.
		switch (resp.errCode){
			case BaseResp.ErrCode.ERR_AUTH_DENIED: {//用户拒绝授权
				Toast toast = Toast.makeText(this,"登录失败", Toast.LENGTH_LONG);
				toast.show();
				VdsAgent.showToast(toast);
				break;
			}
			case BaseResp.ErrCode.ERR_USER_CANCEL: {//用户取消
				Toast toast = Toast.makeText(this,"取消登录", Toast.LENGTH_LONG);
				toast.show();
				VdsAgent.showToast(toast);
				break;
			}
			case BaseResp.ErrCode.ERR_OK://用户同意
				if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
					// The cast holds because the response type was just checked to be
					// COMMAND_SENDAUTH.
					authCode = ((SendAuth.Resp)resp).code;
					//用授权码换取openid
					String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+
							authCode+"&grant_type=authorization_code";
					RequestParams request = new RequestParams(url);
					// The request runs asynchronously, so finish() below normally runs before
					// onSuccess. The openid therefore travels by EventBus rather than back to this
					// activity.
					x.http().get(request, new Callback.CommonCallback<JSONObject>() {
						@Override
						public void onSuccess(JSONObject result) {
							handleAuthResult(result);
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
						public void handleAuthResult(JSONObject response){
							if(EmptyUtils.isNotEmpty(response)) {
								// optString returns an empty string when the key is absent, so a
								// reply with no openid field still posts event 10, carrying an
								// empty string.
								String openid = response.optString("openid");
								LogUtils.e(openid);
								org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(10,openid));
							}
						}
					});
				}
				else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
					// A successful share is reported both by this toast and by EventMessage code
					// 36, which has no payload.
					Toast toast = Toast.makeText(this,"微信分享成功", Toast.LENGTH_LONG);
					toast.show();
					VdsAgent.showToast(toast);
					org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(36));
				}
				// An ERR_OK response of any other type just breaks out and finishes.
				break;
		}
		// Every response closes the activity here, whatever its code or type.
		finish();

	}

}
