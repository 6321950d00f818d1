/*
 * Tests DataInterchangeUtilsOfBaiduSpeech, the "speech" bridge on MainActivity's WebView, checking
 * what reaches the system TextToSpeech through the shadow's spoken-text list. Question JSON is
 * stored with saveDatas, and reading starts from an index. Text is only spoken after the engine
 * binds, so each test calls engineBound after starting. The helper idle steps through the main
 * looper, then each other live looper, then the main looper again, so work posted by the synthesis
 * thread completes. dropEngine releases the synthesizer and clears the two static fields, so every
 * test starts with a new engine.
 */
package com.example.speechsynthesis;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.example.Activity.MainActivity;
import com.example.util.PreferenceUtils;
import com.fenvatec.zhiyeyishi.Activity.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    /**
     * Two questions. Each is read as "第N题", the title, "。", the options, then "答案:" and the
     * answer; explain is empty, which gives SPOKEN.
     */
    static final String JSON = "{\"data\":["
            + "{\"title\":\"一\",\"selectItems\":\"A甲B乙\",\"answer\":\"A\",\"explain\":\"\",\"tag\":1},"
            + "{\"title\":\"二\",\"selectItems\":\"A丙B丁\",\"answer\":\"B\",\"explain\":\"\",\"tag\":2}]}";
    static final List<String> SPOKEN = Arrays.asList("第1题一。A甲B乙答案:A", "第2题二。A丙B丁答案:B");

    private MainActivity activity;
    private DataInterchangeUtilsOfBaiduSpeech bridge;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        WebView web = activity.findViewById(R.id.mWebView);
        bridge = (DataInterchangeUtilsOfBaiduSpeech) shadowOf(web).getJavascriptInterface("speech");
    }

    /** 引擎放在静态字段里：测试之间不留 */
    @After
    public void dropEngine() throws Exception {
        SpeechSynthesizer.getInstance().release();
        // Both statics are cleared by reflection; otherwise the next test's bridge would reuse a
        // released engine.
        for (String name : new String[]{"speechSynthesisOfBaiDu", "synthesizer"}) {
            Field f = SpeechSynthesisOfBaiDu.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** 主线程处理消息，合成子线程做完手上的事，主线程再处理回调 */
    static void idle() {
        ShadowLooper.idleMainLooper();
        for (Looper l : ShadowLooper.getAllLoopers()) {
            // Only loopers other than the main one whose threads are still alive are idled, since
            // a dead thread's looper can never run.
            if (l != Looper.getMainLooper() && l.getThread().isAlive()) shadowOf(l).idle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** 系统语音引擎绑定完成 */
    static TextToSpeech engineBound() {
        idle();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow does not report binding on its own, so the listener is called here with
        // SUCCESS; the idle after it runs what that call posts.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        return tts;
    }

    @Test
    public void exercisesAreSpokenInOrder() {
        bridge.saveDatas(JSON);
        bridge.speechExerciseStart(0);
        TextToSpeech tts = engineBound();
        assertEquals(SPOKEN, shadowOf(tts).getSpokenTextList());
    }

    @Test
    public void chapterOfMoreThan100PiecesIsSpokenWhole() throws Exception {
        StringBuilder json = new StringBuilder("{\"data\":[");
        // Each title is i padded with zeros to 140 digits; with the heading and answer, each
        // question is about 150 characters and so splits into two 100-character pieces, making 120
        // pieces for 60 questions.
        for (int i = 1; i <= 60; i++) {   // 150 characters each: two pieces
            json.append(i > 1 ? "," : "").append("{\"title\":\"").append(String.format("%0140d", i))
                    .append("\",\"selectItems\":\"A\",\"answer\":\"A\",\"explain\":\"\",\"tag\":").append(i).append("}");
        }
        json.append("]}");
        JSONArray pieces = new JSONObject(bridge.formatForSpeech(json.toString(), 0)).getJSONArray("list");
        assertEquals(120, pieces.length());
        bridge.saveDatas(json.toString());
        bridge.speechExerciseStart(0);
        TextToSpeech tts = engineBound();
        // More idle rounds give the synthesis thread and main thread turns until every piece is
        // handed to the engine.
        for (int i = 0; i < 5; i++) idle();
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertEquals(120, spoken.size());
        // The spoken order must match formatForSpeech's pieces one for one.
        for (int i = 0; i < 120; i++) assertEquals(pieces.getJSONObject(i).getString("data"), spoken.get(i));
    }

    @Test
    public void pauseHoldsTheTextsAndContinueReadsThem() {
        bridge.saveDatas(JSON);
        bridge.speechExerciseStart(0);
        // Paused before the engine binds, so nothing is spoken at bind time; "continue" then
        // speaks the held texts in order.
        bridge.speechExerciseControl("pause");
        TextToSpeech tts = engineBound();
        assertTrue(shadowOf(tts).getSpokenTextList().isEmpty());
        bridge.speechExerciseControl("continue");
        idle();
        assertEquals(SPOKEN, shadowOf(tts).getSpokenTextList());
    }

    @Test
    public void stopWithStatusOneClearsTheStoredData() {
        bridge.saveDatas(JSON);
        bridge.speechExerciseStart(0);
        TextToSpeech tts = engineBound();
        // Status 0 stops speech but keeps the stored questions under "DATIYE"; status 1 empties
        // them.
        bridge.speechExerciseStop(0);
        idle();
        assertTrue(shadowOf(tts).isStopped());
        assertEquals(JSON, PreferenceUtils.get(activity, "DATIYE", ""));
        bridge.speechExerciseStop(1);
        assertEquals("", PreferenceUtils.get(activity, "DATIYE", "x"));
    }

    @Test
    public void iconShowsReadsFromPositionPausesOnTapAndHides() {
        View fab = activity.findViewById(R.id.fab_speech);
        assertEquals(View.GONE, fab.getVisibility());
        // The icon is hidden until showYuYinBaiDuIcon, and speechInPosition reads each "data"
        // entry of the given list.
        bridge.showYuYinBaiDuIcon("", "false");
        bridge.speechInPosition("{\"list\":[{\"data\":\"口袋秘籍\",\"tag\":\"k1\"}]}");
        TextToSpeech tts = engineBound();
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(Arrays.asList("口袋秘籍"), shadowOf(tts).getSpokenTextList());
        // Tapping the icon stops speech; hiding it also empties the "KouDaiMiJiYuYin" preference.
        fab.performClick();
        idle();
        assertTrue(shadowOf(tts).isStopped());
        bridge.insideYuYinBaiDuIcon("false");
        idle();
        assertEquals(View.GONE, fab.getVisibility());
        assertEquals("", PreferenceUtils.get(activity, "KouDaiMiJiYuYin", "x"));
    }

    @Test
    public void longQuestionIsCutInto100CharPiecesAndTooFewQuestionsToast() throws Exception {
        StringBuilder title = new StringBuilder();
        // A 240-letter title gives "第5题" (3) plus 240 plus "。答案:A" (5), 248 characters in all, cut
        // into pieces of 100, 100 and 48. The third piece is tagged "5,part2" and equals the text
        // from index 200 on.
        for (int i = 0; i < 240; i++) title.append((char) ('a' + i % 26));
        String json = "{\"data\":[{\"title\":\"" + title + "\",\"selectItems\":\"\",\"answer\":\"A\",\"explain\":\"\",\"tag\":5}]}";
        JSONArray list = new JSONObject(bridge.formatForSpeech(json, 0)).getJSONArray("list");
        assertEquals(3, list.length());
        assertEquals("5,part2", list.getJSONObject(2).getString("tag"));
        assertEquals(100, list.getJSONObject(1).getString("data").length());
        assertEquals(("第5题" + title + "。答案:A").substring(200), list.getJSONObject(2).getString("data"));

        bridge.saveDatas(JSON);
        // Only two questions are stored, so asking for 3 gives the too-few-questions toast.
        bridge.speechExerciseNew(3);
        assertTrue(ShadowToast.showedToast("总题数不够"));
    }
}
