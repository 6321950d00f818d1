// Stand-in for the Baidu TTS client (com.baidu.tts.client, not served by any registry): the callbacks of
// the synthesizer, each with the utterance id given to speak.
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
