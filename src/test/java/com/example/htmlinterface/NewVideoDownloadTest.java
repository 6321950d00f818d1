/*
 * Tests NewVideoDownload, the "videoDownload" JavaScript interface on MainActivity's WebView. They
 * cover the jump to the download manager with point names fetched from the server, the "*"-joined
 * vid answer for saved videos, and batch downloads on and off Wi-Fi. Network answers come from
 * StandInServer, which serves files laid out as host/path under a temp folder. Videos are stored
 * through VideoFixture and saved under yingBase/save on external storage. tearDown stops the
 * server if one was started and closes VideoFixture, so no files or rows reach the next test.
 */
package com.example.htmlinterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.Activity.MainActivity;
import com.example.aliyunplayer.VideoFixture;
import com.example.aliyunplayer.ui.DownloadedActivity;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The page's video bridge on MainActivity's WebView. */
@RunWith(RobolectricTestRunner.class)
public class NewVideoDownloadTest {
    /**
     * Set only by tests that need network answers; tearDown stops it when it is non-null.
     */
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
        VideoFixture.close();
    }

    /**
     * Fetches the bridge MainActivity registered, so calls reach it the way the page's calls do.
     */
    private static NewVideoDownload bridge(MainActivity a) {
        WebView web = a.findViewById(R.id.mWebView);
        return (NewVideoDownload) shadowOf(web).getJavascriptInterface("videoDownload");
    }

    @Test
    public void jumpToTheDownloadManagerOpensVideoManagerWithTheFunctionPoints() throws Exception {
        File folder = Files.createTempDirectory("video").toFile();
        // The file path under the folder is host plus request path, and its content is served as
        // the answer to that request.
        File answer = new File(folder, "slb-video.edu-app.example/api/batch/functionPointName");
        answer.getParentFile().mkdirs();
        String points = "{\"status\":200,\"data\":[{\"functionPointEName\":\"SpeakPoint\",\"functionPointName\":\"考点精讲\"}]}";
        Files.write(answer.toPath(), points.getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(folder);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();

        // The request runs off the main thread, so the loop below sleeps up to 100 times 100 ms,
        // idling the main looper each time, until MainActivity starts an activity.
        bridge(a).jumpDownLoadManager("{\"appID\":7,\"hasArr\":\"SpeakPoint\",\"appEName\":\"zyys\",\"guid\":\"g1\"}");
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(VideoManagerActivity.class.getName(), started.getComponent().getClassName());
        // appID 7 is passed on as "data", and the server's body is passed on unchanged as
        // "dataArr".
        assertEquals(7, started.getIntExtra("data", 0));
        assertEquals(points, started.getStringExtra("dataArr"));
        // The request body sent to the server is kept under received/ plus the same path, which
        // shows the guid from the page was sent.
        String body = new String(Files.readAllBytes(new File(folder,
                "received/slb-video.edu-app.example/api/batch/functionPointName").toPath()), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("guid=g1"));
    }

    @Test
    public void savedVideosOfTheFunctionAreAnsweredAsVids() throws Exception {
        // Two saved rows for object 7 under different points; only SpeakPoint is asked for, so the
        // answer is "v1" followed by the "*" that ends every vid.
        VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, "v1", "心衰", 10);
        VideoFixture.add(7, "SpeakError", 1, 1, null, null, "v2", "错题", 10);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();

        assertEquals("v1*", bridge(a).sendVideoListNew("{\"gnName\":\"SpeakPoint\",\"appID\":7}"));
    }

    /**
     * Three videos for SpeakPoint, type 2 and level 2. No media is ever served for n3, so n3 is
     * expected never to be saved.
     */
    private static final String BATCH = "{\"appID\":7,\"functionName\":\"SpeakPoint\",\"type\":2,\"level\":2,\"list\":["
            + "{\"vid\":\"n1\",\"title\":\"心衰\",\"oneBook\":\"内科\",\"twoBook\":\"心脏\"},"
            + "{\"vid\":\"n2\",\"title\":\"肺炎\",\"oneBook\":\"内科\",\"twoBook\":\"呼吸\"},"
            + "{\"vid\":\"n3\",\"title\":\"无源\",\"oneBook\":\"内科\",\"twoBook\":\"心脏\"}]}";

    /** The activity MainActivity started, created as Android would; the main looper runs until the page's videos are saved. */
    private static DownloadedActivity downloadsUntilSaved(MainActivity a, int saved) throws Exception {
        // Fails unless the page's call made MainActivity start DownloadedActivity. That activity
        // is then built from the started intent, and VideoFixture waits until the given number of
        // videos are saved.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(DownloadedActivity.class.getName(), started.getComponent().getClassName());
        DownloadedActivity d = Robolectric.buildActivity(DownloadedActivity.class, started).setup().get();
        VideoFixture.untilSaved(saved);
        return d;
    }

    @Test
    public void batchOnWifiDownloadsTheServedVideosAndAnswersThem() throws Exception {
        File folder = Files.createTempDirectory("video").toFile();
        // A playAuth answer and media per video: n1 has an FD and an LD file, n2 only SD. The test
        // expects n1's LD bytes to be the ones saved, as n1_LD.mp4.
        VideoFixture.serve(folder, "api/video/playAuth", "{\"PlayAuth\":\"auth\"}".getBytes(StandardCharsets.UTF_8));
        VideoFixture.serve(folder, "vod/n1/FD.mp4", VideoFixture.media(1000, 3));
        byte[] n1 = VideoFixture.serve(folder, "vod/n1/LD.mp4", VideoFixture.media(300000, 7));
        byte[] n2 = VideoFixture.serve(folder, "vod/n2/SD.mp4", VideoFixture.media(200000, 5));
        server = StandInServer.start(folder);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // A connected Wi-Fi network lets the batch start downloading without asking the user.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        bridge(a).moreVideoDownloadInfo(BATCH);
        DownloadedActivity d = downloadsUntilSaved(a, 2);
        File save = new File(Environment.getExternalStorageDirectory(), "yingBase/save");
        assertArrayEquals(n1, Files.readAllBytes(new File(save, "n1_LD.mp4").toPath()));
        assertArrayEquals(n2, Files.readAllBytes(new File(save, "n2_SD.mp4").toPath()));
        // Each saved row keeps the object, function, type, level and book names from the batch,
        // and only the two served videos get one.
        assertEquals(2, VideoFixture.count("SELECT count(*) FROM aliInfoNew WHERE isSave=1 AND objectID=7 AND functionName='SpeakPoint'"
                + " AND type=2 AND level=2 AND oneBook='内科' AND twoBook IN ('心脏','呼吸') AND title IN ('心衰','肺炎')"));
        assertEquals(0, VideoFixture.count("SELECT count(*) FROM aliInfo WHERE vid='n3'"));
        assertEquals(2, ((ListView) d.findViewById(R.id.download_list)).getAdapter().getCount());
        // The answer's order is not fixed, so the vids are split on "*" and sorted before
        // comparing.
        String[] answered = bridge(a).sendVideoListNew("{\"gnName\":\"SpeakPoint\",\"appID\":7}").split("\\*");
        Arrays.sort(answered);
        assertArrayEquals(new String[]{"n1", "n2"}, answered);
        // Once the batch is done, the pending batch JSON held by NewVideoDownload is cleared.
        assertNull(NewVideoDownload.getVideoJson());
    }

    @Test
    public void batchOffWifiDownloadsOnTheWayBackFromTheWifiSettings() throws Exception {
        File folder = Files.createTempDirectory("video").toFile();
        VideoFixture.serve(folder, "api/video/playAuth", "{\"PlayAuth\":\"auth\"}".getBytes(StandardCharsets.UTF_8));
        byte[] w1 = VideoFixture.serve(folder, "vod/w1/LD.mp4", VideoFixture.media(100000, 9));
        server = StandInServer.start(folder);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // With no active network, the batch first shows a dialog instead of downloading.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Keeps BATCH's header up to "[" and replaces the list with the single video w1, which has
        // no book names.
        String one = BATCH.substring(0, BATCH.indexOf("[") + 1) + "{\"vid\":\"w1\",\"title\":\"心衰\"}]}";
        bridge(a).moreVideoDownloadInfo(one);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1224, settings.requestCode);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        // The result is cancelled, yet the download still starts once the settings screen returns.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        downloadsUntilSaved(a, 1);
        assertArrayEquals(w1, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "yingBase/save/w1_LD.mp4").toPath()));
        assertEquals("w1*", bridge(a).sendVideoListNew("{\"gnName\":\"SpeakPoint\",\"appID\":7}"));
    }
}
