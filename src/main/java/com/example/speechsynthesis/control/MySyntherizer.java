/*
 * Wraps the shared SpeechSynthesizer engine. init must run before any other call: it fetches the
 * engine, gives it the context, the listener and every configured parameter, then starts it in the
 * configured mode and reports the result to the UI handler as a PRINT message. The other public
 * methods forward to the engine and return its status code, where 0 means success.
 */
package com.example.speechsynthesis.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.baidu.tts.client.SpeechSynthesizer;
import com.example.speechsynthesis.MainHandlerConstant;

import java.util.List;
import java.util.Map;

/**
 * 对 SpeechSynthesizer 的封装：初始化引擎，批量朗读，暂停、继续、停止、释放
 */
public class MySyntherizer implements MainHandlerConstant {
    protected SpeechSynthesizer mSpeechSynthesizer;
    protected Context context;
    protected Handler mainHandler;

    protected MySyntherizer(Context context, Handler mainHandler) {
        this.context = context;
        this.mainHandler = mainHandler;
    }

    /**
     * The listener and parameters are set before initTts so that the engine starts with them. A
     * nonzero initTts code is reported to the UI, and init returns false.
     */
    protected boolean init(InitConfig config) {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(config.getListener());
        for (Map.Entry<String, String> e : config.getParams().entrySet()) {
            mSpeechSynthesizer.setParam(e.getKey(), e.getValue());
        }
        int result = mSpeechSynthesizer.initTts(config.getTtsMode());
        if (result != 0) {
            sendToUiThread("【error】initTts 初始化失败 + errorCode：" + result);
            return false;
        }
        sendToUiThread("合成引擎初始化成功");
        return true;
    }

    /**
     * @param texts first 为文本，second 为 utteranceId
     */
    public int batchSpeak(List<Pair<String, String>> texts) {
        // Stops at the first nonzero code and returns it. With three texts where the second fails,
        // the first is already queued and the third is never submitted. An empty list returns 0.
        for (Pair<String, String> pair : texts) {
            int result = mSpeechSynthesizer.speak(pair.first, pair.second);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    public int pause() {
        return mSpeechSynthesizer.pause();
    }

    public int resume() {
        return mSpeechSynthesizer.resume();
    }

    public int stop() {
        return mSpeechSynthesizer.stop();
    }

    public void release() {
        mSpeechSynthesizer.release();
    }

    /**
     * Message.obtain takes a pooled message with what PRINT and the text as obj, and sendToTarget
     * queues it on mainHandler's thread.
     */
    protected void sendToUiThread(String message) {
        Message msg = Message.obtain(mainHandler, PRINT, message);
        msg.sendToTarget();
    }
}
