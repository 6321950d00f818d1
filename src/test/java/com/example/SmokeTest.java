package com.example;

import android.app.Activity;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appStarts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Activity a = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        a.setContentView(com.fenvatec.zhiyeyishi.Activity.R.layout.activity_main);
        assertEquals("刷新", ((TextView) a.findViewById(com.fenvatec.zhiyeyishi.Activity.R.id.btn_main_refresh)).getText().toString());
    }
}
