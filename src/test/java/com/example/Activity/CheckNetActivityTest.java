/*
 * Robolectric test that taps the network-check button and checks that the result arrives
 * asynchronously. Nothing is logged right after the click; the test then drains the main looper
 * until the log view fills or 30 seconds pass. The log must then report a failed command, while
 * the other message view stays empty.
 */
package com.example.Activity;

import android.os.Looper;
import android.widget.TextView;

import com.fenvatec.zhiyeyishi.Activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckNetActivityTest {
    @Test
    public void pingOfAnUnreachableHostSaysItFailed() throws Exception {
        // 真实的 ping：ping.examprep.example 在本机解析不到，也就不会应答
        CheckNetActivity a = Robolectric.buildActivity(CheckNetActivity.class).setup().get();
        a.findViewById(R.id.cheak_netB).performClick();
        TextView logView = a.findViewById(R.id.sshow_msg_bao);
        // the click returns before the ping ends: the UI thread doesn't wait for it
        assertEquals("", logView.getText().toString());
        // Deadline loop: idle() runs whatever was posted to the main thread, and the sleep gives
        // the off-thread work time to finish.
        long end = System.currentTimeMillis() + 30000;
        while (logView.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        String log = logView.getText().toString();
        assertTrue(log, log.contains("exec cmd fail."));
        assertEquals("", ((TextView) a.findViewById(R.id.show_msg_bao)).getText().toString());
    }
}
