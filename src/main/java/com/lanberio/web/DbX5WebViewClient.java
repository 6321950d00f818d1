/*
 * Navigation client for the com.tencent.smtt WebView, mirroring DbWebViewClient: links load in the
 * same view, errors are logged, and SSL errors get the default handling.
 */
package com.lanberio.web;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class DbX5WebViewClient extends WebViewClient {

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
        // Defers to the SDK's default SSL error handling.
        super.onReceivedSslError(view, handler, error);
    }
}
