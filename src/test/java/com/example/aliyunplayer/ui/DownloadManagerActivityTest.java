/*
 * Opens the download manager for course 7 with two saved videos of one type and one unsaved video
 * of another. It checks the per-type counts, the hidden types, the downloading count and the jump
 * to a type's list. It also checks that the storage text stops being updated once the activity is
 * paused.
 */
package com.example.aliyunplayer.ui;

import android.content.Intent;
import android.view.View;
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
public class DownloadManagerActivityTest {
    @After
    public void tearDown() throws Exception {
        VideoFixture.close();
    }

    @Test
    public void countsSavedVideosPerTypeAndOpensAType() throws Exception {
        VideoFixture.add(7, "SpeakPoint", 0, 2, "内科", null, "v1", "心衰", 10);
        VideoFixture.add(7, "SpeakPoint", 0, 2, "内科", null, "v2", "肺炎", 10);
        VideoFixture.add(7, "SpeakError", 1, 1, null, null, "v3", "错题", 0);   // still downloading
        // The data extra gives course 7 with isFree 0 and hasType 1 for each of the three
        // functions.
        String jump = "{\"appID\":7,\"isFree\":{\"SpeakPoint\":0,\"SpeakError\":0,\"SprintOldExam\":0},"
                + "\"hasType\":{\"SpeakPoint\":1,\"SpeakError\":1,\"SprintOldExam\":1}}";
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DownloadManagerActivity.class).putExtra("data", jump);
        ActivityController<DownloadManagerActivity> c = Robolectric.buildActivity(DownloadManagerActivity.class, in).setup();
        DownloadManagerActivity a = c.get();

        assertEquals("2个视频", ((TextView) a.findViewById(R.id.text_kaodian_xiaz)).getText().toString());
        // Both other type rows are expected to be hidden: one has only an unsaved video and the
        // other has none.
        assertEquals(View.GONE, a.findViewById(R.id.cuoti).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.zhenti).getVisibility());
        // The unsaved v3 is what counts as downloading.
        assertEquals("1个视频", ((TextView) a.findViewById(R.id.text_downloading)).getText().toString());

        a.findViewById(R.id.kaodian).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(KnowledgeDownloadingActivity.class.getName(), next.getComponent().getClassName());
        // The extras carry the clicked row's type, its course, its function and the level 2 of its
        // saved videos.
        assertEquals(0, next.getIntExtra("type", -1));
        assertEquals(7, next.getIntExtra("objectID", 0));
        assertEquals("SpeakPoint", next.getStringExtra("functionName"));
        assertEquals(2, next.getIntExtra("level", 0));

        // Once the page is away, the storage text is no longer rewritten.
        c.pause();
        // The text is cleared, then 1.5 s of real time pass and the looper is idled; if it is
        // still empty, nothing rewrote it while paused.
        TextView storage = a.findViewById(R.id.neicuntv);
        storage.setText("");
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals("", storage.getText().toString());
    }
}
