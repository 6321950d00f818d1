// Stand-in for the Aliyun VOD player SDK (not served by any registry): the download manager. It does the
// download's real work: a prepare asks the VOD service which qualities it serves for a video; a download asks
// the app's refresh callback for a play auth, fetches the media from the VOD service (VOD_URL, a host the run's
// server answers) on a pool of getMaxNums() threads, writes it under the configured download dir and reports
// prepared / wait / start / progress / stop / completion / error on the main thread.
package com.aliyun.vodplayer.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Environment;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class AliyunDownloadManager {
    /** Media of a vid: VOD_URL + vid + "/" + quality + "." + format + "?auth=" + play auth. */
    static final String VOD_URL = "https://slb-video.edu-app.example/vod/";
    static final int ERROR_NETWORK = 107;
    static final int ERROR_NO_AUTH = 4101;
    static final int ERROR_SOURCE = 4102;
    static final int ERROR_NO_SPACE = 4110;
    /** The VOD service's quality names, as a prepare looks for them. */
    private static final String[] QUALITIES = {"FD", "LD", "SD", "HD", "OD", "2K", "4K"};

    private static AliyunDownloadManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AliyunDownloadMediaInfo> medias = new ArrayList<>();
    private final List<AliyunDownloadInfoListener> listeners = new ArrayList<>();
    /** Each running download's stop mark: a stop sets it, and the download ends at its next step. */
    private final Map<AliyunDownloadMediaInfo, AtomicBoolean> running = new ConcurrentHashMap<>();
    private AliyunDownloadConfig config = new AliyunDownloadConfig();
    private AliyunRefreshPlayAuthCallback authCallback;
    private ExecutorService pool;

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) instance = new AliyunDownloadManager();
        return instance;
    }

    public void setDownloadConfig(AliyunDownloadConfig config) {
        this.config = config;
    }

    public void setRefreshAuthCallBack(AliyunRefreshPlayAuthCallback callback) {
        this.authCallback = callback;
    }

    public void addDownloadInfoListener(AliyunDownloadInfoListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeDownloadInfoListener(AliyunDownloadInfoListener l) {
        listeners.remove(l);
    }

    public List<AliyunDownloadMediaInfo> getDownloadingMedias() {
        return medias;
    }

    public void addDownloadMedia(AliyunDownloadMediaInfo info) {
        if (!medias.contains(info)) medias.add(info);
    }

    /** Looks up (off the caller's thread) each quality the VOD service serves as mp4 for the auth's video: onPrepared with one media info each, or onError when there is none. */
    public void prepareDownloadMedia(final AliyunPlayAuth auth) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AliyunDownloadMediaInfo> infos = new ArrayList<>();
                for (String quality : QUALITIES) {
                    if (auth.getPlayAuth() != null && served(auth, quality)) infos.add(mediaInfo(auth, quality));
                }
                if (infos.isEmpty()) {
                    fail(mediaInfo(auth, null), auth.getPlayAuth() == null ? ERROR_NO_AUTH : ERROR_SOURCE, "没有可下载的视频源");
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        for (AliyunDownloadInfoListener l : new ArrayList<>(listeners)) l.onPrepared(infos);
                    }
                });
            }
        }).start();
    }

    private static AliyunDownloadMediaInfo mediaInfo(AliyunPlayAuth auth, String quality) {
        AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
        info.setVid(auth.getVid());
        info.setTitle(auth.getTitle());
        info.setQuality(quality);
        info.setFormat("mp4");
        return info;
    }

    private static boolean served(AliyunPlayAuth auth, String quality) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(VOD_URL + auth.getVid() + "/" + quality + ".mp4?auth="
                    + URLEncoder.encode(auth.getPlayAuth(), "UTF-8")).openConnection();
            conn.setRequestMethod("HEAD");
            return conn.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public void startDownloadMedia(final AliyunDownloadMediaInfo info) {
        if (!medias.contains(info) || running.containsKey(info) || info.getStatus() == AliyunDownloadMediaInfo.Status.Complete) {
            return;
        }
        info.setStatus(AliyunDownloadMediaInfo.Status.Wait);
        notify(info, "wait", 0, null);
        if (pool == null) pool = Executors.newFixedThreadPool(Math.max(1, config.getMaxNums()));
        final AtomicBoolean stopped = new AtomicBoolean();
        running.put(info, stopped);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                download(info, stopped);
            }
        });
    }

    public void stopDownloadMedias(List<AliyunDownloadMediaInfo> infos) {
        for (AliyunDownloadMediaInfo info : new ArrayList<>(infos)) {
            stopDownloadMedia(info);
        }
    }

    private void stopDownloadMedia(AliyunDownloadMediaInfo info) {
        AtomicBoolean stopped = running.remove(info);
        if (stopped != null) stopped.set(true);
        if (info.getStatus() != AliyunDownloadMediaInfo.Status.Complete
                && info.getStatus() != AliyunDownloadMediaInfo.Status.Stop) {
            info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
            notify(info, "stop", 0, null);
        }
    }

    public void removeDownloadMedia(AliyunDownloadMediaInfo info) {
        AtomicBoolean stopped = running.remove(info);
        if (stopped != null) stopped.set(true);
        medias.remove(info);
        if (info.getSavePath() != null) new File(info.getSavePath()).delete();
    }

    /** Runs on a pool thread. A stop does not interrupt it (that would break a host lookup, which the JVM then keeps failing): it ends at its next step. */
    private void download(AliyunDownloadMediaInfo info, AtomicBoolean stopped) {
        AliyunPlayAuth auth = authCallback == null ? null : authCallback.refreshPlayAuth(info.getVid(),
                info.getQuality(), info.getFormat(), info.getTitle(), info.isEncripted() == 1);
        if (stopped.get()) return;
        if (auth == null || auth.getPlayAuth() == null) {
            fail(info, ERROR_NO_AUTH, "获取播放凭证失败");
            return;
        }
        String quality = info.getQuality() == null ? "LD" : info.getQuality();
        String format = info.getFormat() == null ? "mp4" : info.getFormat();
        if (info.getSavePath() == null || info.getSavePath().length() == 0) {
            String dir = config.getDownloadDir() != null ? config.getDownloadDir()
                    : Environment.getExternalStorageDirectory().getAbsolutePath() + "/yingBase/save/";
            info.setSavePath(new File(dir, info.getVid() + "_" + quality + "." + format).getAbsolutePath());
        }
        info.setStatus(AliyunDownloadMediaInfo.Status.Start);
        notify(info, "start", 0, null);
        File target = new File(info.getSavePath());
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(VOD_URL + info.getVid() + "/" + quality + "." + format
                    + "?auth=" + URLEncoder.encode(auth.getPlayAuth(), "UTF-8")).openConnection();
            if (conn.getResponseCode() != 200) {
                fail(info, ERROR_SOURCE, "视频源不可用：" + conn.getResponseCode());
                return;
            }
            long total = conn.getContentLengthLong();
            target.getParentFile().mkdirs();
            if (total > 0 && target.getParentFile().getUsableSpace() < total) {
                fail(info, ERROR_NO_SPACE, "存储空间不足");
                return;
            }
            info.setSize((int) total);
            long done = 0;
            int last = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (stopped.get()) return;
                    out.write(buf, 0, n);
                    done += n;
                    int p = total > 0 ? (int) (done * 100 / total) : 0;
                    if (p != last && p < 100) {
                        last = p;
                        info.setProgress(p);
                        notify(info, "progress", p, null);
                    }
                }
            }
            if (stopped.get()) return;
            running.remove(info);
            info.setSize((int) done);
            info.setProgress(100);
            info.setStatus(AliyunDownloadMediaInfo.Status.Complete);
            notify(info, "complete", 100, null);
        } catch (IOException e) {
            if (!stopped.get()) fail(info, ERROR_NETWORK, e.toString());
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void fail(AliyunDownloadMediaInfo info, int code, String msg) {
        running.remove(info);
        info.setStatus(AliyunDownloadMediaInfo.Status.Error);
        notify(info, "error", code, msg);
    }

    private void notify(final AliyunDownloadMediaInfo info, final String what, final int arg, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (AliyunDownloadInfoListener l : new ArrayList<>(listeners)) {
                    switch (what) {
                        case "wait": l.onWait(info); break;
                        case "start": l.onStart(info); break;
                        case "progress": l.onProgress(info, arg); break;
                        case "stop": l.onStop(info); break;
                        case "complete": l.onCompletion(info); break;
                        default: l.onError(info, arg, msg, ""); break;
                    }
                }
            }
        });
    }
}
