/*
 * Chrome client for the android.webkit WebView that keeps default alert handling, ignores page
 * titles and only reports progress changes to VdsAgent.
 */
package com.lanberio.web;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class DbWebChromeClient extends WebChromeClient {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Start and end are reported back to back with nothing in between, so no progress display
        // is updated here.
        VdsAgent.onProgressChangedStart(view, newProgress);
        VdsAgent.onProgressChangedEnd(view, newProgress);
    }

}
