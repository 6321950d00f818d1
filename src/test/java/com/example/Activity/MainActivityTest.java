/*
 * Robolectric tests of MainActivity as the page's host. Each test gets a freshly built activity
 * from start and then drives it as the page would: through the android bridge's methods, or
 * through the WebViewClient, connectivity broadcasts, key events and lifecycle steps. The tests
 * then check the WebView's loads, toasts, started intents, dialogs and files.
 */
package com.example.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.example.util.PreferenceUtils;
import com.fenvatec.zhiyeyishi.Activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so tests can move the activity through the lifecycle, for example pause and resume.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;

    /**
     * setup runs create, start and resume, so every test begins with the start page loaded and
     * both bridges registered.
     */
    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.mWebView);
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    // 像页面一样调用 android 桥的方法，然后让主线程处理消息
    private void js(String method, String arg) throws Exception {
        // The bridge is untyped here, so its method is found by name with one String parameter and
        // called through reflection.
        Object bridge = web().getJavascriptInterface("android");
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An empty file in cache/page, dated a minute back; tests check whether a cache clear deleted
     * it.
     */
    private File oldCacheFile() throws Exception {
        File f = new File(activity.getCacheDir(), "page/old.js");
        f.getParentFile().mkdirs();
        new FileOutputStream(f).close();
        f.setLastModified(System.currentTimeMillis() - 60000);
        return f;
    }

    @Test
    public void startsWithPageAndBothBridges() {
        assertEquals("https://app.example", web().getLastLoadedUrl());
        assertNotNull(web().getJavascriptInterface("android"));
        assertNotNull(web().getJavascriptInterface("chat"));
        // the page with the bridges goes only to the app's own https pages
        WebViewClient client = web().getWebViewClient();
        // false means the WebView loads the URL itself. The https app URL with a path and query
        // stays; the same URL over http, or https on another host, returns true.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://app.example/exam?id=3"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://app.example/exam?id=3"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://share.example/share/app"));
    }

    @Test
    public void loadErrorShowsRefreshWhichReloads() {
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP; the page must be hidden, with the
        // refresh button and network notice shown.
        web().getWebViewClient().onReceivedError(webView, -2, "net::ERR", "https://app.example");
        View refresh = activity.findViewById(R.id.btn_main_refresh);
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_internet_info).getVisibility());
        // Loading about:blank first proves that the refresh click itself reloaded the start URL.
        webView.loadUrl("about:blank");
        refresh.performClick();
        assertEquals("https://app.example", web().getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());
    }

    /**
     * With no active network, the broadcast must toast the disconnect and show refresh. With Wi-Fi
     * connected, it must toast the Wi-Fi kind, and refresh must reload the start page and hide
     * itself.
     */
    @Test
    public void networkReceiverToastsKindAndReloadsWhenBack() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络断开", ShadowToast.getTextOfLatestToast());
        View refresh = activity.findViewById(R.id.btn_main_refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WiFi网络连接", ShadowToast.getTextOfLatestToast());
        webView.loadUrl("about:blank");
        refresh.performClick();
        assertEquals("https://app.example", web().getLastLoadedUrl());
        assertEquals(View.GONE, refresh.getVisibility());
    }

    @Test
    public void clipCopiesTextAndToasts() throws Exception {
        js("clip", "题目：A");
        ClipboardManager cb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("题目：A", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("该信息已复制到剪贴板！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Robolectric resets toasts for each test, so a count of 0 means neither setup nor the empty
     * clip showed any toast.
     */
    @Test
    public void clipOfEmptyTextCopiesNothing() throws Exception {
        js("clip", "");
        ClipboardManager cb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(cb.hasPrimaryClip());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void callOpensDialer() throws Exception {
        // ACTION_DIAL only opens the dialer with the number filled in, and the tel: URI must carry
        // the digits unchanged.
        js("call", "4001234567");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals(Uri.parse("tel:4001234567"), next.getData());
    }

    /**
     * An empty argument is enough: the QR image must be written as a non-empty QRCode.png and a
     * media scan broadcast sent for that file's URI.
     */
    @Test
    public void showErweimaSavesQrCodeAndAsksScanner() throws Exception {
        js("showErweima", "");
        File qr = new File(Environment.getExternalStorageDirectory(), "QRCode.png");
        assertTrue(qr.length() > 0);
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertEquals(Uri.fromFile(qr), scan.getData());
        assertEquals(activity.getString(R.string.saving_photo_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cleanCacheFolderAsksThenClears() throws Exception {
        File cached = oldCacheFile();
        js("cleanCacheFolder", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.clean), shadowOf(dialog).getMessage().toString());
        // Asking alone must not delete anything; only the positive button clears the cache, and
        // idling afterwards lets the clear and its toast complete.
        assertTrue(cached.exists());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertEquals("缓存清除成功！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Measured against 20170113, the older 20160101 leaves the cache file and JSVersion as they
     * were. The newer 20180301 deletes the cache file and is stored as the new JSVersion.
     */
    @Test
    public void jsUpdatedClearsCacheOnlyForNewerVersion() throws Exception {
        File cached = oldCacheFile();
        js("jsUpdated", "20160101");
        assertTrue(cached.exists());
        assertEquals("20170113", PreferenceUtils.get(activity, "JSVersion", "20170113"));
        js("jsUpdated", "20180301");
        assertFalse(cached.exists());
        assertEquals("20180301", PreferenceUtils.get(activity, "JSVersion", "20170113"));
    }

    @Test
    public void updateCallsBackCheckVersion() throws Exception {
        js("update", "");
        // update answers by loading a javascript: URL that calls the page's checkVersion with the
        // app's values: 27, '27' and 'v4.26' in this build.
        assertEquals("javascript:checkVersion(27,'27','v4.26')", web().getLastLoadedUrl());
    }

    @Test
    public void isPlayVideoReloadsOnNextPause() throws Exception {
        // A pause before the flag is set must not reload.
        controller.pause().resume();
        assertEquals(0, web().getReloadInvocations());
        js("isPlayVideo", "1");
        // Two pauses follow isPlayVideo, yet only one reload is counted, so the flag triggers a
        // single reload.
        controller.pause().resume().pause();
        assertEquals(1, web().getReloadInvocations());
    }

    @Test
    public void informationAndProductOpenTheirScreens() throws Exception {
        js("information", "");
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), info.getComponent().getClassName());
        // The started intent is also launched for real, to show that the target screen can be
        // created from it.
        assertNotNull(Robolectric.buildActivity(InformationActivity.class, info).setup().get().getWindow().getDecorView());
        js("product", "");
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(ProductActivity.class, product).setup().get().getWindow().getDecorView());
    }

    @Test
    public void backKeyOpensExitMenu() {
        // Returning true consumes the back key, which opens the exit menu rather than finishing
        // the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The menu's refresh must reload the WebView exactly once and close the menu.
        popup.getContentView().findViewById(R.id.btn_main_refresh).performClick();
        assertEquals(1, web().getReloadInvocations());
        assertFalse(popup.isShowing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second back press opens a new menu, and its exit button finishes the activity.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
