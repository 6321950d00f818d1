/*
 * Shows a pushed web page: the title extra fills the header text and the link extra loads inside
 * an in-app WebView with JavaScript on.
 */
package com.example.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvatec.zhiyeyishi.Activity.R;

/**
 * 推送打开的网页：显示 title，在 WebView 中打开 link
 */
public class ADSActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_ads_title)).setText(intent.getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.wv_ads);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        String link = intent.getStringExtra("link");
        // Without a link extra the WebView stays blank and only the title shows.
        if (link != null) {
            webView.loadUrl(link);
        }
    }
}
