/*
 * Navigation client for the android.webkit WebView that loads each link in the same view, logs
 * load errors and leaves SSL errors to the default handling.
 */
package com.lanberio.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class DbWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads the link in this same view and reports it to VdsAgent; returning false also lets
        // the WebView carry on with the navigation itself.
        view.loadUrl(url);
        VdsAgent.loadUrl((View) view, url);

        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only the description is logged; errorCode and failingUrl are dropped.
        Log.e("webviewError:", description);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default handling cancels the load when an SSL error occurs.
        super.onReceivedSslError(view, handler, error);
    }
}
