/*
 * Forwards engine callbacks, which may arrive on engine threads, to the UI Handler as messages.
 * Start, finish and error events become PRINT messages carrying a text. Progress becomes a
 * UI_CHANGE_INPUT_TEXT_SELECTION message, so the UI can mark how far the reading has got.
 */
package com.example.speechsynthesis.listener;

import android.os.Handler;
import android.os.Message;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.example.speechsynthesis.MainHandlerConstant;

/**
 * 合成引擎的回调，转成消息发给界面的 Handler
 */
public class UiMessageListener implements SpeechSynthesizerListener, MainHandlerConstant {
    private Handler mainHandler;

    public UiMessageListener(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        sendMessage("播放开始回调, 序列号:" + utteranceId);
    }

    /**
     * 播放进度，arg1 为当前朗读到的字符位置
     */
    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        // arg1 carries the progress and arg2 is 0. obj is the utterance id, so the UI can tell
        // which text is being read.
        Message msg = Message.obtain(mainHandler, UI_CHANGE_INPUT_TEXT_SELECTION, progress, 0, utteranceId);
        msg.sendToTarget();
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        sendMessage("播放结束回调, 序列号:" + utteranceId);
    }

    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        sendMessage("错误发生：" + speechError.description + "，错误编码：" + speechError.code + "，序列号:" + utteranceId);
    }

    private void sendMessage(String message) {
        Message msg = Message.obtain(mainHandler, PRINT, message);
        msg.sendToTarget();
    }
}
