/*
 * Broadcasts JPush intents to the app's registered receivers and checks what they start or log. A
 * notification opened with a title and link opens ADSActivity on that page; otherwise its alert
 * text is shown in ShowPushActivity. A tag operation result is checked through the log of the tag
 * and alias handler.
 */
package com.example.jpush;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.Activity.ADSActivity;
import com.example.Activity.ShowPushActivity;
import com.fenvatec.zhiyeyishi.Activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Extras are added only when non-null so cases without them can be built. The main looper is
     * idled so the receiver runs. It returns the next activity started on the application, or null
     * when none was.
     */
    private Intent open(String extra, String alert) {
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        if (extra != null) push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        if (alert != null) push.putExtra(JPushInterface.EXTRA_ALERT, alert);
        app.sendBroadcast(push);
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedWithTitleAndLinkShowsThePage() {
        // The extra JSON carries both the title key and the link key, so ADSActivity is expected
        // to start, marked "push", showing the title and loading the link.
        Intent started = open("{\"标题\":\"活动\",\"网址\":\"https://ads.example/a\"}", "alert");
        assertEquals(ADSActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("push", started.getStringExtra("type"));
        ADSActivity ads = Robolectric.buildActivity(ADSActivity.class, started).setup().get();
        assertEquals("活动", ((TextView) ads.findViewById(R.id.tv_ads_title)).getText().toString());
        assertEquals("https://ads.example/a", shadowOf((WebView) ads.findViewById(R.id.wv_ads)).getLastLoadedUrl());
    }

    @Test
    public void openedWithoutThemShowsTheAlert() {
        // Without the link key, ShowPushActivity opens instead and shows the alert text.
        Intent started = open("{\"标题\":\"活动\"}", "考试提醒");
        assertEquals(ShowPushActivity.class.getName(), started.getComponent().getClassName());
        ShowPushActivity show = Robolectric.buildActivity(ShowPushActivity.class, started).setup().get();
        assertEquals("考试提醒", ((TextView) show.findViewById(R.id.tv_push_content)).getText().toString());
    }

    @Test
    public void badOrMissingExtraStillShowsTheAlert() {
        // Extra text that is not JSON, and an absent extra, both fall back to the alert; with
        // neither extra nor alert, nothing is started.
        assertEquals("考试提醒", open("not json", "考试提醒").getStringExtra("content"));
        assertEquals(ShowPushActivity.class.getName(), open(null, "考试提醒").getComponent().getClassName());
        assertNull(open(null, null));
    }

    @Test
    public void tagResultGoesToTheHandler() {
        ShadowLog.clear();
        // A RECEIVE_MESSAGE intent with a tag operation, sequence 7 and one tag, as the JPush
        // service would send it.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE")
                .putExtra(JPushMessageReceiver.EXTRA_OPERATION, "tag")
                .putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, 7)
                .putExtra(JPushMessageReceiver.EXTRA_TAGS, new String[]{"vip"}));
        ShadowLooper.idleMainLooper();
        // Passes if any log line of the handler's tag contains the sequence, the tags and the
        // success text.
        boolean handled = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JIGUANG-TagAliasHandler")) {
            handled |= item.msg.contains("onTagOperatorResult, sequence:7, tags:[vip], 成功");
        }
        assertTrue(handled);
    }
}
