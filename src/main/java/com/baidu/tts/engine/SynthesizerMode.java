/*
 * Two synthesis modes, each wrapping a ModeType; the code and key accessors only forward to that
 * ModeType.
 */
package com.baidu.tts.engine;

import com.baidu.tts.enums.ModeType;

/**
 * 合成器的模式：在线（ONLINE）和混合（MIX）
 *
 */
public enum SynthesizerMode {

    ONLINE(ModeType.ONLINE), MIX(ModeType.MIX);

    private final ModeType type;

    SynthesizerMode(ModeType type) {
        this.type = type;
    }

    public ModeType getType() {
        return type;
    }

    public int getTypeCode() {
        return type.getCode();
    }

    /**
     * 获取SynthesizerMode类型的key
     *
     * @return
     */
    public String getTypeName() {
        return type.getKey();
    }

}
