/*
 * Created with a context and a voice type. The constructor declares IOException, which callers
 * must handle.
 */
package com.example.speechsynthesis.util;

import android.content.Context;

import java.io.IOException;

/**
 * 离线发音人的资源。语音由系统的 TextToSpeech 合成，没有要从 assets 复制的离线模型文件
 */
public class OfflineResource {
    public OfflineResource(Context context, String voiceType) throws IOException {
    }
}
