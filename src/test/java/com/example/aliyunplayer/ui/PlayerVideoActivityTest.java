/*
 * Plays local fixture videos in the player activity and checks the play/pause icon, the shown
 * times and deleting a video. File sizes set the lengths at 1 Mbit/s, so bytes times 8 divided by
 * 1,000,000 gives seconds: 250000 bytes is 2 s, 1250000 is 10 s and 375000 is 3 s. Time moves on
 * through the main looper's idleFor, so each check falls at a known point of playback.
 */
package com.example.aliyunplayer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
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

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerVideoActivityTest {
    @After
    public void tearDown() throws Exception {
        VideoFixture.close();
    }

    /**
     * Reads which drawable resource the start/pause button shows: R.drawable.pause while playing,
     * and R.drawable.play when paused or finished.
     */
    private static int icon(PlayerVideoActivity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.start_pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsPausesCompletesAndDeletesTheLocalVideo() throws Exception {
        File file = VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, "v1", "心衰", 250000);   // 2 s at 1 Mbit/s
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PlayerVideoActivity.class)
                .putExtra("url", file.getPath()).putExtra("vid", "v1").putExtra("name", "心衰");
        PlayerVideoActivity a = Robolectric.buildActivity(PlayerVideoActivity.class, in).setup().get();
        // Runs the posted work so the player is prepared and the total time is shown.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a.findViewById(R.id.progress_layout).getVisibility());
        assertEquals("00:02", ((TextView) a.findViewById(R.id.total)).getText().toString());
        assertEquals(R.drawable.pause, icon(a));

        a.findViewById(R.id.start_pause).performClick();
        assertEquals(R.drawable.play, icon(a));
        // Three seconds while paused do not reach the 2 s end, which is why the next click still
        // resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        a.findViewById(R.id.start_pause).performClick();   // resumes: still before the end
        assertEquals(R.drawable.pause, icon(a));
        // Three more seconds of playing pass the 2 s end, so the icon turns back to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.drawable.play, icon(a));   // completed

        a.findViewById(R.id.btn_download_video).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmed delete, the file, its aliInfo record and the delete button are all
        // expected to be gone.
        ShadowLooper.idleMainLooper();
        assertFalse(file.exists());
        assertEquals(0, VideoFixture.count("SELECT count(*) FROM aliInfo WHERE vid='v1'"));
        assertEquals(View.GONE, a.findViewById(R.id.btn_download_video).getVisibility());
    }

    /**
     * Adds a saved video of the given size and opens the player on its file, idling once so it is
     * ready.
     */
    private static PlayerVideoActivity play(String vid, int bytes) throws Exception {
        File file = VideoFixture.add(7, "SpeakPoint", 0, 1, null, null, vid, "心衰", bytes);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PlayerVideoActivity.class)
                .putExtra("url", file.getPath()).putExtra("vid", vid).putExtra("name", "心衰");
        PlayerVideoActivity a = Robolectric.buildActivity(PlayerVideoActivity.class, in).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static String current(PlayerVideoActivity a) {
        return ((TextView) a.findViewById(R.id.current)).getText().toString();
    }

    @Test
    public void timeGoesOnAfterASecondDragWithinASecond() throws Exception {
        PlayerVideoActivity a = play("s1", 1250000);   // 10 s
        SeekBar bar = a.findViewById(R.id.progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // The seek to 5000 lands at 5 s. The drag to 6000 comes within a second and is dropped, so
        // after 2.5 s the time reads 00:07, that is 5 + 2.5 in whole seconds; 00:08 would mean the
        // 6000 seek had been applied.
        bar.setProgress(5000);
        drag.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        bar.setProgress(6000);
        drag.onStopTrackingTouch(bar);   // too soon: not sent
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:07", current(a));
    }

    @Test
    public void playAfterTheEndStartsOverAndShowsTheTime() throws Exception {
        PlayerVideoActivity a = play("s2", 375000);   // 3 s
        // Four seconds pass the 3 s end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(R.drawable.play, icon(a));   // completed
        // A click after completion starts from 0, so 2.5 s later the time reads 00:02 and the icon
        // shows pause.
        a.findViewById(R.id.start_pause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(R.drawable.pause, icon(a));
        assertEquals("00:02", current(a));
    }
}
