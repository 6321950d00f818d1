/*
 * Shows a playback room in a WebView and keeps the screen on while the activity is in front.
 * onCreate chooses the address: an "open_url" extra wins; otherwise room and user extras feed
 * generateUrl, which builds a signed query. When getIntent returns null, a fixed site address is
 * used. init then configures the WebView, wires the back button and loads that address, so url
 * must be set before init runs. Lifecycle callbacks pass pause and resume on to the WebView and
 * destroy it at the end, and startDefPlayBackActivity launches the open_url path.
 */
package com.lanberio.def.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.fenvatec.zhiyeyishi.Activity.R;
import com.lanberio.common.BaseActivity;
import com.lanberio.util.EncryptUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DefPlaybackActivity extends BaseActivity {
	/**
	 * Extra key shared by onCreate and startDefPlayBackActivity, so both sides read and write the
	 * same name.
	 */
	private static final String OPENURL = "open_url";
	private WebView mWebView;
	private Button backButton;
	private String title;
	/**
	 * timestamp is fixed when the activity object is created, so every URL this instance builds
	 * carries the same value.
	 */
	String nickname,partner,roomId, timestamp =  String.valueOf(System.currentTimeMillis());
	String baseUrl = "https://api.lanberio.com/api/v3/room/enter?";
	/**
	 * userRole defaults to "2" and is one of the signed parameters, so changing it changes the
	 * sign.
	 */
	String uid,appKey, sign, url,userRole="2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);          //屏幕常亮；
		Intent intent = getIntent();
		if (intent != null) {
			String openUrl = intent.getStringExtra(OPENURL);
			if (openUrl != null) {
				// On this path title stays null, so the title view shows empty text.
				url = openUrl;

			} else {
				// Missing extras become empty strings rather than null, because
				// StringBuffer.append would otherwise write the text "null" into both the query
				// and the signed string.
				appKey = intent.getStringExtra("appKey")!=null?intent.getStringExtra("appKey"):"";
				nickname = intent.getStringExtra("nickname")!=null?intent.getStringExtra("nickname"):"";
				partner = intent.getStringExtra("partner")!=null?intent.getStringExtra("partner"):"";
				roomId = intent.getStringExtra("roomId")!=null?intent.getStringExtra("roomId"):"";
				uid = intent.getStringExtra("uid")!=null?intent.getStringExtra("uid"):"";
				title = intent.getStringExtra("title")!=null?intent.getStringExtra("title"):"在线回放";
				generateUrl();
			}
		}else{
			url ="http://www.lanberio.com";
		}

		init();


	}

	/**
	 * Builds the query in a fixed order, for example
	 * nickname=Ann&partner=p1&roomId=42&timestamp=T&uid=7&userRole=2. It signs that string with
	 * appKey appended, then adds "&sign=" and the result, and prefixes baseUrl to form url.
	 * Reordering the appends or changing any value yields a different sign.
	 */
	public void generateUrl() {
		StringBuffer params = new StringBuffer();
		params.append("nickname=").append(nickname).append("&")
				.append("partner=").append(partner).append("&")
				.append("roomId=").append(roomId).append("&")
				.append("timestamp=").append(timestamp).append("&")
				.append("uid=").append(uid).append("&")
				.append("userRole=").append(userRole);

		// The sign is computed before "&sign=" is appended, so it covers only the six parameters
		// plus appKey and never itself.
		sign = EncryptUtils.MD5(params.toString() + appKey);
		url = baseUrl+params.append("&").append("sign=").append(sign).toString();


	}

	/**
	 * 加载控件
	 */

	private TextView tvclassTitle;

	/**
	 * Binds the views, sets the title, configures the WebView and its two clients, and finally
	 * loads url. Loading comes last so the clients are already installed for the first page.
	 */
	private void init() {

		mWebView = (WebView) findViewById(R.id.webview);
		backButton = (Button) findViewById(R.id.portrait_back);
		backButton.setClickable(true);
		tvclassTitle = (TextView) findViewById(R.id.tv_class_title);
		tvclassTitle.setText(title);
		WebSettings mWebSettings = mWebView.getSettings();

		mWebSettings.setDefaultTextEncodingName("utf-8");
		mWebSettings.setJavaScriptEnabled(true);
		//设置支持js交互
		mWebSettings.setDomStorageEnabled(true);
		//设置支持本地存储
		mWebSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
		mWebSettings.setAppCacheEnabled(true);//设置缓存
		mWebSettings.setLoadWithOverviewMode(true);

		// setMediaPlaybackRequiresUserGesture only exists above JELLY_BEAN; turning it off lets
		// playback start without a tap.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			mWebSettings.setMediaPlaybackRequiresUserGesture(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on, http resources inside an https page are blocked.
			mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		// The chrome client only brackets the default progress handling with VdsAgent calls, and
		// it is registered with both the WebView and VdsAgent.
		WebChromeClient chromeClient = new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				VdsAgent.onProgressChangedStart(webView, newProgress);
				super.onProgressChanged(webView, newProgress);
				VdsAgent.onProgressChangedEnd(webView, newProgress);
			}
		};
		mWebView.setWebChromeClient(chromeClient);
		VdsAgent.setWebChromeClient(mWebView, chromeClient);


		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				webView.loadUrl(url);
				VdsAgent.loadUrl(webView, url);
				return true;
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				CookieManager cookieManager = CookieManager.getInstance();

				// From Lollipop on, this WebView accepts third-party cookies once a page finishes.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cookieManager.setAcceptThirdPartyCookies(mWebView, true);

				cookieManager.getCookie(url);
				super.onPageFinished(webView, url);
			}

			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
				// Any certificate error cancels the load, so such pages never display.
				sslErrorHandler.cancel();
			}
		});



		/***
		 * 返回
		 */
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The isFinishing check stops repeated taps from calling finish again.
				if(!DefPlaybackActivity.this.isFinishing())
					finish();
			}
		});
		mWebView.loadUrl(url);
		VdsAgent.loadUrl(mWebView, url);

	}

	@Override
	protected void onResume() {
		this.mWebView.onResume();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		// Keep-screen-on ends as soon as the activity leaves the foreground.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//清除屏幕常亮
		try {
			mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[])null);
			mWebView.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Clears the cache, including disk files, before destroying the view. The field is then
		// nulled, so any later use of mWebView throws.
		mWebView.clearCache(true);
		mWebView.destroy();
		mWebView = null;

		super.onDestroy();
	}

	/**
	 * 监听返回键：横屏时切回竖屏，竖屏时关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// In landscape, Back rotates to portrait and consumes the event; in portrait it finishes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Passes only open_url, so onCreate skips signing and no title extra is set.
	 */
	public static void startDefPlayBackActivity(Activity activity,
			String openUrl) {
		Intent intent = new Intent();
		intent.putExtra(OPENURL, openUrl);
		intent.setClass(activity, DefPlaybackActivity.class);
		activity.startActivity(intent);
	}
}
