/*
 * Runs a FutureTask on a new thread and waits a bounded time for its value, giving null instead of
 * throwing when the wait fails.
 */
package com.baidu.tts.engine.model;

import com.baidu.tts.enums.TimeoutValue;
import com.baidu.tts.logging.impl.TtsLogger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FutureHandler<T> {
    private FutureTask<T> task;

    public FutureHandler(FutureTask<T> task) {
        this.task = task;
    }

    public void start() {
        Thread thread = new Thread(task);
        thread.start();
    }

    public boolean cancel() {
        // Passing true interrupts the worker thread if the task is already running.
        return task.cancel(true);
    }

    public T getResult() {
        T result = null;

        try {
            TtsLogger.debug("BasicHandler", "before get");
            // Waits at most TimeoutValue.DEFAULT milliseconds. On timeout, task failure or
            // interruption the result stays null, so null cannot be told apart from a task that
            // returned null.
            result = task.get(TimeoutValue.DEFAULT.getMillis(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that was cleared when get threw, so the calling thread
            // still sees it.
            Thread.currentThread().interrupt();
            TtsLogger.debug("BasicHandler", e.toString());
        } catch (ExecutionException e) {
            TtsLogger.debug("BasicHandler", e.getCause().toString());
        } catch (TimeoutException e) {
            TtsLogger.debug("BasicHandler", e.toString());
        }

        return result;
    }

}
