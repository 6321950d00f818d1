/*
 * Decodes H.264 ("video/avc") data onto a Surface. Producers put encoded chunks into the static
 * YUVQueue. A worker thread started by startDecodeThread polls one chunk at a time and feeds it to
 * the codec with a computed presentation time. It then renders every output buffer the codec has
 * ready straight to the Surface given to the constructor. The shared volatile isRunning flag stops
 * the loop, and the codec is then stopped and released either by the loop itself or by stopThread
 * when no loop is running.
 */
package com.lanberio.media.decode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

public class AvcDecoder {

    /**
     * Capacity of the shared queue; once 10 chunks wait, offer on the queue fails and put blocks
     * until the decode loop drains one.
     */
    private static int yuvqueuesize = 10;

    /**
     * Static, so every decoder instance polls the same queue; each entry is one chunk copied whole
     * into one codec input buffer.
     */
    public static ArrayBlockingQueue<byte[]> YUVQueue = new ArrayBlockingQueue<byte[]>(yuvqueuesize);

    // 解码器
    private MediaCodec mediaCodec;
    // 预览尺寸
    private int width = 320;
    private int height = 240;
    private static final String TAG = "AvcDecoder";
    private int framerate = 15;
    private int biterate = width * height * 5;
    byte[] m_info = null;

    private byte[] yuv420 = null;

    private H264Callback cb;

    public AvcDecoder(Surface surface) {
        try {
            // The format is fixed at 320x240 here; decoded frames go to the Surface passed to
            // configure.
            mediaCodec = MediaCodec.createDecoderByType("video/avc");

            MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                    "video/avc", width, height);
            // 无flag来表示这是一个解码器的配置
            mediaCodec.configure(mediaFormat, surface, null, 0);
            mediaCodec.start();
        } catch (IOException e) {
            System.out.println("decode-------->" + e.getMessage());

            e.printStackTrace();
        }

    }

    public byte[] configbyte;

    ByteBuffer[] inputBuffers;
    ByteBuffer[] outputBuffers;

    private byte[] pps;
    private byte[] sps;

    /**
     * Volatile so the decode thread sees a clear made by stopThread on another thread.
     */
    public volatile boolean isRunning = false;

    /**
     * Clearing the flag lets the decode loop exit; a running loop releases the codec itself after
     * its last codec call, so the codec is released here only when no loop is running.
     */
    public void stopThread() {
        if (isRunning) {
            isRunning = false;
        } else {
            stopDecode();
        }
    }

    /**
     * stop comes before release; any exception is printed and swallowed, so this method never
     * throws.
     */
    private void stopDecode() {
        try {
            mediaCodec.stop();
            mediaCodec.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startDecodeThread() {

        // 启动线程去解码
        // Set before the thread starts, so a stopThread right after leaves the release to the loop.
        isRunning = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                byte[] input;
                long generateIndex = 0;

                while (isRunning) {

                    if (YUVQueue.size() > 0) {
                        input = YUVQueue.poll();
                        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
                        // Timeout -1 blocks until an input buffer frees up, so a stop request is
                        // noticed only after this call returns.
                        int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
                        if (inputBufferIndex >= 0) {
                            long pts = computePresentationTime(generateIndex);
                            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                            inputBuffer.clear();
                            inputBuffer.put(input);
                            mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, pts, 0);
                            generateIndex += 1;
                        }

                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        // Timeout 0 returns at once; any negative result, including the format- or
                        // buffer-change codes, ends the drain loop below.
                        int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                        // 解码后的帧直接渲染到 Surface
                        while (outputBufferIndex >= 0) {
                            // true renders the buffer to the Surface instead of only handing it
                            // back to the codec.
                            mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                            outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                        }
                    } else {
                        try {
                            // With an empty queue the loop sleeps 20 ms instead of spinning.
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
                // Runs on the decode thread after its last codec call, so this path never releases
                // the codec in the middle of a call.
                stopDecode();

            }
        }).start();
    }

    private int m_framerate = 15;

    /**
     * Microseconds from frame index at m_framerate 15, in long arithmetic with integer division:
     * index 3 gives 132 + 3*1000000/15 = 200132.
     */
    private long computePresentationTime(long frameIndex) {
        return 132 + frameIndex * 1000000 / m_framerate;
    }

    public interface H264Callback {
        void onPreviewFrame(byte[] h264data, int type, boolean isSet);
    }

}
