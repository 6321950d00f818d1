package com.example.aliyunplayer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Activity.MainActivity;
import com.example.aliyunplayer.VideoFixture;
import com.example.htmlinterface.NewVideoDownload;
import com.example.standin.StandInServer;
import com.fenvatec.zhiyeyishi.Activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadedActivityTest {
    /**
     * Kept as a field so tearDown can stop it even when a test fails midway; tests that serve
     * nothing leave it null.
     */
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
        VideoFixture.close();
    }

    private static DownloadedActivity open(int objectId) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DownloadedActivity.class).putExtra("objectID", objectId).putExtra("type", 2);
        return Robolectric.buildActivity(DownloadedActivity.class, in).setup().get();
    }

    /** 全部开始 off Wi-Fi: asks first */
    private static void startAll(DownloadedActivity a) {
        // The positive button of the prompt is confirmed, then the main looper runs so the
        // downloads get under way.
        a.findViewById(R.id.all_start_l).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startAllDownloadsTheCourseVideoAndMarksItSaved() throws Exception {
        File folder = Files.createTempDirectory("video").toFile();
        VideoFixture.serve(folder, "api/video/playAuth", "{\"PlayAuth\":\"auth-v1\"}".getBytes(StandardCharsets.UTF_8));
        VideoFixture.serve(folder, "vod/v1/LD.mp4", new byte[200000]);
        server = StandInServer.start(folder);
        // Added with 0 bytes, so the row exists unsaved and no file is written.
        File file = VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, "v1", "心衰", 0);   // recorded, not downloaded
        DownloadedActivity a = open(7);
        ListView list = a.findViewById(R.id.download_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.all_start_l).getVisibility());

        startAll(a);
        // Waits at most 10 s; the asserts that follow show whether the download really finished.
        VideoFixture.untilSaved(1);
        assertEquals(200000, file.length());
        assertEquals(1, VideoFixture.count("SELECT count(*) FROM aliInfo WHERE vid='v1' AND progress=100"));
        // A fresh row view is built so its status reflects the current state and not a view drawn
        // before the download.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("已完成", ((TextView) row.findViewById(R.id.download_status)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.all_stop_l).getVisibility());
    }

    @Test
    public void startStopStartAtOnceStillDownloadsBothWhole() throws Exception {
        File folder = Files.createTempDirectory("video").toFile();
        VideoFixture.serve(folder, "api/video/playAuth", "{\"PlayAuth\":\"auth\"}".getBytes(StandardCharsets.UTF_8));
        // Different seeds give different byte patterns, so a file that got the other video's
        // bytes, or bytes at the wrong places, fails the comparison.
        byte[] q1 = VideoFixture.serve(folder, "vod/q1/LD.mp4", VideoFixture.media(3000000, 3));
        byte[] q2 = VideoFixture.serve(folder, "vod/q2/LD.mp4", VideoFixture.media(2000000, 5));
        server = StandInServer.start(folder);
        File f1 = VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, "q1", "心衰", 0);
        File f2 = VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, "q2", "肺炎", 0);
        DownloadedActivity a = open(7);

        startAll(a);
        // Stop and start follow each other with no looper run between them.
        a.findViewById(R.id.all_stop_l).performClick();
        startAll(a);
        VideoFixture.untilSaved(2);
        assertArrayEquals(q1, Files.readAllBytes(f1.toPath()));
        assertArrayEquals(q2, Files.readAllBytes(f2.toPath()));
    }

    @Test
    public void pausedHalfDownloadIsNotSavedAndIsListedAgain() throws Exception {
        VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, "s1", "已存", 10);
        File part = VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, "h1", "一半", 0);
        // The 40 bytes stand for a partial file, while the row stays unsaved.
        Files.write(part.toPath(), new byte[40]);   // what a download paused at 40% leaves
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The bridge is taken from the main page's WebView under the name its script uses; its
        // reply names only the saved s1 followed by an asterisk, leaving out h1.
        NewVideoDownload bridge = (NewVideoDownload) shadowOf((WebView) main.findViewById(R.id.mWebView)).getJavascriptInterface("videoDownload");
        assertEquals("s1*", bridge.sendVideoListNew("{\"gnName\":\"SpeakPoint\",\"appID\":7}"));

        ListView list = open(7).findViewById(R.id.download_list);
        // Only the unsaved h1 is listed, with a paused status.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("一半", ((TextView) row.findViewById(R.id.download_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.download_status)).getText().toString().startsWith("已暂停"));
    }
}
