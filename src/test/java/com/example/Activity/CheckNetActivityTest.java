package com.example.Activity;

import android.widget.TextView;

import com.fenvatec.zhiyeyishi.Activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CheckNetActivityTest {
    @Test
    public void pingOfAnUnreachableHostSaysItFailed() {
        // 真实的 ping：ping.examprep.example 在本机解析不到，也就不会应答
        CheckNetActivity a = Robolectric.buildActivity(CheckNetActivity.class).setup().get();
        a.findViewById(R.id.cheak_netB).performClick();
        String log = ((TextView) a.findViewById(R.id.sshow_msg_bao)).getText().toString();
        assertTrue(log, log.contains("exec cmd fail."));
        assertEquals("", ((TextView) a.findViewById(R.id.show_msg_bao)).getText().toString());
    }
}
