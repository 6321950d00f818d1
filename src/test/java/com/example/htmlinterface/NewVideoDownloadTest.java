package com.example.htmlinterface;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.os.Looper;
import android.webkit.WebView;

import com.example.Activity.MainActivity;
import com.example.aliyunplayer.VideoFixture;
import com.example.aliyunplayer.ui.VideoManagerActivity;
import com.example.standin.StandInServer;
import com.fenvatec.zhiyeyishi.Activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The page's video bridge on MainActivity's WebView. */
@RunWith(RobolectricTestRunner.class)
public class NewVideoDownloadTest {
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
        VideoFixture.close();
    }

    private static NewVideoDownload bridge(MainActivity a) {
        WebView web = a.findViewById(R.id.mWebView);
        return (NewVideoDownload) shadowOf(web).getJavascriptInterface("videoDownload");
    }

    @Test
    public void jumpToTheDownloadManagerOpensVideoManagerWithTheFunctionPoints() throws Exception {
        File folder = Files.createTempDirectory("video").toFile();
        File answer = new File(folder, "slb-video.edu-app.example/api/batch/functionPointName");
        answer.getParentFile().mkdirs();
        String points = "{\"status\":200,\"data\":[{\"functionPointEName\":\"SpeakPoint\",\"functionPointName\":\"考点精讲\"}]}";
        Files.write(answer.toPath(), points.getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(folder);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();

        bridge(a).jumpDownLoadManager("{\"appID\":7,\"hasArr\":\"SpeakPoint\",\"appEName\":\"zyys\",\"guid\":\"g1\"}");
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(VideoManagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("data", 0));
        assertEquals(points, started.getStringExtra("dataArr"));
        String body = new String(Files.readAllBytes(new File(folder,
                "received/slb-video.edu-app.example/api/batch/functionPointName").toPath()), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("guid=g1"));
    }

    @Test
    public void savedVideosOfTheFunctionAreAnsweredAsVids() throws Exception {
        VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, "v1", "心衰", 10);
        VideoFixture.add(7, "SpeakError", 1, 1, null, null, "v2", "错题", 10);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();

        assertEquals("v1*", bridge(a).sendVideoListNew("{\"gnName\":\"SpeakPoint\",\"appID\":7}"));
    }

    @Test
    public void batchDownloadOffWifiOffersTheWifiSettings() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        bridge(a).moreVideoDownloadInfo("[{\"vid\":\"v1\"}]");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());
        assertEquals(1224, settings.requestCode);
        assertEquals("[{\"vid\":\"v1\"}]", NewVideoDownload.getVideoJson());
    }
}
