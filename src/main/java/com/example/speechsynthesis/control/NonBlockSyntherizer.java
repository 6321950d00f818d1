/*
 * Runs the engine off the caller's thread. The constructor starts one HandlerThread and posts init
 * to it. Every later call is posted to the same looper, which runs tasks one at a time in posting
 * order, so init always finishes before any speak, pause, resume, stop or release. The overridden
 * methods return 0 at once, which only means that the task was queued.
 */
package com.example.speechsynthesis.control;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import java.util.List;

/**
 * 在子线程里初始化引擎，之后的调用按顺序排在同一子线程里执行，不阻塞主线程
 */
public class NonBlockSyntherizer extends MySyntherizer {
    private HandlerThread hThread;
    private Handler tHandler;

    public NonBlockSyntherizer(Context context, final InitConfig initConfig, Handler mainHandler) {
        super(context, mainHandler);
        hThread = new HandlerThread("NonBlockSyntherizer-thread");
        hThread.start();
        tHandler = new Handler(hThread.getLooper());
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                init(initConfig);
            }
        });
    }

    @Override
    public int batchSpeak(final List<Pair<String, String>> texts) {
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                // The caller has already received 0, so an engine error cannot be returned to it.
                // A nonzero code is sent to the UI handler instead.
                int result = NonBlockSyntherizer.super.batchSpeak(texts);
                if (result != 0) {
                    sendToUiThread("【error】batchSpeak errorCode：" + result);
                }
            }
        });
        return 0;
    }

    @Override
    public int pause() {
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                NonBlockSyntherizer.super.pause();
            }
        });
        return 0;
    }

    @Override
    public int resume() {
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                NonBlockSyntherizer.super.resume();
            }
        });
        return 0;
    }

    @Override
    public int stop() {
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                NonBlockSyntherizer.super.stop();
            }
        });
        return 0;
    }

    @Override
    public void release() {
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                // The thread quits after release runs, so tasks posted to tHandler afterwards are
                // not run.
                NonBlockSyntherizer.super.release();
                hThread.quit();
            }
        });
    }
}
