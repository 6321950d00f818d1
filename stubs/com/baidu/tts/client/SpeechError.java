// Stand-in for the Baidu TTS client (com.baidu.tts.client, not served by any registry): an error handed to
// the listener.
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
