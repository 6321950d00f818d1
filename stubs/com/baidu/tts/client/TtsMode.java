// Stand-in for the Baidu TTS client (com.baidu.tts.client, not served by any registry): the engine mode.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
