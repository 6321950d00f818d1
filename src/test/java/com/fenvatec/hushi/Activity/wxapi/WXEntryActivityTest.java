/*
 * Delivers WeChat's login, share and pay responses to the app's handler activities the way the
 * WeChat SDK sends them: a response bundle sent through MMessageActV2. A login response makes
 * WXEntryActivity exchange the code for an openid through the access_token endpoint, served here
 * by StandInServer from a temp folder, and post an EventMessage. Share responses post an event or
 * toast and finish. Through the manifest aliases, share and pay answers reach MainActivity's page
 * as JavaScript or a reload. The test object registers on the default EventBus around each test
 * and keeps every EventMessage in events.
 */
package com.fenvatec.hushi.Activity.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.example.Activity.MainActivity;

import com.example.EventMessage;
import com.example.standin.StandInServer;
import com.example.util.PreferenceUtils;
import com.fenvatec.zhiyeyishi.Activity.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's answers to the login / share requests, delivered the way WeChat delivers them. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled by onEvent in the order posted; each test reads it for the count and fields of the
     * events its response caused.
     */
    public final List<EventMessage> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message);
    }

    @Before
    public void register() {
        // Registering per test and unregistering after it keeps one test's events out of another's
        // list.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** The Intent WeChat sends: the response's own bundle, through the SDK's message channel. */
    static Intent fromWeChat(String className, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The response writes its own fields into the bundle, and the token entry marks the bundle
        // as a message.
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = className;
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        // send must report success; the activity start it makes is then taken from the
        // application's shadow.
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity();
    }

    /** WeChat's answer to this app's own .wxapi handler (a manifest alias), started as Android starts the alias's target. */
    static Activity toAlias(String name, BaseResp resp) throws Exception {
        Intent intent = fromWeChat("com.fenvatec.zhiyeyishi.Activity.wxapi." + name, resp);
        // The intent names the alias class; resolving it gives the exported alias, whose
        // targetActivity is the class built.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertTrue(handler.activityInfo.exported);
        return Robolectric.buildActivity(Class.forName(handler.activityInfo.targetActivity).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Reads a declared, possibly private field by reflection; used for EventMessage's code and
     * data.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void loginExchangesCodeForOpenid() throws Exception {
        File token = new File(tmp.getRoot(), "api.weixin.qq.com/sns/oauth2/access_token");
        token.getParentFile().mkdirs();
        // The token endpoint answers with an openid, which the event is expected to carry.
        Files.write(token.toPath(), "{\"access_token\":\"t\",\"openid\":\"o-123\"}".getBytes("UTF-8"));
        StandInServer server = StandInServer.start(tmp.getRoot());
        try {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = "auth-code";
            WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                    fromWeChat(WXEntryActivity.class.getName(), resp)).setup().get();
            // The activity finishes at once; the exchange runs off the main thread, so the loop
            // waits up to 100 times 50 ms for the event.
            assertTrue(activity.isFinishing());
            for (int i = 0; i < 100 && events.isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            server.stop();
        }
        assertEquals(1, events.size());
        // A login gives one event with code 10 and the openid as data.
        assertEquals(10, field(events.get(0), "code"));
        assertEquals("o-123", field(events.get(0), "data"));
    }

    @Test
    public void shareOkPostsEvent_cancelToasts() throws Exception {
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class.getName(), ok)).setup();
        // A successful share posts its event during setup, with code 36 and no waiting.
        assertEquals(1, events.size());
        assertEquals(36, field(events.get(0), "code"));

        SendMessageToWX.Resp cancel = new SendMessageToWX.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class.getName(), cancel)).setup().get();
        // A cancelled share only toasts: the count stays at one event, and the activity finishes.
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertEquals(1, events.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareAndPayAnswersReachThePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowWebView page = shadowOf((WebView) main.findViewById(R.id.mWebView));
        SendMessageToWX.Resp cancel = new SendMessageToWX.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        toAlias("WXEntryActivity", cancel);
        // A cancel must not run todayShare on the page; a success must run todayShare('true').
        assertNotEquals("javascript:todayShare('true')", page.getLastLoadedUrl());
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        toAlias("WXEntryActivity", ok);
        assertEquals("javascript:todayShare('true')", page.getLastLoadedUrl());

        PreferenceUtils.put(main, "WXPayType", 1);   // as MainActivity keeps it with the order
        // The reload count is read before the pay answer, so the check shows that the answer
        // itself reloaded the page.
        int reloads = page.getReloadInvocations();
        toAlias("WXPayEntryActivity", WXPayEntryActivityTest.payResp(BaseResp.ErrCode.ERR_OK));
        assertTrue(page.getReloadInvocations() > reloads);
    }
}
