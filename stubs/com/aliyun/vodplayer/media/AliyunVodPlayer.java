// Stand-in for the Aliyun VOD player SDK (not served by any registry). A renderer stand-in: it draws nothing,
// but prepares a local file, reports prepared / first frame / completion, and keeps the position, duration,
// pause, seek, speed and stop state the way a player does (the position runs on the uptime clock).
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    /** Nominal bit rate used for the duration when the file carries no duration of its own (1 Mbit/s). */
    private static final long NOMINAL_BYTES_PER_SECOND = 125000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerState state = PlayerState.Idle;
    private boolean autoPlay;
    private float speed = 1.0f;
    private long duration;
    private long position;
    private long startedAt;

    private OnPreparedListener preparedListener;
    private OnFirstFrameStartListener firstFrameListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnStoppedListener stoppedListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            state = PlayerState.Completed;
            if (completionListener != null) completionListener.onCompletion();
        }
    };

    public AliyunVodPlayer(Context context) {
    }

    public void prepareAsync(final AliyunLocalSource source) {
        state = PlayerState.Idle;
        position = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                String path = source == null ? null : source.getSource();
                File file = path == null ? null : new File(path);
                if (file == null || !file.isFile()) {
                    state = PlayerState.Error;
                    if (errorListener != null) errorListener.onError(4002, 0, "文件不存在：" + path);
                    return;
                }
                duration = readDuration(file);
                state = PlayerState.Prepared;
                if (preparedListener != null) preparedListener.onPrepared();
                if (autoPlay) start();
            }
        });
    }

    private static long readDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (d != null) return Long.parseLong(d);
        } catch (RuntimeException e) {
            // not a media file this machine can read: fall back on the length
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return file.length() * 1000 / NOMINAL_BYTES_PER_SECOND;
    }

    public void start() {
        if (state == PlayerState.Prepared || state == PlayerState.Paused || state == PlayerState.Completed) {
            boolean first = state == PlayerState.Prepared;
            if (state == PlayerState.Completed) position = 0;
            startPlaying();
            if (first && firstFrameListener != null) firstFrameListener.onFirstFrameStart();
        }
    }

    private void startPlaying() {
        state = PlayerState.Started;
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, (long) ((duration - position) / speed));
    }

    public void pause() {
        if (state == PlayerState.Started) {
            position = getCurrentPosition();
            handler.removeCallbacks(completion);
            state = PlayerState.Paused;
        }
    }

    public void resume() {
        if (state == PlayerState.Paused) startPlaying();
    }

    public void replay() {
        if (state == PlayerState.Completed || state == PlayerState.Stopped || state == PlayerState.Started
                || state == PlayerState.Paused) {
            position = 0;
            startPlaying();
        }
    }

    public void seekTo(int ms) {
        position = Math.max(0, Math.min(duration, ms));
        if (state == PlayerState.Started) startPlaying();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) seekCompleteListener.onSeekComplete();
            }
        });
    }

    public void stop() {
        handler.removeCallbacks(completion);
        boolean wasActive = state != PlayerState.Idle && state != PlayerState.Stopped && state != PlayerState.Released;
        state = PlayerState.Stopped;
        position = 0;
        if (wasActive && stoppedListener != null) stoppedListener.onStopped();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = PlayerState.Released;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (state == PlayerState.Started) {
            return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
        }
        return position;
    }

    /** A local file is all there: the buffer reaches the end. */
    public int getBufferingPosition() {
        return (int) duration;
    }

    public void setPlaySpeed(float speed) {
        if (state == PlayerState.Started) {
            position = getCurrentPosition();
            this.speed = speed;
            startPlaying();
        } else {
            this.speed = speed;
        }
    }

    /**
     * Ignored here, as nothing is drawn; the Aliyun player scales its picture by this mode.
     */
    public void setVideoScalingMode(VideoScalingMode mode) {
    }

    /**
     * Ignored here, so nothing is cached, unlike the Aliyun player, which keeps what it plays in
     * the given folder.
     */
    public void setPlayingCache(boolean enable, String dir, int maxDuration, long maxSizeMB) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * The holder is ignored and no picture is ever drawn, unlike the Aliyun player, which renders
     * the video onto this surface.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void surfaceChanged() {
    }

    /**
     * The listener is dropped, so no load start, end or progress is ever reported, unlike the
     * Aliyun player, which reports its buffering here.
     */
    public void setOnLoadingListener(OnLoadingListener l) { }
    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) { firstFrameListener = l; }
    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { seekCompleteListener = l; }
    public void setOnStoppedListner(OnStoppedListener l) { stoppedListener = l; }
    /**
     * Dropped as well, so no quality change is ever reported, unlike the Aliyun player, which
     * reports each one here.
     */
    public void setOnChangeQualityListener(OnChangeQualityListener l) { }
}
