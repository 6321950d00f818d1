/*
 * Robolectric tests of VideoManagerActivity, started with an object id under "data" and a JSON
 * function-point list under "dataArr", after rows are put into the video store through
 * VideoFixture. The first test checks that the list keeps only points with saved videos, the
 * counts it shows, and which activities a row click and the downloading button start. The second
 * checks that the storage text stops refreshing once the page is paused. Each test pauses its
 * controller to stop the storage timer, and tearDown closes VideoFixture so no rows carry over.
 */
package com.example.aliyunplayer.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.aliyunplayer.VideoFixture;
import com.fenvatec.zhiyeyishi.Activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoManagerActivityTest {
    /**
     * Two function points, but the tests only add rows for SpeakPoint, so SpeakError shows that
     * points with nothing saved are dropped from the list.
     */
    static final String POINTS = "{\"status\":200,\"data\":[{\"functionPointEName\":\"SpeakPoint\",\"functionPointName\":\"考点精讲\"},"
            + "{\"functionPointEName\":\"SpeakError\",\"functionPointName\":\"错题精讲\"}]}";

    @After
    public void tearDown() throws Exception {
        VideoFixture.close();
    }

    @Test
    public void listsFunctionPointsWithSavedVideosAndOpensThem() throws Exception {
        // Both rows share object 7 and SpeakPoint and differ in vid and last argument; the row
        // with 0 is the one still downloading, so the row count and the downloading count each
        // come out as one video.
        VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, "v1", "心衰", 10);
        VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, "v2", "肺炎", 0);   // still downloading
        Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoManagerActivity.class)
                .putExtra("data", 7).putExtra("dataArr", POINTS);
        ActivityController<VideoManagerActivity> c = Robolectric.buildActivity(VideoManagerActivity.class, in).setup();
        VideoManagerActivity a = c.get();

        ListView list = a.findViewById(R.id.listViews);
        // One row, not two: the list has one entry per function point that has a saved video, and
        // SpeakError has none.
        assertEquals(1, list.getAdapter().getCount());   // SpeakError has nothing saved
        // A null convertView makes the adapter build a fresh row whose texts can then be read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("考点精讲", ((TextView) row.findViewById(R.id.function_tv)).getText().toString());
        assertEquals("1个视频", ((TextView) row.findViewById(R.id.text_sp_xiaz)).getText().toString());
        assertEquals("1个视频", ((TextView) a.findViewById(R.id.text_downloading)).getText().toString());

        // Clicking position 0 must start ErrorNextVideoActivity, carrying that row's English point
        // name and the object id taken from the "data" extra.
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ErrorNextVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SpeakPoint", next.getStringExtra("functionName"));
        assertEquals(7, next.getIntExtra("objectID", 0));

        a.findViewById(R.id.downloading).performClick();
        assertEquals(DownloadedActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Pausing stops the storage timer; without it, a timer tick could run during a later test.
        c.pause();   // stops the storage timer, which would otherwise tick into later tests
    }

    @Test
    public void storageStopsRefreshingWhileThePageIsAway() throws Exception {
        VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, "m1", "心衰", 10);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoManagerActivity.class)
                .putExtra("data", 7).putExtra("dataArr", POINTS);
        ActivityController<VideoManagerActivity> c = Robolectric.buildActivity(VideoManagerActivity.class, in).setup();
        // Paused before the text is cleared, so any refresh that still ran would have to come from
        // a timer that pause failed to stop.
        c.pause();
        TextView storage = c.get().findViewById(R.id.neicuntv);
        storage.setText("");
        // Waits 1.5 s of real time and then runs whatever the main looper has due; a refresh still
        // scheduled would have rewritten the cleared text.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals("", storage.getText().toString());
    }
}
