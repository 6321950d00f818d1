/*
 * Plays back a recorded session inside a RelativeLayout and relays events from a DBYSDK instance
 * to a presenter and a client callback. The SDK reports events through the DBCallback methods,
 * which may run off the UI thread. Each of these methods posts a numbered Message to mhandler, and
 * mhandler then updates slides, drawing, video frames and time on the presenter and forwards
 * status to the PlaybackMessageCallback. Callers must call initPlayInfo, and authInit where
 * needed, before startPlayback. Starting, seeking and speed changes run the blocking SDK calls on
 * new threads and report back through the same Handler. currentTime, totalTime and playing are
 * shared between the callbacks, the seek logic and the restart logic.
 */
package com.lanberio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lanberio.R;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.PlaybackBean;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.PlaybackMessageCallback;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.presenter.PlaybackPlayerPresenter;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.util.ImageLoader;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Registered as the SDK callback in init, so every DBCallback method below is driven by the SDK
 * rather than by the view.
 */
public class PlaybackPlayer extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DBCallback {

    private static final String TAG = "PlaybackPlayer";
    private AudioPlayer audioPlayer0;
    private AudioPlayer audioPlayer1;
    /**
     * Starts at 1 so the division in durationCallBack cannot divide by zero before
     * totalTimeCallBack has supplied the real length.
     */
    private long totalTime = 1;
    /**
     * 超时时间
     */
    private int timeout = 10000;
    /**
     * ppt的uuid
     */
    private String uuid;
    /**
     * Holds the most recent frame built in pushVideoData and is overwritten on every frame.
     */
    private Bitmap bitmap = null;
    /**
     * ppt图片的加载次数
     */
    private int imageLoadCount = 1;

    /**
     * Reset to false together with imageLoadCount whenever a new slide image is requested over the
     * network, and on status 36.
     */
    private boolean shouldChangeCDN = false;

    /**
     * Cleared, together with videoHandler, only by clear().
     */
    private HashMap<String, Integer> videoInfoMap = new HashMap<>();
    /**
     * Maps a user id to the PCM handle given out by initAudioPcm, so repeat calls for the same
     * user return the same handle.
     */
    private HashMap<String, Integer> audioInfoMap = new HashMap<>();

    private int videoHandler = 0;
    /**
     * Next handle to give a non-teacher audio stream, reset to 0 in destroyPcmPlayer.
     */
    private int audioHandler = 0;
    /**
     * Set true only when status 0 arrives while cb is set, and false at playback end;
     * recoveryPlayer and onStopTrackingTouch branch on it.
     */
    public boolean playing = false;
    /**
     * 当前播放时间
     */
    private long currentTime = 0;
    /**
     * seekbar的进度
     */
    private int progress = 0;
    /**
     * 播放倍速
     */
    private float speed = 1.0F;
    private String pid;
    private String appkey;

    /**
     * Thread of the most recent seek; each seek overwrites it, and release interrupts and joins
     * the current one.
     */
    private Thread seekThrad;

    /**
     * 当前页码
     */
    private int currentPage;

    /**
     * Stays null until initPlayInfo runs; message cases 3 and 4 read it without a null check.
     */
    private PlaybackBean playbackBean;

    private RelativeLayout layout;
    private Context mContext;
    private DBYSDK sdk;
    private PlaybackMessageCallback cb;
    private PlaybackPlayerPresenter playbackPlayerPresenter;

    /**
     * Created with no Looper argument, so it binds to the thread that builds the view, and every
     * SDK event is handled there; message numbers are those passed to sendMessage2Main.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by initPPT with arg1 = page count, arg2 = current page and obj = uuid.
                // playMod 0 loads a network image at uuid + "/slide-N.jpg", so uuid "abc" and page
                // 3 give "abc/slide-3.jpg". playMod 1 builds the local file path +
                // roomId/uuid/slide-N.jpg instead.
                case 4:
                    StringBuffer sb = new StringBuffer();
                    // Saved for case 3, which builds later slide paths from this uuid.
                    PlaybackPlayer.this.uuid = (String) msg.obj;
                    currentPage = msg.arg2;
                    if (playbackBean.playMod == 0) {
                        imageLoadCount = 1;
                        shouldChangeCDN = false;
                        ImageLoader.getinstance().setImageAndUrl(playbackPlayerPresenter.getDuobeiNativeView(),
                                sb.append(PlaybackPlayer.this.uuid)
                                        .append("/slide-")
                                        .append(msg.arg2)
                                        .append(".jpg").toString()).load();
                        cb.getPPTinfo(msg.arg2, msg.arg1);
                    } else if (playbackBean.playMod == 1) {
                        sb.append(playbackBean.path)
                                .append(playbackBean.jroomId)
                                .append(File.separator)
                                .append(PlaybackPlayer.this.uuid)
                                .append(File.separator)
                                .append(String.format(Locale.CHINA, "slide-%d.jpg", currentPage));
                        playbackPlayerPresenter.pptChanged(currentPage, sb.toString());
                    }
                    break;
                // Slide change from pptSlideChange, with the page in arg1; it reuses the uuid
                // stored by case 4 and builds the same two path forms.
                case 3:
                    currentPage = msg.arg1;
                    StringBuffer stringBuffer = new StringBuffer();
                    if (playbackBean.playMod == 0) {
                        imageLoadCount = 1;
                        shouldChangeCDN = false;
                        ImageLoader.getinstance().setImageAndUrl(playbackPlayerPresenter.getDuobeiNativeView(),
                                stringBuffer.append(PlaybackPlayer.this.uuid)
                                        .append("/slide-")
                                        .append(msg.arg1)
                                        .append(".jpg").toString()).load();
                        playbackPlayerPresenter.presentationSlideChanged(msg.arg1);
                    } else if (playbackBean.playMod == 1) {
                        stringBuffer.append(playbackBean.path)
                                .append(playbackBean.jroomId)
                                .append(File.separator)
                                .append(PlaybackPlayer.this.uuid)
                                .append(File.separator)
                                .append(String.format(Locale.CHINA, "slide-%d.jpg", currentPage));
                        playbackPlayerPresenter.slideChange(currentPage, stringBuffer.toString());
                    }
                    break;
                case 2:
                    playbackPlayerPresenter.presentationClean();
                    break;
                // obj is the Double autoboxed by presentationSlideScroll.
                case 35:
                    playbackPlayerPresenter.pptScroll((Double) msg.obj);
                    break;
                // arg1 is the video handle, -1 for the teacher stream, and obj is the Bitmap built
                // in pushVideoData.
                case 22:

                    playbackPlayerPresenter.showBmpFrame(msg.arg1, (Bitmap) msg.obj);
                    break;
                case 40:
                    playbackPlayerPresenter.hideBmpFrame(msg.arg1);
                    break;
                case 23:
                    if (cb != null) {
                        cb.kickoff();
                    }
                    break;
                case 18:
                    playbackPlayerPresenter.presentationDrawText((DrawTextBean) msg.obj);
                    break;
                // arg1 carries the parsed line colour and the bundle carries the points, both set
                // in drawLine.
                case 17:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        ArrayList list = bundle.getParcelableArrayList("drawLine");
                        playbackPlayerPresenter.presentationDrawLine(list, msg.arg1);
                    }
                    break;
                // Posted by seekTo before the SDK seek starts, so the view pauses and the client
                // sees loading while the seek runs.
                case 25:
                    playbackPlayerPresenter.pauseView();
                    cb.loadStart();
                    break;
                case 49:
                    if (cb != null) {
                        cb.playPuase();
                    }
                    break;
                case 34:
                    if (cb != null) {
                        cb.getTotalTime((String) msg.obj);
                    }
                    break;
                // arg1 is the 0..500 progress and obj the formatted time, both from
                // durationCallBack.
                case 33:
                    playbackPlayerPresenter.currentTime((String) msg.obj, msg.arg1);
                    if (cb != null) {
                        cb.currentTime((String) msg.obj);
                    }
                    break;
                // Playback ended: currentTime goes back to 0 and playing to false, so
                // recoveryPlayer starts a fresh playback from the beginning.
                case 7:
                    sdk.stopDBYPB();
                    playing = false;
                    currentTime = 0;
                    playbackPlayerPresenter.playFinish();
                    break;
                case 32:
                    cb.loadFinish();
                    break;
                // Seek failed: playback is stopped and started again; when that start reports
                // status 0, case 0 seeks back to currentTime.
                case 41:
                    cb.loadFail("跳转失败");
                    sdk.stopDBYPB();
                    reconnect();
                    break;
                // Status codes come both from the statusCode callback and from the return value of
                // the start call in startPlayback.
                case 24:
                    int code = msg.arg1;
                    switch (code) {
                        case -1:
                            if (cb != null) {
                                cb.connectTimeout();
                            }
                            break;
                        case 1:
                            if (cb != null) {
                                cb.loadFail("unknown reason");
                            }
                            break;
                        case 100010:
                            playbackPlayerPresenter.pauseView();
                            cb.loadStart();
                            break;
                        case 100011:
                            cb.loadFinish();
                            break;
                        // Started successfully; the seek to currentTime is 0 on a first start and
                        // the last known position after a restart, and seekTo posts 25, so
                        // loadStart fires again here.
                        case 0:
                            if (cb != null) {
                                playing = true;
                                cb.loadFinish();
                            }
                            seekTo((int) currentTime);
                            break;
                        // Code 100000 is ignored.
                        case 100000:
                            break;
                        // Any code not listed is reported as a failure and playback is stopped.
                        default:
                            cb.loadFail("连接超时");
                            sdk.stopDBYPB();
                            break;

                    }
                    break;
                // Resets the image load state and reports status 200004 to the client.
                case 36:
                    imageLoadCount = 1;
                    shouldChangeCDN = false;
                    cb.statusCode(200004);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Layout-inflation constructor; all setup happens in init.
     */
    public PlaybackPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Needs sdk, which init creates in the constructor.
     */
    public void authInit(String pid, String appKey) {
        this.pid = pid;
        this.appkey = appKey;
        sdk.initPartnerIdAndAppKey(pid, appKey);
    }

    /**
     * Room-based parameters; startPlayback picks between this form and the URL form using the
     * result of checkParam.
     */
    public void initPlayInfo(String uid, String nickname, String roomId, String path, int playMod, int role, int timeOut,
                             PlaybackMessageCallback cb) {
        this.cb = cb;
        playbackBean = new PlaybackBean(uid, nickname, roomId, path, playMod, role, timeOut);
    }

    public void initPlayInfo(String jurl, String path, int playMod, int timeOut, PlaybackMessageCallback cb) {
        this.cb = cb;
        playbackBean = new PlaybackBean(jurl, path, playMod, timeOut);
    }

    @Override
    public void totalTimeCallBack(long tTime) {
        totalTime = tTime;
        sendMessage2Main(34, 0, 0, CommonUtils.long2TimeString(tTime));
    }

    //SDk回调
    @Override
    public void teacherOnline() {

    }

    @Override
    public void durationCallBack(long dTime) {
        // Progress is 500 * dTime / totalTime in long arithmetic; for example totalTime 600000 and
        // dTime 150000 give 125.
        currentTime = dTime;
        progress = (int) ((500 * dTime) / totalTime);
        String playTime = CommonUtils.long2TimeString(dTime);
        sendMessage2Main(33, progress, 0, playTime);
    }

    @Override
    public void playEndCallBack() {
        sendMessage2Main(7, 0, 0, null);
    }

    @Override
    public void drawLine(HashMap<String, String> map) {
        Message message = Message.obtain();
        message.what = 17;
        Bundle bundle = new Bundle();
        int color = Color.RED;
        HashMap<String, String> cloneMap = (HashMap<String, String>) map.clone();
        String colorStr = cloneMap.get("LINECOLOR");
        if (colorStr != null) {
            try {
                color = Color.parseColor("#" + colorStr);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            cloneMap.remove("LINECOLOR");
        }
        message.arg1 = color;
        bundle.putParcelableArrayList("drawLine", CommonUtils.getDrawPoints(cloneMap));
        message.setData(bundle);
        mhandler.sendMessage(message);
    }

    @Override
    public void presentationClean() {
        sendMessage2Main(2, 0, 0, null);
    }

    @Override
    public void pptSlideChange(int slide) {
        sendMessage2Main(3, slide, 0, null);
    }

    @Override
    public void statusCode(int code) {
        sendMessage2Main(24, code, 0, null);
    }

    @Override
    public void drawText(DrawTextBean drawTextBean) {
        sendMessage2Main(18, 0, 0, drawTextBean);
    }

    @Override
    public void clientkickOff() {
        sendMessage2Main(23, 0, 0, null);
    }

    /**
     * Handle -1 (the teacher, see initVideoPlay) uses the teacher bitmap builder and every other
     * handle uses the generic one; both post message 22 with the handle in arg1.
     */
    @Override
    public void pushVideoData(int handler, byte[] videobuffer, int len, int imgWidth, int imgHeight) {
        if (handler != -1) {
            bitmap = BitmapUtils.createMyBitmap(videobuffer, imgWidth, imgHeight);
            sendMessage2Main(22, handler, 0, bitmap);
        } else if (handler == -1) {
            bitmap = BitmapUtils.createTeacherBitmap(videobuffer, imgWidth, imgHeight);
            sendMessage2Main(22, handler, 0, bitmap);
        }
    }

    @Override
    public void destroyVideoPlayer(int handler) {
        sendMessage2Main(40, handler, 0, null);
    }

    /**
     * Handle -1 feeds audioPlayer0 and handle 0 feeds audioPlayer1; data for any other handle is
     * not played.
     */
    @Override
    public void pushPcmData(int handler, byte[] rawAudioData, int length) {
        if (handler == -1) {
            if (audioPlayer0 != null) {
                audioPlayer0.addAudioData(rawAudioData);
            }
        } else if (handler == 0) {
            if (audioPlayer1 != null) {
                audioPlayer1.addAudioData(rawAudioData);
            }
        }
    }

    /**
     * The handler argument is ignored: both players are stopped and handle allocation restarts at
     * 0.
     */
    @Override
    public void destroyPcmPlayer(int handler) {
        audioInfoMap.clear();
        audioHandler = 0;
        if (audioPlayer0 != null) {
            audioPlayer0.stopPlayer();
        }
        if (audioPlayer1 != null) {
            audioPlayer1.stopPlayer();
        }
    }

    @Override
    public int initVideoPlay(String uid) {
        int role = sdk.getRoleByUid(uid);
        int handle = 1;
        // 角色1为老师
        if (role == 1) {
            return -1;
        }
        return handle;
    }

    @Override
    public int initAudioPcm(String uid) {
        int handle = -1;
        if (!audioInfoMap.containsKey(uid)) {
            int role = sdk.getRoleByUid(uid);
            if (role == 1) {
                audioPlayer0.startPlayer();
                audioInfoMap.put(uid, -1);
                handle = -1;
            } else {
                audioPlayer1.startPlayer();
                audioInfoMap.put(uid, audioHandler);
                audioHandler++;
                handle = audioHandler - 1;
            }
        } else {
            handle = audioInfoMap.get(uid);
        }
        return handle;
    }

    @Override
    public void myselfOnline() {
        //完成登录
    }

    @Override
    public void clientCanChat(boolean b) {

    }

    @Override
    public void clientBroadcast(HashMap<String, String> broadcast) {

    }

    @Override
    public void presentationSlideScroll(double slideScroll) {
        sendMessage2Main(35, 0, 0, slideScroll);
    }

    @Override
    public void initPPT(String uuid, int rnums, int currentpage) {
        sendMessage2Main(4, rnums, currentpage, uuid);
    }

    @Override
    public void showMessage(ArrayList<HashMap<String, String>> list) {
        if (cb != null) {
            ArrayList<ChatBean> alist = new ArrayList<>();
            for (HashMap<String, String> map : list) {
                String name = map.get("username");
                Integer role = Integer.parseInt(map.get("role"));
                String msg = map.get("msg");
                long timestamp = Double.valueOf(map.get("timestamp")).longValue();
                ChatBean bean = new ChatBean(name, role, msg, timestamp);
                alist.add(bean);
            }
            cb.handleContent(alist);
        }
    }

    @Override
    public void onlineUsers(int count) {

    }

    @Override
    public void teacherStatus(boolean online, String role) {

    }

    @Override
    public void initRoomActivityPolicy(HashMap<String, String> policies) {

    }

    @Override
    public void initRecordPcm() {

    }

    @Override
    public void destroyRecordPcm() {

    }

    @Override
    public void initVideoRecord() {

    }

    @Override
    public void destoryVideoRecord() {

    }

    /**
     * 设置ChildVideoView
     *
     * @param videoView
     * @param videoView1
     */
    public void setVideoView(JYVideoView videoView, JYVideoView videoView1) {
        playbackPlayerPresenter.setVideoView(videoView, videoView1);
    }

    /**
     * The layout null check makes the inflate and the creation of presenter, SDK and audio players
     * happen once; the layout is inflated into this view itself.
     */
    private void init(Context context) {
        mContext = context;
        if (layout == null) {
            LayoutInflater infalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (RelativeLayout) infalter.inflate(R.layout.playback_player, this);
            playbackPlayerPresenter = new PlaybackPlayerPresenter(mContext, layout, this);
            sdk = new DBYSDK();
            sdk.setCallback(this);
            audioPlayer0 = new AudioPlayer();
            audioPlayer1 = new AudioPlayer();
        }
    }

    //开始回放
    public void startPlayback() {
        if (!ConnectUtils.CheckNetWork(mContext)) {
            if (cb != null) {
                cb.networkNotConnected();
            }
        }
        if (playbackBean == null) {
            if (cb != null) {
                cb.statusCode(200006);
            }
        } else {
            final int checkResult = playbackBean.checkParam();
            if (checkResult == -1) {
                cb.statusCode(200000);
            } else {
                cb.loadStart();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        int code = checkResult == 1 ? sdk.startDBYPBURL(playbackBean.jurl, playbackBean.path,
                                playbackBean.playMod, playbackBean.timeOut) : sdk.startDBYPB(playbackBean.juid, playbackBean.jnickname, playbackBean.jroomId,
                                playbackBean.path, playbackBean.playMod, playbackBean.jrole, playbackBean.timeOut);
                        sendMessage2Main(24, code, 0, null);
                    }
                }).start();
            }
        }

    }


    /**
     * Detaches the SDK callback first so no new events arrive, then waits for a running seek and
     * stops the SDK. After that it stops audio and drops queued messages, so no handler case runs
     * after release.
     */
    public void release() {
        if (sdk != null) {
            sdk.setCallback(null);
        }
        if (seekThrad != null) {
            seekThrad.interrupt();
            try {
                seekThrad.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            seekThrad = null;
        }
        if (sdk != null) {
            sdk.stopDBYPB();
        }
        // Stops the remote users' players.
        destroyPcmPlayer(0);
        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
        }
        Runtime.getRuntime().gc();
    }

    /**
     * Resets video handle state here and in the presenter.
     */
    public void clear() {
        videoInfoMap.clear();
        videoHandler = 0;
        playbackPlayerPresenter.clear();
    }

    /**
     * Pauses playback and hides the presenter's control bar.
     */
    public void onConfigChanged() {

        pause();
        playbackPlayerPresenter.hideBar();
    }

    public void pausePlayer() {
        sdk.pausePBApi();
    }

    /**
     * If playback never reached status 0, or has ended, it is started again instead of resumed.
     */
    public void recoveryPlayer() {
        if (playing) {
            sdk.recoveryPBApi();
        } else {
            startPlayback();
        }
    }

    /**
     * Only two speeds exist: any value above 1 becomes 1.5 and anything else 1.0, so 2.0 gives 1.5
     * and 0.5 gives 1.0; the SDK call runs on a new thread.
     */
    public void setSpeedPlay(float s) {
        if (s > 1) {
            speed = 1.5f;
        } else {
            speed = 1.0f;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                sdk.setPlaySpeed(speed);
            }
        }).start();
    }

    /**
     * 设置SeekBar
     */
    public void setSeekBar(SeekBar seekBar) {
        if (seekBar == null) {
            throw new RuntimeException("SeekBar不能为空");
        }
        playbackPlayerPresenter.setOutSeekbar(seekBar);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Only forwards the click to the analytics agent.
        VdsAgent.onClick(this,view);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Freezes the view while the user drags; the seek itself happens when the drag ends.
        playbackPlayerPresenter.pauseView();
    }

    @Override
    @Instrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        VdsAgent.onStopTrackingTouch(this,seekBar);
        if (playing) {
            playbackPlayerPresenter.setSeekProgress(seekBar.getProgress());
            currentTime = seekBar.getProgress() * totalTime / 500;
            Log.e("seekbarprogress", "本地进度:" + seekBar.getProgress() + ",传递进度：" + currentTime + ",总进度：" + totalTime);
            seekTo((int) currentTime);
        } else {
            playbackPlayerPresenter.setSeekProgress(0);
        }
    }

    /**
     * Message 25 is posted before the thread starts; a result of 0 or more posts 32 (loaded) and a
     * negative one posts 41, which restarts playback.
     */
    private void seekTo(final int position) {
        sendMessage2Main(25, 0, 0, null);
        seekThrad = new Thread(new Runnable() {
            @Override
            public void run() {
                int code = sdk.seekTo((int) position);
                if (code >= 0) {
                    sendMessage2Main(32, code, 0, null);
                } else {
                    sendMessage2Main(41, code, 0, null);
                }
            }
        });
        seekThrad.start();
    }

    /**
     * Message 49 is posted before the SDK pause, so the client is told about the pause first.
     */
    public void pause() {
        Runtime.getRuntime().gc();
        sendMessage2Main(49, 0, 0, 0);
        sdk.pausePBApi();
    }

    public void recovery() {
        sdk.recoveryPBApi();
    }

    /**
     * Every SDK event and worker result reaches the main thread through this pooled Message.
     */
    private void sendMessage2Main(int what, int arg1, int arg2, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        mhandler.sendMessage(msg);
    }

    /**
     * A restart followed by status 0 seeks back to currentTime, which restores the position.
     */
    private void reconnect() {
        startPlayback();
    }


}
