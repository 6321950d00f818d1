/*
 * Bridges page JavaScript and native code. Methods marked @JavascriptInterface receive messages
 * from the page, trim wrapping characters where needed and pass them on to a SendServerInterface.
 * The static callJs overloads run script in a web view on its own thread. The bridge methods use
 * sendServerInterface without a null check, so the instance needs the one-argument constructor
 * before the page can call it.
 */
package com.lanberio.web;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.smtt.sdk.ValueCallback;

public class JsCallJava {
    SendServerInterface sendServerInterface;

    public JsCallJava() {
    }

    public JsCallJava(SendServerInterface sendServerInterface) {
        this.sendServerInterface = sendServerInterface;
    }

    @JavascriptInterface
    public void setDCWContainerReady(String token) {
        // The token is not used; the call only signals that the container is ready.
        sendServerInterface.jsloadSuccess();
    }

    @JavascriptInterface
    public void statusSet(String msg) {
        Log.e("msg", msg);
        // Drops the first and last characters, so "ok" wrapped in quotes becomes ok. msg needs at
        // least two characters or substring throws.
        msg = formatStr(msg, 1, msg.length() - 1);
        sendServerInterface.statusSet(msg);
    }

    @JavascriptInterface
    public void broadcastEvent(String msg) {
        Log.e("broadcastEvent", msg);
        sendServerInterface.broadcastEvent(msg);
    }

    @JavascriptInterface
    public void retrieveStatus(String msg) {
        // strip the two outer characters on each side
        msg = formatStr(msg, 2, msg.length() - 2);
        // For example ["a"] becomes a; msg needs at least four characters or substring throws.
        sendServerInterface.retrieveStatus(msg);
    }

    /**
     * end is exclusive; throws if begin is greater than end or either index is out of range.
     */
    public String formatStr(String inputMsg, int begin, int end) {
        String outMsg = inputMsg.substring(begin, end);
        return outMsg;
    }

    @JavascriptInterface
    public static void callJs(final DbX5Webview webView, final String js) {
        if (webView != null) {
            // Below API 18 the script goes through loadUrl, so on that path it is treated as a
            // URL. Otherwise evaluateJavascript runs it, and the result is dropped by the empty
            // handleResult.
            int currentApiLevel = Build.VERSION.SDK_INT;
            if (currentApiLevel < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // post queues the work on the view's thread, so this method can be called from any
                // thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(js);
                        VdsAgent.loadUrl((View) webView, js);

                    }
                });
            } else {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(js, new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object o) {
                                handleResult((String) o);
                            }

                            public void handleResult(String result) {
                            }
                        });
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public static void callJs(final WebView webView, final String js) {
        if (webView != null) {
            // Same two paths as the overload above, but for the android.webkit WebView.
            int currentApiLevel = Build.VERSION.SDK_INT;
            if (currentApiLevel < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(js);
                        VdsAgent.loadUrl((View) webView, js);

                    }
                });
            } else {
                webView.post(new Runnable() {
                    // @TargetApi only silences the lint warning about the API level; it does not
                    // change behaviour.
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void run() {
                        webView.evaluateJavascript(js, new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                                handleResult((String) value);
                            }

                            public void handleResult(String result) {
                            }
                        });
                    }
                });
            }
        }
    }
}
