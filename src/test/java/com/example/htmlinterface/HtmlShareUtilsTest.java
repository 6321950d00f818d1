/*
 * Calls HtmlShareUtils through the "shareUtils" JavaScript interface that MainActivity registers
 * on its WebView, as the page does. It then checks that the share board opens with four targets
 * and that picking item 1 toasts success for WEIXIN_CIRCLE.
 */
package com.example.htmlinterface;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.example.Activity.MainActivity;
import com.fenvatec.zhiyeyishi.Activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HtmlShareUtilsTest {
    @Test
    public void pageShareOpensShareBoard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.mWebView);
        // 像页面一样调用 shareUtils 桥
        HtmlShareUtils bridge = (HtmlShareUtils) shadowOf(webView).getJavascriptInterface("shareUtils");
        // The bridge call does not show the dialog directly, so the main looper is idled first;
        // only then is the dialog present for ShadowAlertDialog to find.
        bridge.sweetShareUtils("{\"title\":\"第一章\"}");
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        assertEquals(4, board.getListView().getCount());
        // Item 1 of the four entries is the one expected to report WEIXIN_CIRCLE in the toast.
        shadowOf(board).clickOnItem(1);
        assertEquals("WEIXIN_CIRCLE 分享成功", ShadowToast.getTextOfLatestToast());
    }
}
