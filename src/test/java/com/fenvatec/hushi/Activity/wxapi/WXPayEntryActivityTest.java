/*
 * Robolectric tests of the activity that receives WeChat's payment result. Each test builds a
 * PayResp with one error code and launches the handler with it. It then checks what the handler
 * finishes, starts, shows as a toast and posts on the default EventBus. The test instance
 * subscribes to EventBus around every test, so events holds only what that test's run posted.
 */
package com.fenvatec.hushi.Activity.wxapi;

import android.app.Application;

import com.example.Activity.MainActivity;
import com.example.EventMessage;
import com.example.util.PreferenceUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.fenvatec.hushi.Activity.wxapi.WXEntryActivityTest.field;
import static com.fenvatec.hushi.Activity.wxapi.WXEntryActivityTest.fromWeChat;
import static com.fenvatec.hushi.Activity.wxapi.WXEntryActivityTest.toAlias;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's answer to a payment, delivered the way WeChat delivers it. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    public final List<EventMessage> events = new ArrayList<>();

    /**
     * With the default POSTING thread mode, EventBus calls this on the posting thread, so a post
     * made inside setup() is already in events when the assertions run.
     */
    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // EventBus.getDefault() is process-wide, so a test instance left registered would keep
        // collecting events posted by later tests.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The two tests differ only in errCode, ERR_OK against ERR_USER_CANCEL.
     */
    static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx-prepay";
        return resp;
    }

    @Test
    public void paidOrderRestartsMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MainActivity is built first so a live main screen exists; on success the handler is
        // expected to finish that instance and start a fresh MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreferenceUtils.put(app, "WXPayType", 2222);   // as MainActivity keeps it with the order
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class.getName(), payResp(BaseResp.ErrCode.ERR_OK))).setup().get();
        assertTrue(activity.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Exactly one EventMessage is expected for a paid order, with its code field read as 9.
        assertEquals(1, events.size());
        assertEquals(9, field(events.get(0), "code"));
    }

    @Test
    public void weChatReachesHandlerThroughAppAlias_cancelToasts() throws Exception {
        // The cancel response goes through the "WXPayEntryActivity" name rather than the class;
        // the class check proves that the name resolves to the real handler.
        android.app.Activity handler = toAlias("WXPayEntryActivity", payResp(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(WXPayEntryActivity.class, handler.getClass());
        assertTrue(handler.isFinishing());
        // On a cancel only the toast is expected; nothing is posted on EventBus.
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }
}
