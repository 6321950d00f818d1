/*
 * Chrome client for the com.tencent.smtt WebView, mirroring DbWebChromeClient: default alerts,
 * ignored titles, and progress reported only to VdsAgent.
 */
package com.lanberio.web;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class DbX5WebChromeClient extends WebChromeClient {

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
