/*
 * Hosts a full-size web view that shows courseware and drives a DBYSDK playback session, so a page
 * and native playback stay in step. Callers set credentials and play info, then call
 * startPlayback. The sdk reports status, time, video frames and PCM audio back through callback
 * methods. Most of these post a Message to mhandler, whose switch runs on the looper of the thread
 * that built the view and forwards results to the PlaybackMessageCallback, the presenter or the
 * page through callJs. Page calls that arrive before jsloadSuccess sets isloadcomplete are
 * re-posted every 100 ms until it does.
 */
package com.lanberio.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.PlaybackBean;
import com.lanberio.bean.WebEntry;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.PlaybackMessageCallback;
import com.lanberio.callback.WebPlaybackCallback;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.widget.JYVideoView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class WebPlaybackPlayer extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, DBCallback,WebPlaybackCallback,PlaybackSendServerInterface {
    private static final String TAG = "PlaybackPlayer";
    private PlaybackBean playbackBean;
    private String pid;
    private String appkey;
    private PlaybackMessageCallback cb;
    private WebPlaybackContainerPresenter playbackPlayerPresenter;
    private Context mContext;
    private DBYSDK sdk;
    private Thread seekThrad;
    /**
     * Starts at 1, not 0, so the long division by totalTime in durationCallBack and
     * onStopTrackingTouch cannot throw ArithmeticException before totalTimeCallBack supplies the
     * real length.
     */
    private long totalTime = 1;
    private int timeout = 10000, currentPage = 0;
    private long endTime,beginTime;
    private String playInfo;
    private String mClentset;
    private String uuid;
    private Bitmap bitmap = null;
    /**
     * Both are reset to their defaults when message 36 reports that an image loaded.
     */
    private int imageLoadCount = 1;
    private boolean shouldChangeCDN = false;
    /**
     * Each map goes from a user id to the handle given out for that user. audioHandler is the next
     * handle for a user whose role is not 1, counting up from 0.
     */
    private HashMap<String, Integer> videoInfoMap = new HashMap<>();
    private HashMap<String, Integer> audioInfoMap = new HashMap<>();
    private int videoHandler = 0,audioHandler = 0;
    /**
     * audioPlayer0 plays PCM for role-1 users (handle -1). audioPlayer1 plays PCM for handle 0.
     */
    private AudioPlayer audioPlayer0,audioPlayer1;
    /**
     * 是否在播放中
     */
    public boolean playing = false;
    private long currentTime = 0;
    /**
     * Position on a 0..500 scale, derived from currentTime and totalTime.
     */
    private int progress = 0;
    /**
     * Only ever 1.0 or 1.5, as set by setSpeedPlay.
     */
    private float speed = 1.0f;
    private String timeStr;
    private DbX5Webview webView;
    /**
     * Runs each posted what-code on the looper thread. Codes not listed fall to default and do
     * nothing.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // Sent by playEndCallBack. Clearing playing makes a later recoveryPlayer start a
                // new session rather than resume.
                case 7:
                    sdk.stopDBYPB();
                    playing = false;
                    currentTime = 0;
                    break;
                // arg1 is the video handle from pushVideoData, obj the decoded frame.
                case 22:
                    playbackPlayerPresenter.showBmpFrame(message.arg1, (Bitmap) message.obj);
                    break;
                case 23:
                    if (cb != null) {
                        cb.kickoff();
                    }
                    break;
                // arg1 is either the result of the start call in startPlayback or a code from the
                // sdk's statusCode callback. Any code not matched below counts as a failure and
                // stops playback.
                case 24:
                    int code = message.arg1;
                    Log.e("codess",code+"" );
                    switch (code) {
                        case 100010:
                            cb.loadStart();
                            break;
                        case 100011:
                            cb.loadFinish();
                            break;
                        case -1:
                            if(cb!=null){
                                cb.connectTimeout();
                            }
                            break;
                        //状态成功码
                        case 0:
                            if(cb!=null){
                                playing = true;
                                cb.loadFinish();
                                // These bounds are later added to the relative time in case 33 to
                                // build absolute timestamps for the page.
                                beginTime = sdk.getBeginTime();
                                endTime = sdk.getEndTime();
                            }
                            break;
                        //state indicate that load data fail, but not give any reason.
                        case 1:
                            if(cb!=null){
                                cb.loadFail("unknown reason");
                            }
                            break;
                        case 100000:
                            break;
                        default:
                            //连接超时的情况，停止导播
                            cb.loadFail("连接超时");
                            sdk.stopDBYPB();
                            break;

                    }
                    break;
                case 25:
                    cb.loadStart();
                    break;
                case 32:
                    cb.loadFinish();
                    break;
                // arg1 is the 0..500 progress and obj the boxed long currentTime from
                // durationCallBack. For example, beginTime 1000 with value 250 gives currentTs
                // 1250.
                case 33:
                    long value = (long) message.obj;
                    if (isloadcomplete) {
                        long totalTs = beginTime + value;
                        // Each value is wrapped in double quotes, giving {playStartTs: "1000",
                        // playEndTs: "5000", currentTs: "1250"}. escapeJsString then
                        // backslash-escapes those quotes so the text fits inside the single-quoted
                        // JS argument.
                        playInfo = String.format("{playStartTs: %s, playEndTs: %s, currentTs: %s}", "\"" + beginTime + "\"", "\"" + endTime + "\"", "\"" + totalTs + "\"");
                        Log.e("playInfo", playInfo);
                        // The playInfo JSON built just above is passed to setCoursePlayPosition.
                        callJs("window.jsInterface.setCoursePlayPosition('" + escapeJsString(playInfo) + "',false)");
                    }else{
                        sendMessage2MainDelayed(51, 0, 0, null, 100);
                    }
                    playbackPlayerPresenter.currentTime(message.arg1);
                    if (cb != null) {
                        // The same obj value is formatted a second time as display text for the
                        // callback.
                        String timeText = CommonUtils.long2DateString((long) message.obj);
                        cb.currentTime(timeText);
                    }
                    break;
                case 34:
                    if (cb != null) {
                        cb.getTotalTime((String) message.obj);
                    }
                    break;
                case 36:
                    imageLoadCount = 1;
                    shouldChangeCDN = false;
                    //图片加载成功
                    cb.statusCode(200004);
                    break;
                case 40:
                    playbackPlayerPresenter.hideBmpFrame(message.arg1);
                    break;
                // Posted when sdk.seekTo returns a negative result. Playback is stopped and then
                // restarted from scratch through reconnect.
                case 41:
                    cb.loadFail("跳转失败");
                    sdk.stopDBYPB();
                    reconnect();
                    break;
                case 49:
                    if (cb != null) {
                        cb.playPuase();
                    }
                    break;
                // obj is the shared entry field, so a re-post reads whatever uuid and slide URL
                // loadSildUrl stored last.
                case 66:
                    WebEntry obj = (WebEntry) message.obj;
                    if(obj!=null){
                        // Until the page has loaded, this re-posts itself every 100 ms with the
                        // same entry.
                        if (isloadcomplete ) {
                            // count starts at 0, so the first pass after load runs the two page
                            // calls and every later pass returns at once.
                            count++;
                            if(count>1) return;
                            callJs("javascript:window.setWebviewReady('android')");
                            callJs("javascript:window.jsInterface.openDynamicSlide('"+escapeJsString(obj.getSlideUrl())+"','"+escapeJsString(obj.getUuid())+"',"+1+","+false+")");

                            } else {
                            sendMessage2MainDelayed(66, 0, 0, obj, 100);
                        }
                    }
                    if(sdk!=null){
                    }
                    break;
                // Waits for both the page load and a non-empty client status set. The value is
                // read from mClentset, not from the message.
                case 67:
                    if (isloadcomplete && !mClentset.equals("")) {
                        callJs("window.jsInterface.setDynamicSlidePlaybackData('"+escapeJsString(mClentset)+"')");
                    } else {
                        sendMessage2MainDelayed(67, 0, 0, null, 100);
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };
    /**
     * A single WebEntry is reused by every loadSildUrl call. Its fields are overwritten before
     * message 66 is posted.
     */
    WebEntry entry = new WebEntry();

    /**
     * The constructor used when the view is inflated from a layout. All wiring is done in init.
     */
    public WebPlaybackPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    /**
     * finally use method {@link #startPlayback()} to check the URL param.
     */
    public void authInit(String pid, String appkey){
        // The values go straight to the sdk. The constructor has already created the sdk, so this
        // can be called any time before startPlayback.
        this.pid = pid;
        this.appkey = appkey;
        sdk.initPartnerIdAndAppKey(pid,appkey);
    }

    /**
     * finally use method {@link #startPlayback()} to check the URL param.
     */
    public void initPlayInfo(String juid, String jnickname,String jroomId, String jurl, int jrole, int playMod,int timeOut,PlaybackMessageCallback cb){
        // Stores the callback and a room-based PlaybackBean. checkParam on this bean later picks
        // which sdk start call startPlayback makes.
        this.cb = cb;
        playbackBean = new PlaybackBean(juid,jnickname,jroomId,jurl,jrole,playMod,timeOut);
    }

    /**
     * have set PartnerID and AppKey.
     */
    public void initPlayInfo(String jurl, String path, int playMod,int timeOut,PlaybackMessageCallback cb){
        // Stores the callback and a URL-and-path PlaybackBean. checkParam returning 1 sends
        // startPlayback down the startDBYPBURL branch.
        this.cb = cb;
        playbackBean = new PlaybackBean(jurl,path,playMod,timeOut);
    }

    public void setVideoView(JYVideoView mainView, JYVideoView smallView){
        playbackPlayerPresenter.setVideoView(mainView,smallView);
    }

    /**
     * Registers this view as the sdk's callback before any playback can start, so no early event
     * is lost. The web view is built on the application context and fills the layout. The page
     * reaches native code through a PlaybackJsCallJava bound to this view under the name
     * dcwNativeInterface.
     */
    private void init(Context context) {
        mContext = context;
        playbackPlayerPresenter = new WebPlaybackContainerPresenter(this);
        sdk = new DBYSDK();
        sdk.setCallback(this);
        sdk.setWebPlaybackCallback(this);
        audioPlayer0 = new AudioPlayer();
        audioPlayer1 = new AudioPlayer();
        webView = new DbX5Webview(getContext().getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        addView(webView);

        webView.addJavascriptInterface(new PlaybackJsCallJava(this), "dcwNativeInterface");
    }


    public void startPlayback(){
        // Having no network is only reported; the start attempt still goes ahead.
        if (!ConnectUtils.CheckNetWork(mContext) && cb != null) {
            cb.networkNotConnected();
        }
        if(playbackBean==null){
            cb.statusCode(200006);
            return;
        }
        // -1 reports status 200000 and stops. 1 starts from the URL and path. Any other value
        // starts by room with user details.
        final int checkCode = playbackBean.checkParam();
        if(checkCode==-1){
            cb.statusCode(200000);
        }else {
            cb.loadStart();
            // The sdk start call runs on a new thread. Its int result is posted as message 24, so
            // the status switch runs on the handler's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int result = -1;
                    if(checkCode==1){
                        result = sdk.startDBYPBURL(playbackBean.jurl,playbackBean.path,playbackBean.playMod,playbackBean.timeOut);
                    }else{
                        result = sdk.startDBYPB(playbackBean.juid,playbackBean.jnickname,playbackBean.jroomId,
                                playbackBean.path,playbackBean.playMod,playbackBean.jrole,playbackBean.timeOut);
                    }
                    sendMessage2Main(24,result,0,null);
                }
            }).start();
        }
    }

    @Override
    public void showMessage(ArrayList<HashMap<String, String>> messages) {
        if (cb != null) {
            ArrayList<ChatBean> chats = new ArrayList<>();
            for (HashMap<String, String> map : messages) {
                String uid = map.get("username");
                Integer role = Integer.parseInt(map.get("role"));
                String showPeerMessage = map.get("msg");
                long timestamp = Double.valueOf(map.get("timestamp")).longValue();
                chats.add(new ChatBean(uid, role, showPeerMessage, timestamp));
            }
            cb.handleContent(chats);
        }
    }

    @Override
    public void initPPT(String filename, int totalSlide, int currentSlide) {
        sendMessage2Main(4, totalSlide, currentSlide, filename);
    }

    @Override
    public void drawLine(HashMap<String, String> linesMap) {
        Message message = Message.obtain();
        message.what = 17;
        Bundle args = new Bundle();
        HashMap<String, String> copy = (HashMap) linesMap.clone();
        // Opaque red is used when the color is missing or cannot be parsed. Color.parseColor
        // throws IllegalArgumentException for an unknown form, and its subclass
        // NumberFormatException if parsing the hex fails.
        int lineColor = 0xffff0000;
        String lc = copy.get("LINECOLOR");
        if(lc!=null){
            try{
                lineColor = Color.parseColor("#"+lc);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
            copy.remove("LINECOLOR");
        }
        message.arg1 = lineColor;
        args.putParcelableArrayList("drawLine", CommonUtils.getDrawPoints(copy));
        message.setData(args);
        mhandler.sendMessage(message);
    }

    @Override
    public void presentationClean() {
        sendMessage2Main(2,0,0,null);
    }

    @Override
    public void pptSlideChange(int index) {
        sendMessage2Main(3, index, 0, null);
    }

    @Override
    public void statusCode(int code) {
        sendMessage2Main(24, code, 0, null);
    }

    @Override
    public void drawText(DrawTextBean bean) {
        sendMessage2Main(18, 0, 0, bean);
    }

    @Override
    public void clientkickOff() {
        sendMessage2Main(23, 0, 0, null);
    }

    @Override
    public void pushVideoData(int videoHandler, byte[] pixels, int type, int width, int height) {
        if (videoHandler != -1) {
            bitmap  = BitmapUtils.createMyBitmap(pixels, width, height);

            sendMessage2Main(22, videoHandler, 0, bitmap);

        } else if (videoHandler == -1) {

            bitmap = BitmapUtils.createTeacherBitmap(pixels, width, height);

            sendMessage2Main(22, videoHandler, 0, bitmap);
        }
    }

    @Override
    public int initVideoPlay(String uid) {
        int role = sdk.getRoleByUid(uid);
        return role == 1 ? -1 : 1;
    }

    @Override
    public void destroyVideoPlayer(int videoHandler) {
        sendMessage2Main(40,videoHandler,0,null);
    }

    /**
     * 课件同步
     */
    @Override
    public void presentationSlideScroll(double position) {
        sendMessage2Main(35,0,0,position);
    }

    @Override
    public void totalTimeCallBack(long totalTime) {
        this.totalTime = totalTime;
        timeStr = CommonUtils.long2TimeString(totalTime);
        sendMessage2Main(34,0,0,timeStr);
    }

    @Override
    public void durationCallBack(long duration) {
        currentTime = duration;
        progress = (int) (currentTime * 500 / totalTime);
        sendMessage2Main(33, progress, 0, currentTime);
    }

    @Override
    public void playEndCallBack() {
        sendMessage2Main(7, 0, 0, null);
    }

    @Override
    public void teacherOnline() {

    }

    /**
     * Detaches the sdk callback first, then interrupts and joins any seek thread so it ends before
     * the sdk is stopped. Removing all handler messages also ends the 100 ms re-post loops for
     * codes 66 and 67.
     */
    public void release() {
        if(sdk!=null)sdk.setCallback(null);
        if (seekThrad != null) {
            seekThrad.interrupt();
            try {
                seekThrad.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            seekThrad = null;
        }
        if (sdk != null) sdk.stopDBYPB();
        // Stops the remote users' players.
        destroyPcmPlayer(0);
        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
        }
        Runtime.getRuntime().gc();
    }
    /**
     * Resets the video handle counter and id map together with the presenter's video state.
     */
    public void clear() {
        videoInfoMap.clear();
        videoHandler = 0;
        playbackPlayerPresenter.clear();
    }
    public void onConfigChanged() {
        pause();
    }
    public void pausePlayer(){
        sdk.pausePBApi();
    }
    /**
     * After playEndCallBack has cleared playing, this opens a new session instead of resuming.
     */
    public void recoveryPlayer(){
        if(playing) sdk.recoveryPBApi();
        else startPlayback();
    }

    /**
     * Any speed above 1 becomes 1.5 and any other becomes 1.0, so 2.0 gives 1.5 and 0.5 gives 1.0.
     * The sdk call runs on a new thread and reads the field.
     */
    public void setSpeedPlay(float speed) {
        if (speed > 1) {
            this.speed = 1.5f;
        } else {
            this.speed = 1.0f;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                sdk.setPlaySpeed(WebPlaybackPlayer.this.speed);
            }
        }).start();
    }
    /**
     * Posts 49 so cb.playPuase runs on the handler's thread, then pauses the sdk on the calling
     * thread.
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
     * Message.obtain takes a message from the shared pool rather than allocating a new one.
     */
    private void sendMessage2Main(int what, int arg1, int arg2, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        mhandler.sendMessage(message);
    }

    private void sendMessage2MainDelayed(int what, int arg1, int arg2, Object obj, int delayedTime) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        mhandler.sendMessageDelayed(message, delayedTime);
    }



    @Override
    public void destroyPcmPlayer(int audioHandler) {
        audioInfoMap.clear();
        this.audioHandler = 0;
        if (audioPlayer0 != null) {
            audioPlayer0.stopPlayer();
        }
        if (audioPlayer1!= null) {
            audioPlayer1.stopPlayer();
        }
    }

    @Override
    public void pushPcmData(int audioHandler, byte[] audioData, int numFrames) {
        if (audioHandler == -1) {
            if (audioPlayer0 != null) {
                audioPlayer0.addAudioData(audioData);
            }
        } else if (audioHandler == 0) {
            if (audioPlayer1 != null) {
                audioPlayer1.addAudioData(audioData);
            }
        }
    }

    @Override
    public int initAudioPcm(String uid) {
        int handler;
        if (!audioInfoMap.containsKey(uid)) {
            int role = sdk.getRoleByUid(uid);
            if (role == 1) {
                audioPlayer0.startPlayer();
                audioInfoMap.put(uid, -1);
                handler = -1;
            } else {
                audioPlayer1.startPlayer();
                audioInfoMap.put(uid, audioHandler);
                handler = audioHandler;
                audioHandler++;
            }
        } else {
            handler = audioInfoMap.get(uid);
        }
        return handler;
    }

    /**
     * Input SeekBar.
     *
     * @param seekBar The SeekBar that your defined.
     */
    public void setSeekBar(SeekBar seekBar) {
        // A null bar throws RuntimeException rather than being ignored.
        if (seekBar == null) {
            throw new RuntimeException("SeekBar不能为空");
        }
        playbackPlayerPresenter.setOutSeekbar(seekBar);
    }

    @Override
    public void initVideoRecord() {

    }

    @Override
    public void destoryVideoRecord() {

    }

    @Override
    public void initRecordPcm() {

    }

    @Override
    public void destroyRecordPcm() {

    }

    @Override
    public void myselfOnline() {

    }

    @Override
    public void clientCanChat(boolean canChatPrivate) {

    }

    @Override
    public void initRoomActivityPolicy(HashMap<String, String> policy) {

    }

    @Override
    public void clientBroadcast(HashMap<String, String> parsedBody) {

    }

    @Override
    public void onlineUsers(int num) {

    }

    @Override
    public void teacherStatus(boolean teacherOnLine, String teacherAdvice) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Starting a drag pauses the presenter's view.
        playbackPlayerPresenter.pauseView();
    }

    @Override
    @Instrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The VdsAgent hook runs before the seek logic. The bar's 0..500 value is turned back into
        // time: progress 125 with totalTime 200000 gives 50000. When nothing is playing, the bar
        // snaps back to 0.
        VdsAgent.onStopTrackingTouch(this, seekBar);
        if (playing) {
            playbackPlayerPresenter.setSeekProgress(seekBar.getProgress());
            currentTime = (seekBar.getProgress() * totalTime / 500);
            seekTo((int) currentTime);
        } else {
            playbackPlayerPresenter.setSeekProgress(0);
        }
    }

    /**
     * seek to given position
     *
     * @param position position to seek
     */
    private void seekTo(final int position) {
        // Posts 25 so loading is shown, then runs the blocking seek on seekThrad, which release
        // can join. A non-negative result posts 32 and a negative one posts 41.
        sendMessage2Main(25, 0, 0, null);
        seekThrad = new Thread(new Runnable() {
            @Override
            public void run() {
                int result = sdk.seekTo(position);
                Log.e("seekresult:", "" + result);
                if (result >= 0) {
                    sendMessage2Main(32, result, 0, null);
                } else {
                    sendMessage2Main(41, result, 0, null);
                }

            }
        });
        seekThrad.start();
    }

    /**
     * re-video connect
     */
    private void reconnect() {
        // Starts again through the same start path as a fresh play.
        startPlayback();
    }

    public void starturl() {
        // Reads jroomId from playbackBean, so initPlayInfo must already have run.
        if (webView != null) {
            loadUrl("http://api.classroom.example/test/dcw/iframe?roomId=" + playbackBean.jroomId);
        }
    }

    private void loadUrl(String url) {
        if (webView != null) {
            // The VdsAgent call is also given each load after the web view starts it.
            webView.loadUrl(url);
            VdsAgent.loadUrl((View) webView, url);
        }
    }

    @Override
    public void loadSildUrl(String uuid, String slideUrl) {
        if (entry != null) {
            entry.setUuid(uuid);
            entry.setSlideUrl(slideUrl);
        }
        sendMessage2Main(66,0,0,entry);
    }

    /**
     * Set only by jsloadSuccess. Codes 33, 66 and 67 check it before they call into the page.
     */
    boolean isloadcomplete = false;

    @Override
    public void coursewareSeek(String data) {
        Log.e("seekINfo",data);
        // Sends the raw seek data to the same page function as case 33, but with true as the
        // second argument.
        callJs("window.jsInterface.setCoursePlayPosition('" + escapeJsString(data) + "',true)");
    }

    @Override
    public void initClientStatusSet(String set) {
        // The field is set before posting because case 67 reads mClentset rather than the
        // message's obj.
        this.mClentset = set;
        sendMessage2Main(67, 0, 0, set);

    }
    int count = 0;

    @JavascriptInterface
    public void callJs(final String js) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(js);
                        VdsAgent.loadUrl((View) webView, js);
                    }
                });
            } else {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(js, new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                                //在这里收取到Web返回的数据
                                handleResult((String) value);
                            }

                            public void handleResult(String data) {
                            }
                        });
                    }
                });
            }
        }
    }

    public boolean canGoBack(){
        // Reports false when there is no web view.
        return webView!=null?webView.canGoBack():false;
    }

    public void goBack(){
        if(webView!=null){
            webView.goBack();
        }
    }

    @Override
    public void jsloadSuccess(){
        isloadcomplete = true;
    }

    @Override
    public void sendDCWEventForHost(String type, String data) {
        controlWeb(type,data);
    }

    public void controlWeb(String type,String data){
        // Both parts are escaped because each is placed inside a single-quoted JS string.
        callJs("window.sendDCWEventFromHost('"+escapeJsString(type)+"','"+escapeJsString(data)+"')");
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
