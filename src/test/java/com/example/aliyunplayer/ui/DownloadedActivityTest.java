package com.example.aliyunplayer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.aliyunplayer.VideoFixture;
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
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        VideoFixture.close();
    }

    private static void put(File folder, String path, byte[] body) throws Exception {
        File f = new File(folder, "slb-video.edu-app.example/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body);
    }

    @Test
    public void startAllDownloadsTheCourseVideoAndMarksItSaved() throws Exception {
        File folder = Files.createTempDirectory("video").toFile();
        put(folder, "api/video/playAuth", "{\"PlayAuth\":\"auth-v1\"}".getBytes(StandardCharsets.UTF_8));
        put(folder, "vod/v1/LD.mp4", new byte[200000]);
        server = StandInServer.start(folder);
        File file = VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, "v1", "心衰", 0);   // recorded, not downloaded
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DownloadedActivity.class).putExtra("objectID", 7).putExtra("type", 2);
        DownloadedActivity a = Robolectric.buildActivity(DownloadedActivity.class, in).setup().get();
        ListView list = a.findViewById(R.id.download_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.all_start_l).getVisibility());

        a.findViewById(R.id.all_start_l).performClick();   // not on Wi-Fi: asks first
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && VideoFixture.count("SELECT count(*) FROM aliInfoNew WHERE isSave=1") == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(200000, file.length());
        assertEquals(1, VideoFixture.count("SELECT count(*) FROM aliInfo WHERE vid='v1' AND progress=100"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("已完成", ((TextView) row.findViewById(R.id.download_status)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.all_stop_l).getVisibility());
    }
}
