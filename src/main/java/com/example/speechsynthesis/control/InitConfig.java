/*
 * Carries the settings used to start the synthesis engine: the engine mode, a map of engine
 * parameters and the listener for engine callbacks. MySyntherizer.init reads all three, and
 * AutoCheck.check writes the mode and parameters into its report.
 */
package com.example.speechsynthesis.control;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * 合成引擎初始化时的参数
 */
public class InitConfig {
    private TtsMode ttsMode;
    /** 初始化后用 setParam 设置给引擎的参数 */
    private Map<String, String> params;
    private SpeechSynthesizerListener listener;

    public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode,
                      Map<String, String> params, SpeechSynthesizerListener listener) {
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }
}
