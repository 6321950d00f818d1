package com.lanberio.media.publisher;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

/**
 * @des 音频采集发送
 */
public class AudioPublisher {

    private static final String TAG = "AudioPublisher";
    /*** 采样率 (default 16000)**/
    private static final int SAMPLERATE = 16000;
    /*** 采样通道 (default CHANNEL_IN_MONO)**/
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    /*** 采样有效位 (default ENCODING_PCM_16BIT)**/
    private static final int AUDIOFORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * 640 bytes of 16-bit mono at 16000 Hz is 320 samples, that is 20 ms of audio per callback.
     */
    private static final int PUSH_AUDIO_LENGTH = 640;

    /*** 是否开启声音采集 **/
    private boolean aloop = false;

    /**
     * 获取PCM数据接口
     **/
    private AudioCallback audioCallback;
    /**
     * 发送音频线程
     **/
    private Thread aworker;
    private AudioRecord mic;

    /**
     * audiocallback于activity交互回调设置录音数据
     *
     * @param audioCallback
     */
    public void setAudioCallback(AudioCallback audioCallback) {
        this.audioCallback = audioCallback;
    }


    /******************************************* 音频开始 ***********************************************/

    /**
     * 开始音频线程
     *
     */
    public void startPublishAudio() {
        // A second start while a worker exists keeps that worker, as startAudio keeps its mic.
        if (aworker != null) {
            return;
        }

        aworker = new Thread(new Runnable() {
            public void run() {
                // Audio priority reduces the risk of read gaps that would drop PCM data.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
                startAudio();
            }
        });
        // Set before start so the worker's loop sees true on its first check.
        aloop = true;
        aworker.start();
    }

    /**
     * 开始录音音频线程
     */
    public void startAudio() {
        // Only a null mic opens a new recording; a second start while one is active returns at
        // once.
        if (mic == null) {

            int bufferSize = AudioRecord.getMinBufferSize(SAMPLERATE, CHANNEL, AUDIOFORMAT);
            mic = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLERATE, CHANNEL, AUDIOFORMAT, bufferSize);
            mic.startRecording();
            // Sized to the minimum buffer; a negative error from getMinBufferSize would make this
            // array allocation throw.
            byte[] buffer = new byte[bufferSize];
            // Bytes at the buffer's start left over from the last read, short of a whole packet.
            int kept = 0;

            while (aloop && !Thread.interrupted()) {

                int readSize = mic.read(buffer, kept, buffer.length - kept);

                // Any of these error codes ends the loop and the thread, leaving mic open until
                // stopPublishAudio.
                if (readSize != AudioRecord.ERROR_BAD_VALUE && readSize != AudioRecord.ERROR_INVALID_OPERATION && readSize != -1) {
                    if (audioCallback != null) {

                        // 按固定长度分包回调
                        int offset = 0;
                        readSize += kept;
                        // Only whole 640-byte packets are sent; a trailing remainder shorter than
                        // 640 bytes is moved to the buffer's start and sent with the next read.
                        while (offset <= readSize - PUSH_AUDIO_LENGTH) {
                            byte[] audiodata = Arrays.copyOfRange(buffer, offset, offset + PUSH_AUDIO_LENGTH);
                            audioCallback.onGetPcmFrame(audiodata, audiodata.length);
                            offset = offset + PUSH_AUDIO_LENGTH;
                        }
                        kept = readSize - offset;
                        System.arraycopy(buffer, offset, buffer, 0, kept);

                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * 结束音频线程
     */
    public void stopPublishAudio() {
        if (aworker != null) {

            // Interrupt is the stop signal here, since aloop is never cleared; join waits for the
            // current read to return.
            aworker.interrupt();

            try {
                aworker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                aworker.interrupt();
            }
            aworker = null;
        }


        // Runs after join so the worker is no longer reading from mic when it is stopped and
        // released.
        if (mic != null) {

            mic.setRecordPositionUpdateListener(null);
            mic.stop();  //停止录音
            mic.release();  //释放资源
            mic = null;
        }


    }


    public interface AudioCallback {
        void onGetPcmFrame(byte[] data, int length);
    }


}
