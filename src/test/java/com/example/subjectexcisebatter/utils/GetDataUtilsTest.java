/*
 * Tests GetDataUtils, the "getData" bridge MainActivity registers on its WebView. Answers come
 * from StandInServer, serving files under a temporary folder laid out as host plus API path.
 * Answers are cached per chapter: monitorBehavior for a chapter makes its data be fetched again,
 * and exitLogin empties the cache. A server that cannot be reached yields an empty string.
 */
package com.example.subjectexcisebatter.utils;

import android.webkit.WebView;

import com.example.Activity.MainActivity;
import com.example.standin.StandInServer;
import com.fenvatec.zhiyeyishi.Activity.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetDataUtilsTest {
    /**
     * Gives each test its own folder, which the server serves and which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Maps an API path to the served file, so writing that file sets the server's answer.
     */
    private File api(String path) {
        return new File(tmp.getRoot(), "api.service.example/api/" + path);
    }

    private void serve(String path, String body) throws Exception {
        File f = api(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Each call builds a new MainActivity and returns the bridge it registered.
     */
    private GetDataUtils bridge() {
        // 页面通过 MainActivity 注册的 getData 桥调用
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.mWebView);
        return (GetDataUtils) shadowOf(webView).getJavascriptInterface("getData");
    }

    @Test
    public void subjectMenuIsServedFromCacheUntilMarkedStaleAndExitLoginEmptiesIt() throws Exception {
        server = StandInServer.start(tmp.getRoot());
        GetDataUtils utils = bridge();
        serve("chapterMenu/getCptStatistics", "{\"menu\":1}");
        assertEquals("{\"menu\":1}", utils.getSubjectData("a1", "g"));

        // 服务器上的数据变了，缓存未过期时不再请求
        serve("chapterMenu/getCptStatistics", "{\"menu\":2}");
        // The server now answers menu 2, but the cached menu 1 is returned.
        assertEquals("{\"menu\":1}", utils.getSubjectData("a1", "g"));

        // Marking chapter c7 of a1 stale makes the next menu request reach the server again.
        utils.monitorBehavior("a1", "c7");
        assertEquals("{\"menu\":2}", utils.getSubjectData("a1", "g"));

        // After exitLogin the cache is empty, and the served file is deleted, so the answer can
        // only be "".
        utils.exitLogin();
        api("chapterMenu/getCptStatistics").delete();
        assertEquals("", utils.getSubjectData("a1", "g"));
    }

    @Test
    public void answerCardAndModuleInfoOfOneChapterAreCachedApart() throws Exception {
        server = StandInServer.start(tmp.getRoot());
        GetDataUtils utils = bridge();
        serve("exam/getChapterTestExAddPyNight", "card");
        serve("modular/getModularInfo", "module");
        // The six-argument overload reads exam/getChapterTestExAddPyNight and the three-argument
        // one reads modular/getModularInfo. Their answers are cached under separate entries.
        assertEquals("card", utils.getuserAnswerCardData("a1", "c7", 1, 1, 1, "g"));
        assertEquals("module", utils.getuserAnswerCardData("a1", "c7", "g"));

        // 服务器上的数据变了，答题卡与模块信息各自从缓存回答
        serve("exam/getChapterTestExAddPyNight", "card2");
        assertEquals("card", utils.getuserAnswerCardData("a1", "c7", 1, 1, 1, "g"));

        // monitorBehavior 让本章节的数据重新请求
        utils.monitorBehavior("a1", "c7");
        assertEquals("card2", utils.getuserAnswerCardData("a1", "c7", 1, 1, 1, "g"));
    }

    @Test
    public void unreachableServerGivesEmptyAnswer() {
        // No server is started in this test, so the request fails and the answer is "".
        assertEquals("", bridge().getuserAnswerCardData1("a1", "c7", "g"));
    }
}
