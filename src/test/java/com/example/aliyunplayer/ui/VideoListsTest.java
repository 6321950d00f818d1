/*
 * Adds saved fixture videos for course 7's SpeakPoint function and opens one of the three lists
 * with the same set of extras. The tests then check playing, ticking and deleting. Plays are
 * checked through the next started intent's url and vid. Deletes are confirmed through the latest
 * alert dialog and checked by counting rows in aliInfoNew. Several tests draw rows with getView or
 * getChildView and click them directly, including into reused row views, to check that a tick
 * follows its video rather than its view.
 */
package com.example.aliyunplayer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The downloaded-video lists: by book (KnowledgeDownloading), flat (ErrorNextVideo), two-level (KnowledgeNext). */
@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {
    @After
    public void tearDown() throws Exception {
        VideoFixture.close();
    }

    /**
     * level, oneBook and per are passed through unchanged; the title shown comes from name, as the
     * two-level test checks.
     */
    private static Intent intent(Class<?> c, int level, String oneBook, int per) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("objectID", 7).putExtra("functionName", "SpeakPoint")
                .putExtra("name", "考点精讲").putExtra("level", level).putExtra("oneBook", oneBook).putExtra("per", per);
    }

    /**
     * Clicks the positive button of the latest dialog, then runs the main looper so the deletion
     * it starts has finished before rows are counted.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aBookOfAFlatFunctionPlaysItsVideo() throws Exception {
        File f = VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, "v1", "心衰", 10);
        KnowledgeDownloadingActivity a = Robolectric.buildActivity(KnowledgeDownloadingActivity.class,
                intent(KnowledgeDownloadingActivity.class, 1, null, 0)).setup().get();
        ((ListView) a.findViewById(R.id.downloading_list0)).performItemClick(null, 0, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(f.getPath(), play.getStringExtra("url"));
        assertEquals("v1", play.getStringExtra("vid"));
    }

    @Test
    public void flatListPlaysASavedVideoAndDeletesTheChosenOnes() throws Exception {
        File f1 = VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, "v1", "心衰", 10);
        VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, "v2", "肺炎", 10);
        ErrorNextVideoActivity a = Robolectric.buildActivity(ErrorNextVideoActivity.class,
                intent(ErrorNextVideoActivity.class, 1, null, 0)).setup().get();
        ListView list = a.findViewById(R.id.show_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Outside edit mode, a click on a row's layout_error area plays that video.
        row.findViewById(R.id.layout_error).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(f1.getPath(), play.getStringExtra("url"));
        assertEquals("v1", play.getStringExtra("vid"));

        // Edit, select all and a confirmed delete remove both rows and the first file, and the
        // list activity finishes once it is empty.
        a.findViewById(R.id.edit).performClick();
        a.findViewById(R.id.select_all).performClick();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.delete_tv).performClick();
        confirm();
        assertFalse(f1.exists());
        assertEquals(0, VideoFixture.count("SELECT count(*) FROM aliInfoNew"));
        assertTrue(a.isFinishing());
    }

    /**
     * Adds one saved video per vid, opens the flat list and enters edit mode, where a row click
     * ticks the row instead of playing it.
     */
    private static ErrorNextVideoActivity flatList(String... vids) throws Exception {
        for (String vid : vids) VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, vid, "视频" + vid, 10);
        ErrorNextVideoActivity a = Robolectric.buildActivity(ErrorNextVideoActivity.class,
                intent(ErrorNextVideoActivity.class, 1, null, 0)).setup().get();
        a.findViewById(R.id.edit).performClick();
        return a;
    }

    @Test
    public void flatListKeepsARowUntickedAfterSelectAll() throws Exception {
        ErrorNextVideoActivity a = flatList("e1", "e2", "e3");
        ListView list = a.findViewById(R.id.show_list);
        a.findViewById(R.id.select_all).performClick();
        ShadowLooper.idleMainLooper();
        View row = list.getAdapter().getView(1, null, list);
        // After select all, this click unticks e2; redrawing it into the same view must keep it
        // unticked, leaving 2 to delete.
        row.findViewById(R.id.layout_error).performClick();   // untick the second
        list.getAdapter().getView(1, row, list);              // drawn again
        assertEquals("删除(2)", ((TextView) a.findViewById(R.id.delete_tv)).getText().toString());
        a.findViewById(R.id.delete_tv).performClick();
        confirm();
        assertEquals(1, VideoFixture.count("SELECT count(*) FROM aliInfoNew"));
        assertEquals(1, VideoFixture.count("SELECT count(*) FROM aliInfoNew WHERE vid='e2'"));
    }

    @Test
    public void flatListKeepsATickWhenRowViewsAreReused() throws Exception {
        ErrorNextVideoActivity a = flatList("r1", "r2");
        ListView list = a.findViewById(R.id.show_list);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.layout_error).performClick();   // tick the first
        list.getAdapter().getView(1, row, list);              // its view now shows the second
        // r2 is drawn into r1's view and r1 into a new view, which must neither move nor drop the
        // tick: the label still counts one, and only r1 is deleted.
        list.getAdapter().getView(0, null, list);             // the first back in view
        assertEquals("删除(1)", ((TextView) a.findViewById(R.id.delete_tv)).getText().toString());
        a.findViewById(R.id.delete_tv).performClick();
        confirm();
        assertEquals(0, VideoFixture.count("SELECT count(*) FROM aliInfoNew WHERE vid='r1'"));
        assertEquals(1, VideoFixture.count("SELECT count(*) FROM aliInfoNew WHERE vid='r2'"));
    }

    @Test
    public void twoLevelListDeletesTheSelectedVideosAndAsksToTopUpWhenNotFree() throws Exception {
        VideoFixture.add(7, "SpeakPoint", 0, 3, "内科", "心脏", "v1", "心衰", 10);
        VideoFixture.add(7, "SpeakPoint", 0, 3, "内科", "肺", "v2", "肺炎", 10);
        KnowledgeNextActivity a = Robolectric.buildActivity(KnowledgeNextActivity.class,
                intent(KnowledgeNextActivity.class, 3, "内科", 1)).setup().get();
        ExpandableListView list = a.findViewById(R.id.show_lists);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("考点精讲", ((TextView) a.findViewById(R.id.title)).getText().toString());
        View child = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        child.findViewById(R.id.layout_error).performClick();
        // The expected toast shows that, in this list opened with per 1, a play click outside edit
        // mode starts no player.
        assertEquals("充值后才能观看缓存视频", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.edit).performClick();
        // The child is drawn again after entering edit mode, so this click ticks group 1's only
        // video, which the counts below show is v2.
        list.getExpandableListAdapter().getChildView(1, 0, true, null, list).findViewById(R.id.layout_error).performClick();
        assertEquals("删除(1)", ((TextView) a.findViewById(R.id.delete_ktv)).getText().toString());
        a.findViewById(R.id.delete_ktv).performClick();
        confirm();
        assertEquals(0, VideoFixture.count("SELECT count(*) FROM aliInfoNew WHERE vid='v2'"));
        assertEquals(1, VideoFixture.count("SELECT count(*) FROM aliInfoNew WHERE vid='v1'"));
        // Deleting v2 empties its group, so the group is removed.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }
}
