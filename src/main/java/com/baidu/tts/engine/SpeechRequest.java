/*
 * Holds one text and an optional voice name for a synthesis call. A rejected text is never stored,
 * so the previously accepted text stays in place.
 */
package com.baidu.tts.engine;

import com.baidu.tts.enums.TtsError;
import com.baidu.tts.tools.ResourceTools;

/**
 * 单条合成请求，也用于批量处理
 *
 */
public class SpeechRequest {

    private String text; // 待合成文本
    private String voice; // 发音人

    public String getText() {
        return text;
    }

    /**
     * 先检查是否合法，合法时才保存文本
     *
     * @param text
     * @return 0 表示合法，否则为错误码
     */
    public int applyText(String text) {
        // A null error from the check is the only case that counts as valid.
        TtsError error = ResourceTools.checkText(text);
        if (error == null) {
            this.text = text;
            return 0;
        }
        return error.getCode();
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

}
