package com.example.speechsynthesis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;

import com.baidu.tts.client.SpeechSynthesizer;
import com.example.util.PreferenceUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    static final String JSON = "{\"data\":["
            + "{\"title\":\"一\",\"selectItems\":\"A甲B乙\",\"answer\":\"A\",\"explain\":\"\",\"tag\":1},"
            + "{\"title\":\"二\",\"selectItems\":\"A丙B丁\",\"answer\":\"B\",\"explain\":\"\",\"tag\":2}]}";
    static final List<String> SPOKEN = Arrays.asList("第1题一。A甲B乙答案:A", "第2题二。A丙B丁答案:B");

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<Message> sent = new ArrayList<>();
    private final DataInterchangeUtilsOfBaiduSpeech bridge = new DataInterchangeUtilsOfBaiduSpeech(ctx,
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    sent.add(Message.obtain(msg));
                }
            });

    /** 合成子线程做完手上的事，主线程再处理回调 */
    static void idle() {
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l != Looper.getMainLooper() && l.getThread().isAlive()) shadowOf(l).idle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** 系统语音引擎绑定完成 */
    static TextToSpeech engineBound() {
        idle();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /** 引擎放在静态字段里：测试之间不留 */
    @After
    public void dropEngine() throws Exception {
        SpeechSynthesizer.getInstance().release();
        for (String name : new String[]{"speechSynthesisOfBaiDu", "synthesizer"}) {
            Field f = SpeechSynthesisOfBaiDu.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private String startReading() {
        bridge.saveDatas(JSON);
        bridge.speechExerciseStart(0);
        ShadowLooper.idleMainLooper();
        Message m = sent.get(0);
        assertEquals(1044, m.what);
        assertEquals(0, m.arg1);
        SpeechSynthesisOfBaiDu.getInstance(ctx);
        SpeechSynthesisOfBaiDu.playSpeech(m.getData().getString("data"), ctx);
        return m.getData().getString("data");
    }

    @Test
    public void exercisesAreSpokenInOrder() {
        startReading();
        TextToSpeech tts = engineBound();
        idle();
        assertEquals(SPOKEN, shadowOf(tts).getSpokenTextList());
    }

    @Test
    public void pauseKeepsTheRestAndContinueReadsItAgain() {
        startReading();
        TextToSpeech tts = engineBound();
        SpeechSynthesisOfBaiDu speech = SpeechSynthesisOfBaiDu.getInstance(ctx);
        speech.pause();
        idle();
        assertTrue(shadowOf(tts).isStopped());
        speech.resume();
        idle();
        List<String> again = new ArrayList<>(SPOKEN);
        again.addAll(SPOKEN);
        assertEquals(again, shadowOf(tts).getSpokenTextList());
    }

    @Test
    public void stopWithStatusOneClearsTheStoredData() {
        bridge.saveDatas(JSON);
        bridge.speechExerciseStop(0);
        assertEquals(JSON, PreferenceUtils.get(ctx, "DATIYE", ""));
        bridge.speechExerciseStop(1);
        ShadowLooper.idleMainLooper();
        assertEquals("", PreferenceUtils.get(ctx, "DATIYE", "x"));
        assertEquals(2, sent.get(1).arg1);
    }

    @Test
    public void longQuestionIsCutInto100CharPiecesAndTooFewQuestionsToast() throws Exception {
        StringBuilder title = new StringBuilder();
        for (int i = 0; i < 240; i++) title.append((char) ('a' + i % 26));
        String json = "{\"data\":[{\"title\":\"" + title + "\",\"selectItems\":\"\",\"answer\":\"A\",\"explain\":\"\",\"tag\":5}]}";
        JSONArray list = new org.json.JSONObject(bridge.performatData(json, 0)).getJSONArray("list");
        assertEquals(3, list.length());
        assertEquals("5,part2", list.getJSONObject(2).getString("tag"));
        assertEquals(100, list.getJSONObject(1).getString("data").length());
        String whole = "第5题" + title + "。答案:A";
        assertEquals(whole.substring(200), list.getJSONObject(2).getString("data"));

        bridge.saveDatas(JSON);
        bridge.speechExerciseNew(3);
        assertEquals("总题数不够", ShadowToast.getTextOfLatestToast());
    }
}
