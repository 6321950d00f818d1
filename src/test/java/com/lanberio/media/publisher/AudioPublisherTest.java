/*
 * Robolectric test that feeds AudioPublisher a scripted microphone through ShadowAudioRecord. It
 * checks, byte for byte, what the audio callback received by the time a read fails.
 */
package com.lanberio.media.publisher;

import android.media.AudioRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AudioPublisherTest {
    @After
    public void clearSource() {
        // The shadow's source is static, so it is cleared so that later tests do not read this
        // script.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void packetsCarryEveryRecordedByte() throws Exception {
        final CountDownLatch failed = new CountDownLatch(1);
        // The mic counts bytes 0, 1, 2, ... over three reads that fill the room asked for, then
        // fails; its 8000-byte minimum buffer is not a multiple of the 640-byte packet.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int next, reads;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The first three calls fill the requested size; the fourth returns ERROR and
                // releases the latch.
                if (reads++ == 3) {
                    failed.countDown();
                    return AudioRecord.ERROR;
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) next++;
                }
                return size;
            }
        });
        final ByteArrayOutputStream pushed = new ByteArrayOutputStream();
        AudioPublisher publisher = new AudioPublisher();
        publisher.setAudioCallback((data, length) -> pushed.write(data, 0, length));
        publisher.startPublishAudio();
        // Publishing runs on another thread, so the test waits up to 5 s for the failing read
        // before stopping.
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        publisher.stopPublishAudio();
        byte[] pcm = pushed.toByteArray();
        // The expected total is 36 packets of 640 bytes, 23040 bytes.
        assertEquals(36 * 640, pcm.length);
        for (int i = 0; i < pcm.length; i++) {
            // The source counts from 0, so byte i must equal (byte) i, which wraps every 256: byte
            // 300 is 44. This catches dropped, repeated or reordered bytes.
            assertEquals("byte " + i, (byte) i, pcm[i]);
        }
    }
}
