/*
 * Robolectric tests of DefPlaybackActivity, a WebView screen started with room extras. They read
 * the URL last loaded into the R.id.webview view and check how it is built and signed. They also
 * check the title view, the back button and back-key handling in landscape.
 */
package com.lanberio.def.controller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvatec.zhiyeyishi.Activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefPlaybackActivityTest {
    /**
     * setup() runs the activity through create, start and resume, so the page URL is already
     * loaded when a test reads it.
     */
    private DefPlaybackActivity start(Intent intent) {
        return Robolectric.buildActivity(DefPlaybackActivity.class, intent).setup().get();
    }

    private static String loaded(DefPlaybackActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void roomUrlIsSignedWithTheAppKey() throws Exception {
        DefPlaybackActivity a = start(new Intent(RuntimeEnvironment.getApplication(), DefPlaybackActivity.class)
                .putExtra("appKey", "k3y").putExtra("nickname", "张三").putExtra("partner", "p1")
                .putExtra("roomId", "r9").putExtra("uid", "u5").putExtra("title", "回放课"));
        String url = loaded(a);
        // Query keys are expected in alphabetical order. The timestamp value changes on every run,
        // so only the text before it is compared.
        String prefix = "https://api.lanberio.com/api/v3/room/enter?nickname=张三&partner=p1&roomId=r9&timestamp=";
        assertTrue(url, url.startsWith(prefix));
        // params is the query between '?' and "&sign=", which is exactly the text that gets
        // signed.
        String params = url.substring(url.indexOf('?') + 1, url.indexOf("&sign="));
        assertTrue(params, params.endsWith("&uid=u5&userRole=2"));
        // The expected sign is the MD5 of params followed by the appKey, over UTF-8 bytes, because
        // the nickname is not ASCII. %032x keeps leading zeros, so a digest starting 0x0a still
        // gives "0a…" and 32 hex digits.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((params + "k3y").getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), url.substring(url.indexOf("&sign=") + 6));
        assertEquals("回放课", ((TextView) a.findViewById(R.id.tv_class_title)).getText().toString());
        a.findViewById(R.id.portrait_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void openUrlWins() {
        // appKey is passed as well, to show that open_url is loaded unchanged instead of a signed
        // room URL.
        DefPlaybackActivity a = start(new Intent(RuntimeEnvironment.getApplication(), DefPlaybackActivity.class)
                .putExtra("open_url", "https://room.example/r1").putExtra("appKey", "k3y"));
        assertEquals("https://room.example/r1", loaded(a));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) a.findViewById(R.id.webview)).getSettings().getMixedContentMode());
    }

    @Test
    public void backInLandscapeTurnsToPortraitAndStays() {
        // The "+land" qualifier must be set before the activity is built so that it starts in
        // landscape.
        RuntimeEnvironment.setQualifiers("+land");
        DefPlaybackActivity a = start(new Intent(RuntimeEnvironment.getApplication(), DefPlaybackActivity.class)
                .putExtra("open_url", "https://room.example/r1"));
        // A full back press is sent as key down then key up; the expected result is a switch to
        // portrait, with the screen left open.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
    }
}
