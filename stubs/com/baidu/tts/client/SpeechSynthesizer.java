// Stand-in for the Baidu TTS client's synthesizer (com.baidu.tts.client.SpeechSynthesizer; not served by any
// registry, its engine is native): hands each text on to Android's own android.speech.tts.TextToSpeech, in
// order, and reports start, progress and finish to the listener with the utterance id it was given. Texts
// given before the TextToSpeech engine is bound wait and are read once it is. pause() stops the voice and keeps
// the texts not yet finished; resume() reads them again from the one that was playing.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

public class SpeechSynthesizer {
    private static final String TAG = "SpeechSynthesizer";

    /**
     * The speaker value is stored but never read here, so the engine's own voice speaks, unlike
     * Baidu's client, which chooses its voice by it.
     */
    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";

    private static final int ERROR_NOT_INIT = -1;
    private static final int ERROR_TEXT_EMPTY = -2;

    private static SpeechSynthesizer instance;

    private Context context;
    private SpeechSynthesizerListener listener;
    private final Map<String, String> params = new HashMap<>();
    private TextToSpeech tts;
    private boolean ready;
    private boolean paused;
    /** 已交出、尚未读完的文本：{文本, utteranceId}，按朗读顺序 */
    private final LinkedList<String[]> queue = new LinkedList<>();

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public synchronized int setParam(String key, String value) {
        params.put(key, value);
        if (ready) {
            applyParams();
        }
        return 0;
    }

    public synchronized int initTts(TtsMode ttsMode) {
        if (tts != null) {
            return 0;
        }
        LoggerProxy.d(TAG, "initTts " + ttsMode);
        // The mode is only logged: speech always comes from the device's TextToSpeech engine,
        // unlike Baidu's client, which in ONLINE mode synthesizes on Baidu's servers.
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                onEngineInit(status);
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                synchronized (SpeechSynthesizer.this) {
                    if (paused || find(utteranceId) == null) {
                        return;
                    }
                }
                listener.onSpeechStart(utteranceId);
            }

            @Override
            public void onRangeStart(String utteranceId, int start, int end, int frame) {
                listener.onSpeechProgressChanged(utteranceId, end);
            }

            @Override
            public void onDone(String utteranceId) {
                synchronized (SpeechSynthesizer.this) {
                    // 暂停时被打断的文本留在队列里，继续时重读
                    if (paused || !remove(utteranceId)) {
                        return;
                    }
                }
                listener.onSpeechFinish(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                onError(utteranceId, TextToSpeech.ERROR);
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                synchronized (SpeechSynthesizer.this) {
                    if (!remove(utteranceId)) {
                        return;
                    }
                }
                listener.onError(utteranceId, new SpeechError(errorCode, "TextToSpeech error"));
            }
        });
        return 0;
    }

    private synchronized void onEngineInit(int status) {
        LoggerProxy.d(TAG, "TextToSpeech onInit " + status);
        if (status != TextToSpeech.SUCCESS) {
            for (String[] item : queue) {
                listener.onError(item[1], new SpeechError(status, "TextToSpeech init failed"));
            }
            queue.clear();
            return;
        }
        ready = true;
        tts.setLanguage(Locale.CHINA);
        applyParams();
        if (!paused) {
            for (String[] item : queue) {
                toEngine(item);
            }
        }
    }

    public synchronized int speak(String text, String utteranceId) {
        if (tts == null) {
            return ERROR_NOT_INIT;
        }
        if (text == null || text.length() == 0) {
            return ERROR_TEXT_EMPTY;
        }
        String[] item = new String[]{text, utteranceId};
        queue.add(item);
        if (ready && !paused) {
            return toEngine(item);
        }
        return 0;
    }

    public synchronized int pause() {
        paused = true;
        if (ready) {
            tts.stop();
        }
        return 0;
    }

    /**
     * The text cut off by pause starts over from its beginning, unlike Baidu's client, which
     * carries on from where playback stopped.
     */
    public synchronized int resume() {
        if (paused) {
            paused = false;
            if (ready) {
                for (String[] item : queue) {
                    toEngine(item);
                }
            }
        }
        return 0;
    }

    public synchronized int stop() {
        queue.clear();
        paused = false;
        if (ready) {
            tts.stop();
        }
        return 0;
    }

    public synchronized void release() {
        stop();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        ready = false;
    }

    private int toEngine(String[] item) {
        Bundle bundle = new Bundle();
        // 百度音量 0-15
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(1f, number(PARAM_VOLUME, 15) / 15f));
        return tts.speak(item[0], TextToSpeech.QUEUE_ADD, bundle, item[1]) == TextToSpeech.SUCCESS ? 0 : TextToSpeech.ERROR;
    }

    private void applyParams() {
        // 百度语速、语调 0-15，5 为正常
        tts.setSpeechRate(number(PARAM_SPEED, 5) / 5f);
        tts.setPitch(number(PARAM_PITCH, 5) / 5f);
    }

    private float number(String key, float def) {
        try {
            return Float.parseFloat(params.get(key));
        } catch (NullPointerException | NumberFormatException e) {
            return def;
        }
    }

    private String[] find(String utteranceId) {
        for (String[] item : queue) {
            if (item[1].equals(utteranceId)) {
                return item;
            }
        }
        return null;
    }

    private boolean remove(String utteranceId) {
        for (Iterator<String[]> it = queue.iterator(); it.hasNext(); ) {
            if (it.next()[1].equals(utteranceId)) {
                it.remove();
                return true;
            }
        }
        return false;
    }
}
