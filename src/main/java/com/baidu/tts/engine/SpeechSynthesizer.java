/*
 * Process-wide entry point for speech synthesis: every call is forwarded to the EngineFacade owned
 * by the single instance. The public constants give error codes, parameter names and option values
 * that callers pass back into setParam and the other setters. The speak and synthesize families
 * narrow step by step to speakWithBundle and synthesizeWithBundle, filling a missing voice or
 * bundle with null. getStatus, start, pause, resume and release are synchronized on the instance,
 * while speak, stop and the setters are not. After release the static instance is cleared, so the
 * next getInstance builds a new object with a new facade.
 */
package com.baidu.tts.engine;

import android.content.Context;
import android.os.Bundle;

import com.baidu.tts.core.facade.EngineFacade;
import com.baidu.tts.enums.AudioBitrate;
import com.baidu.tts.enums.AudioEncoding;
import com.baidu.tts.enums.LanguageType;
import com.baidu.tts.enums.MixMode;
import com.baidu.tts.enums.ParamKey;
import com.baidu.tts.enums.TextEncoding;
import com.baidu.tts.enums.TtsError;
import com.baidu.tts.info.StatusInfo;
import com.baidu.tts.state.mode.ModeState;
import com.baidu.tts.tools.CollectionTool;
import com.baidu.tts.tools.StringTool;

import java.util.List;

/**
 * 用户主的Facade类。 用户应用程序可直接和这个类交互
 *
 */
public class SpeechSynthesizer {

    public static final int MAX_TEXT_LENGTH = 1000;
    public static final int MAX_LIST_SIZE = 100;

    /**
     * Error codes are read from TtsError once, when the class loads, so callers can compare
     * returned ints against these fields without touching that enum.
     */
    public static final int QUEUE_FULL_CODE = TtsError.TTS_QUEUE_IS_FULL.getCode();
    public static final int LIST_TOO_LONG_CODE = TtsError.TTS_LIST_IS_TOO_LONG.getCode();
    public static final int TEXT_EMPTY_CODE = TtsError.TEXT_IS_EMPTY.getCode();
    public static final int TEXT_TOO_LONG_CODE = TtsError.TEXT_IS_TOO_LONG.getCode();
    public static final int TEXT_ENCODE_WRONG_CODE = TtsError.TEXT_ENCODE_IS_WRONG.getCode();
    public static final int APP_ID_INVALID_CODE = TtsError.TTS_APP_ID_IS_INVALID.getCode();

    /**
     * Key strings resolved through ParamKey.getParamName, to pass as the first argument of
     * setParam and the other key-value setters.
     */
    public static final String SPEED_KEY = ParamKey.getParamName(ParamKey.SPEED);
    public static final String PITCH_KEY = ParamKey.getParamName(ParamKey.PITCH);
    public static final String VOLUME_KEY = ParamKey.getParamName(ParamKey.VOLUME);

    public static final String TEXT_DAT_PATH_KEY = ParamKey.getParamName(ParamKey.TEXT_DAT_PATH);
    public static final String SPEECH_DAT_PATH_KEY = ParamKey.getParamName(ParamKey.SPEECH_DAT_PATH);
    public static final String LICENSE_FILE_PATH_KEY = ParamKey.getParamName(ParamKey.TTS_LICENSE_FILE_PATH);
    public static final String VOCODER_OPTIMIZATION_KEY = ParamKey.getParamName(ParamKey.TTS_VOCODER_OPTIMIZATION);
    public static final String CUSTOM_SYNTH_KEY = ParamKey.getParamName(ParamKey.CUSTOM_SYNTH);
    public static final String OPEN_XML_KEY = ParamKey.getParamName(ParamKey.OPEN_XML);

    public static final String PRODUCT_ID_KEY = ParamKey.getParamName(ParamKey.PRODUCT_ID);
    public static final String LANGUAGE_KEY = ParamKey.getParamName(ParamKey.LANGUAGE);
    public static final String AUDIO_ENCODE_KEY = ParamKey.getParamName(ParamKey.AUDIO_ENCODE);
    public static final String BITRATE_KEY = ParamKey.getParamName(ParamKey.BITRATE);
    public static final String SPEAKER_KEY = ParamKey.getParamName(ParamKey.SPEAKER);

    public static final String MIX_MODE_KEY = ParamKey.getParamName(ParamKey.MIX_MODE);

    /**
     * Mix-mode values are the enum constant names themselves; for example, MixMode.DEFAULT gives
     * "DEFAULT". The language, encoding, format and codec constants below use each enum's getValue
     * string instead.
     */
    public static final String DEFAULT_MODE_NAME = MixMode.DEFAULT.name();
    public static final String HIGH_SPEED_NETWORK_NAME = MixMode.HIGH_SPEED_NETWORK.name();
    public static final String HIGH_SPEED_SYNTHESIZE_NAME = MixMode.HIGH_SPEED_SYNTHESIZE.name();
    public static final String HIGH_SPEED_SYNTHESIZE_WIFI_NAME = MixMode.HIGH_SPEED_SYNTHESIZE_WIFI.name();

    public static final String ZH_LANGUAGE_VALUE = LanguageType.ZH.getValue();

    public static final String GB18030_ENCODING = TextEncoding.GB18030.getValue();
    public static final String BIG5_ENCODING = TextEncoding.BIG5.getValue();
    public static final String UTF8_ENCODING = TextEncoding.UTF8.getValue();

    public static final String BV_AUDIO_FORMAT = AudioEncoding.BV.getValue();
    public static final String AMR_AUDIO_FORMAT = AudioEncoding.AMR.getValue();
    public static final String OPUS_AUDIO_FORMAT = AudioEncoding.OPUS.getValue();

    public static final String BV_16K_CODEC = AudioBitrate.BV_16K.getValue();
    public static final String AMR_6K6_CODEC = AudioBitrate.AMR_6K6.getValue();
    public static final String AMR_8K85_CODEC = AudioBitrate.AMR_8K85.getValue();
    public static final String AMR_12K65_CODEC = AudioBitrate.AMR_12K65.getValue();
    public static final String AMR_14K25_CODEC = AudioBitrate.AMR_14K25.getValue();
    public static final String AMR_15K85_CODEC = AudioBitrate.AMR_15K85.getValue();
    public static final String AMR_18K25_CODEC = AudioBitrate.AMR_18K25.getValue();
    public static final String AMR_19K85_CODEC = AudioBitrate.AMR_19K85.getValue();
    public static final String AMR_23K05_CODEC = AudioBitrate.AMR_23K05.getValue();
    public static final String AMR_23K85_CODEC = AudioBitrate.AMR_23K85.getValue();
    public static final String OPUS_8K_CODEC = AudioBitrate.OPUS_8K.getValue();
    public static final String OPUS_16K_CODEC = AudioBitrate.OPUS_16K.getValue();
    public static final String OPUS_18K_CODEC = AudioBitrate.OPUS_18K.getValue();
    public static final String OPUS_20K_CODEC = AudioBitrate.OPUS_20K.getValue();
    public static final String OPUS_24K_CODEC = AudioBitrate.OPUS_24K.getValue();
    public static final String OPUS_32K_CODEC = AudioBitrate.OPUS_32K.getValue();

    /**
     * volatile, so a thread that sees a non-null reference in the unlocked first check of
     * getInstance also sees a fully constructed object.
     */
    private static volatile SpeechSynthesizer instance = null;
    /**
     * Created once per instance in the private constructor; every public method delegates to it.
     */
    private EngineFacade engine;

    private SpeechSynthesizer() {
        engine = new EngineFacade();
    }

    /**
     * Double-checked locking: the outer null test skips the lock once an instance exists. The
     * inner test, under the class lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static SpeechSynthesizer getInstance() {
        if (instance == null) {
            synchronized (SpeechSynthesizer.class) {
                if (instance == null) {
                    instance = new SpeechSynthesizer();
                }
            }
        }

        return instance;
    }

    public void setListener(SpeechSynthesizerListener listener) {
        engine.setListener(listener);
    }

    /**
     * 初始化对外接口。
     *
     * @param context ApplicationContext
     */
    public void init(Context context) {
        engine.init(context);
    }

    /**
     * 查看各个SynthesizerMode当前的状态
     *
     * @return 状态值，没有状态信息时为0
     */
    public synchronized int getStatus(SynthesizerMode mode) {
        ModeState info = engine.getModeState(mode);
        int status = 0;

        if (info != null) {
            status = info.getStatus();
        }

        return status;
    }

    /**
     * 获取当前SDK的版本号
     *
     * @return
     */
    public String getVersion() {
        return engine.getVersion();
    }

    /**
     * 设置apikey和secretkey
     *
     * @param apikey
     * @param secretkey
     * @return
     */
    public int setApiCredentials(String apikey, String secretkey) {
        // These keys are the ParamKey constant names, not the getParamName strings used by the
        // public key constants. Both setParam results are discarded, so the method returns 0
        // whatever the facade answered.
        setParam(ParamKey.API_KEY.name(), apikey);

        setParam(ParamKey.SECRET_KEY.name(), secretkey);

        return 0;
    }

    /**
     * 设置应用的appcode
     *
     * @param appCode
     * @return
     */
    public int setAppCode(String appCode) {
        // The code is stored only when StringTool.isValidAppCode accepts it; otherwise nothing is
        // set and APP_ID_INVALID_CODE comes back.
        if (StringTool.isValidAppCode(appCode)) {
            setParam(ParamKey.APP_CODE.name(), appCode);
            return 0;
        } else {
            return APP_ID_INVALID_CODE;
        }
    }

    /**
     * 设置参数， 公共参数
     *
     * @param paramName
     * @param paramValue
     * @return
     */
    public int setParam(String paramName, String paramValue) {
        return engine.setParam(paramName, paramValue);
    }

    /**
     * 完成参数设置，授权， 必须调用。
     *
     * @return
     */
    public synchronized int start() {
        return engine.start();
    }

    /**
     * 暂停当前的合成和播放。
     *
     * @return
     */
    public synchronized int pause() {
        return engine.pause();
    }

    /**
     * 在pause状态下有效，恢复播放。
     *
     * @return
     */
    public synchronized int resume() {
        return engine.resume();
    }

    /**
     * 释放资源，之后需要重新获取实例
     *
     * @return
     */
    public synchronized int release() {
        // The facade is released first, and then the static reference is cleared so getInstance
        // creates a fresh instance. A caller still holding this object keeps a reference to the
        // released facade.
        engine.release();
        instance = null;

        return 0;
    }

    /**
     * 设置参数值
     *
     * @param paramKey
     * @return
     */
    public int setParamKey(String paramKey) {
        return engine.setParamKey(paramKey);
    }

    /**
     * 停止当前的合成和播放
     *
     * @return
     */
    public int stop() {
        return engine.stop();
    }

    /**
     * 设置参数
     *
     * @param key
     * @param value
     * @return
     */
    public int setVoiceParam(String key, String value) {
        return engine.setVoiceParam(key, value);
    }

    /**
     * 设置输出参数
     *
     * @param key
     * @param value
     * @return
     */
    public int setOutputParam(String key, String value) {
        return engine.setOutputParam(key, value);
    }

    /**
     * 合成并播放
     *
     * @param text
     * @return
     */
    public int speak(String text) {
        // The null voice is passed on to speakWithVoice, which adds a null bundle, so speak(text)
        // ends as speakWithBundle(text, null, null).
        return speakWithVoice(text, null);
    }

    /**
     * 按请求合成并播放
     *
     * @param request
     * @return
     */
    public int speakRequest(SpeechRequest request) {
        try {
            // A null request throws on getText here and is mapped to TTS_PARAMETER_INVALID. Any
            // exception thrown further down the speak chain is mapped to the same code.
            return speakWithVoice(request.getText(), request.getVoice());
        } catch (Exception e) {

        }

        return TtsError.TTS_PARAMETER_INVALID.getCode();
    }

    /**
     * 合成并播放
     *
     * @param text
     * @param voice
     * @return
     */
    public int speakWithVoice(String text, String voice) {
        return speakWithBundle(text, voice, null);
    }

    /**
     * 合成并播放
     *
     * @param text
     * @param voice
     * @param params
     * @return
     */
    public int speakWithBundle(String text, String voice, Bundle params) {
        // End of the speak chain: the facade receives text, voice and bundle exactly as given,
        // with no checks at this level.
        return engine.speak(text, voice, params);
    }

    /**
     * 合成,不播放。 合成结果通过监听器的回调接口获得
     *
     * @param text
     * @return
     */
    public int synthesize(String text) {
        return synthesizeWithVoice(text, null);
    }

    /**
     * 按请求合成,不播放。 合成结果通过监听器的回调接口获得
     *
     * @param request
     * @return
     */
    public int synthesizeRequest(SpeechRequest request) {
        try {
            // Same mapping as speakRequest: a null request, or any exception from the synthesize
            // chain, gives TTS_PARAMETER_INVALID.
            return synthesizeWithVoice(request.getText(), request.getVoice());
        } catch (Exception e) {

        }

        return TtsError.TTS_PARAMETER_INVALID.getCode();
    }

    /**
     * 合成,不播放。 合成结果通过监听器的回调接口获得
     *
     * @param text
     * @param voice
     * @return
     */
    public int synthesizeWithVoice(String text, String voice) {
        return synthesizeWithBundle(text, voice, null);
    }

    public int synthesizeWithBundle(String text, String voice, Bundle params) {
        // End of the synthesize chain; like speakWithBundle, it forwards all three arguments
        // unchanged.
        return engine.synthesize(text, voice, params);
    }

    /**
     * 批量提交合成请求
     *
     * @param list 待合成列表
     * @return 错误码，列表为空时返回参数错误
     */
    public int batchSpeak(List<SpeechRequest> list) {
        // Only lists that CollectionTool.isEmpty rejects stop here. Longer lists, including any
        // past MAX_LIST_SIZE, reach the facade unchanged.
        if (CollectionTool.isEmpty(list)) {
            return TtsError.TTS_PARAMETER_INVALID.getCode();
        }

        return engine.batchSpeak(list);
    }

    /**
     * 返回SpeechSynthesizer在指定模式下的当前信息
     *
     * @param mode SpeechSynthesizer的合成模式
     * @return 返回SpeechSynthesizer的当前状态
     */
    public StatusInfo getStatusInfo(SynthesizerMode mode) {
        return engine.getStatusInfo(mode);
    }

    public int setSpeedAndVolume(float speed, float volume) {
        // Takes float values and hands both to the facade in one call, unlike the string values
        // given to setParam under SPEED_KEY and VOLUME_KEY.
        return engine.setSpeedAndVolume(speed, volume);
    }

    /**
     * 设置数据回调的输出类型。
     *
     * @param outputType 输出类型
     * @return
     */
    public int setOutputMode(int outputType) {
        return engine.setOutputMode(outputType);
    }
}
