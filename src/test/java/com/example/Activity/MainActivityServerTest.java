/*
 * Robolectric tests of MainActivity's server-backed work, run against a StandInServer rooted in a
 * per-test temporary folder. serve writes a response file at host/path under that root, and the
 * tests read what the app sent from matching files under received/. One test checks how the
 * version check thread treats a numeric and a non-numeric version. The other walks the page's
 * getParams call through three payment stages.
 */
package com.example.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.example.standin.StandInServer;
import com.example.util.PreferenceUtils;
import com.fenvatec.zhiyeyishi.Activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** MainActivity's jobs that call a server: the version check and the pay request (server stand-in). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityServerTest {
    // WeChat's signing certificate, as the WeChat SDK checks it before it talks to WeChat
    private static final String WX_SIGNATURE =
            "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836" +
            "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c" +
            "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603" +
            "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365" +
            "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433" +
            "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713" +
            "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043" +
            "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263" +
            "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a" +
            "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6" +
            "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba" +
            "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302" +
            "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458" +
            "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9" +
            "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914" +
            "99";

    /**
     * Fresh for each test, so served answers and recorded requests never carry over; it is both
     * the server root and the folder that serve writes into.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    /**
     * Started before the activity is built, so the version check thread that setup launches
     * already finds the server listening.
     */
    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(tmp.getRoot());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Creates missing parent folders first. For example, serve("cdn.example/ver.js", "20991231")
     * writes root/cdn.example/ver.js; calling it again for the same path overwrites the file,
     * which is how a test changes an answer midway.
     */
    private void serve(String path, String text) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    /**
     * Up to 200 rounds of 50 ms, about 10 seconds, with the main looper drained each round so that
     * toasts posted from background threads get shown; the final assert fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * An empty file in the app cache directory, dated one minute back, so a test can tell whether
     * a cache clear removed it.
     */
    private File oldCacheFile() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.js");
        new FileOutputStream(f).close();
        f.setLastModified(System.currentTimeMillis() - 60000);
        return f;
    }

    // 等版本检查线程结束，记下它抛出而没有接住的异常
    private Throwable runVersionCheck() throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals but
        // still needs to store the exception.
        Throwable[] uncaught = new Throwable[1];
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before setup starts the thread, so an exception that escapes the thread is
        // stored here instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught[0] = e);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Finds the thread by its exact class among live threads and waits up to 20 seconds; a
            // thread that has already ended is no longer in the map and is simply skipped.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getClass() == MainActivity.VersionCheckThread.class) t.join(20000);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        return uncaught[0];
    }

    /**
     * Round one serves 20991231, which must clear the cache file and be stored under localData.
     * Round two serves v2, which is not a number: the thread must end without an uncaught
     * exception, the cache file must stay and localData must keep 20991231.
     */
    @Test
    public void versionCheckClearsCacheForNewerNumberAndSurvivesNonNumber() throws Exception {
        File cached = oldCacheFile();
        serve("cdn.example/ver.js", "20991231");
        assertNull(runVersionCheck());
        assertFalse(cached.exists());
        assertEquals(20991231, PreferenceUtils.get(RuntimeEnvironment.getApplication(), "localData", 0));

        cached = oldCacheFile();
        serve("cdn.example/ver.js", "v2");
        assertNull(runVersionCheck());
        assertTrue(cached.exists());
        assertEquals(20991231, PreferenceUtils.get(RuntimeEnvironment.getApplication(), "localData", 0));
    }

    /**
     * Sends one fixed order: order id A1001, price 98 and wxPayType 2222. The later asserts expect
     * out_trade_no=A1001App and total_fee=9800, so the price is sent times 100.
     */
    private void pay(MainActivity activity) throws Exception {
        Object bridge = shadowOf(activity.<android.webkit.WebView>findViewById(R.id.mWebView)).getJavascriptInterface("android");
        java.lang.reflect.Method m = bridge.getClass().getMethod("getParams", String.class);
        m.setAccessible(true);
        m.invoke(bridge, "{\"appName\":\"执业医师\",\"orderID\":\"A1001\",\"price\":98,\"wxPayType\":2222}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Three stages on one activity. With no com.tencent.mm package, a toast asks for it to be
     * installed. Once the package is registered, the sign request reaches the server but signing
     * is reported as failed. After setPaid and the served answers, the order goes out and the jump
     * toast appears.
     */
    @Test
    public void payRequestNeedsWeChatThenIsRefusedSign() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pay(activity);
        assertEquals("您还没有安装微信,请安装微信。", ShadowToast.getTextOfLatestToast());

        // Registers the payment app with Robolectric's package manager, so the second pay call
        // gets past the install check that stopped the first one.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(WX_SIGNATURE)};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 570425345);
        shadowOf(activity.getPackageManager()).installPackage(wx);
        pay(activity);
        String failed = activity.getString(R.string.getting_prepayid_sign_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Reads the body the server recorded for the sign request and checks both the suffixed
        // order id and the scaled price.
        String asked = new String(Files.readAllBytes(new File(tmp.getRoot(), "received/pay.example/WxSign.aspx").toPath()), "UTF-8");
        assertTrue(asked, asked.contains("out_trade_no=A1001App") && asked.contains("total_fee=9800"));

        // 只有测试自己把支付服务设为已付费时：签名、预支付 id、交给微信，并记下订单的 WXPayType
        server.setPaid(true);
        serve("pay.example/WxSign.aspx", "SIGN123");
        serve("api.mch.weixin.qq.com/pay/unifiedorder", "<xml><return_code>SUCCESS</return_code><prepay_id>wx201</prepay_id></xml>");
        pay(activity);
        String jump = activity.getString(R.string.jump_to_wx);
        waitFor(() -> jump.equals(ShadowToast.getTextOfLatestToast()));
        // The order is expected as XML carrying the product body and SIGN123, the value the sign
        // endpoint returned one step earlier.
        String order = new String(Files.readAllBytes(new File(tmp.getRoot(), "received/api.mch.weixin.qq.com/pay/unifiedorder").toPath()), "UTF-8");
        assertTrue(order, order.startsWith("<xml>") && order.contains("<body>执业医师考试宝典-执业医师</body>") && order.contains("<sign>SIGN123</sign>"));
        assertEquals(2222, PreferenceUtils.get(activity, "WXPayType", 0));
    }
}
