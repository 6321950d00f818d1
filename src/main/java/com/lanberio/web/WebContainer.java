/*
 * Hosts a full-size web view for slides inside a RelativeLayout and bridges it to a live-classroom
 * SDK session. Callers configure it with setAuth and setPlayInfo, then call start(). start()
 * checks the network and the required fields, then connects on a worker thread. SDK callbacks
 * arrive on other threads and are turned into numbered Messages for mhandler, which runs on the
 * Looper of the thread that built the view and dispatches to the LiveMessageCallback, the
 * presenter, the publishers or the web view. Remote streams get integer handles per uid, and the
 * page talks back through JsCallJava while native-to-page calls go through callJs.
 */
package com.lanberio.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.WebEntry;
import com.lanberio.callback.ClientCallback;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.LiveMessageCallback;
import com.lanberio.callback.WebCallback;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.media.publisher.AudioPublisher;
import com.lanberio.media.publisher.VideoPublisher;
import com.lanberio.type.QuestionType;
import com.lanberio.type.VoteType;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.util.ImageLoader;
import com.lanberio.util.LoggerManager;
import com.lanberio.util.RoomPolicyConfig;
import com.lanberio.widget.JYVideoView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WebContainer extends RelativeLayout implements
        ClientCallback, DBCallback, WebCallback,
        AudioPublisher.AudioCallback, VideoPublisher.FrameCallback, SendServerInterface {

    private Context mContext;
    private String pid;
    private String appkey;
    private String userId;
    private String roomId;
    private String nickname;
    private String lessonUrl;
    private String uuid;
    /**
     * -1 marks "not set"; start() treats it as a missing field on the room-id path.
     */
    private int role = -1;
    /**
     * Passed unchanged to both startDBYURL and startDBY.
     */
    private int timeout = 5000;
    /**
     * Static, so the chat rate limit is shared by every WebContainer in the process.
     */
    private static long lastChatTime = 0;
    private static long currentChatTime = 0;
    private VideoPublisher videoPublisher;                           //视频发布控制类
    private AudioPublisher audioPublisher;                           //音频发布控制类
    private LiveMessageCallback cb;
    /**
     * Minimum seconds between chat sends; it is multiplied by 1000 and compared with
     * currentTimeMillis differences.
     */
    private int rateTime = 1;
    private DBYSDK sdk;
    private Bitmap bitmap = null;
    private boolean canChat = true;
    /**
     * Maps uid to video handle, so a repeated initVideoPlay for the same uid returns the same
     * handle.
     */
    private HashMap<String, Integer> videoInfoMap = new HashMap<>();
    private HashMap<String, Integer> audioInfoMap = new HashMap<>();
    /**
     * Next handle to hand out; it restarts at 0 whenever destroyVideoPlayer or clear runs.
     */
    private int videoHandler = 0;
    private int audioHandler = 0;
    /**
     * Running vote totals keyed "0".."4"; reset when message 35 starts a vote and summed in
     * processVoteInfo.
     */
    private JSONObject voteResult = new JSONObject();
    private int questionType = 10;
    private boolean isOne2More = true;
    WebContainerPresenter presenter;
    /**
     * Last count forwarded, so onlineUsers only posts when the number changes.
     */
    private int currentOnlineStudentCount = 0;
    /**
     * Each entry is a one-key map from audio handle to its player; pushPcmData scans all of them.
     */
    private List<HashMap<Integer, AudioPlayer>> audioList = new ArrayList<>();
    /**
     * Set by jsloadSuccess; message 66 keeps re-posting itself until this is true.
     */
    private boolean isloadSuccess;
    private DbX5Webview webView;

    public WebContainer(Context context) {
        super(context);
        init();
    }

    public WebContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Needed only on the room-id path; connect() passes both values to initPartnerIdAndAppKey
     * before startDBY.
     */
    public void setAuth(String pid, String appkey){
        this.pid = pid;
        this.appkey = appkey;
    }
    /**
     * URL mode: when lessonUrl is non-empty, start() skips the room-id field checks and connect()
     * calls startDBYURL instead.
     */
    public void setPlayInfo(String lessonUrl, String nickname, boolean isOne2More, LiveMessageCallback cb) {
        this.lessonUrl = lessonUrl;
        this.nickname = nickname;
        this.cb = cb;
        this.isOne2More = isOne2More;
    }

    public void setLiveMessageCallback(LiveMessageCallback cb) {
        this.cb = cb;
    }

    /**
     * Room-id mode: all of these, plus setAuth, must be set or start() reports status 200000.
     */
    public void setPlayInfo(String userId, String roomId, String nickname, int role, boolean isOne2More, LiveMessageCallback cb) {
        this.userId = userId;
        this.roomId = roomId;
        this.nickname = nickname;
        this.cb = cb;
        this.isOne2More = isOne2More;
        this.role = role;
    }

    /**
     * presenter is created in init(), so this works any time after construction.
     */
    public void setVideoView(JYVideoView teacher, JYVideoView student) {
        this.presenter.setVideoView(teacher, student);
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        presenter.setmSurfaceView(surfaceView);
    }

    /**
     * SDK callbacks are wired before any connect, and the presenter exists before views are passed
     * to it. The web view uses the application context and exposes JsCallJava to the page under
     * the name "dcwNativeInterface".
     */
    private void init() {
        mContext = getContext().getApplicationContext();
        sdk = new DBYSDK();
        sdk.setUsingUdp(false);
        sdk.setCallback(this);
        sdk.setWebCallback(this);
        presenter = new WebContainerPresenter(this);
        webView = new DbX5Webview(getContext().getApplicationContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        this.addView(webView);
        webView.addJavascriptInterface(new JsCallJava(this), "dcwNativeInterface");
    }

    /**
     * Order matters: no network ends with networkNotConnected; a lessonUrl connects at once;
     * otherwise every room field must be present.
     */
    public void start() {
        if (!ConnectUtils.CheckNetWork(mContext)) {
            if (cb != null) {
                cb.networkNotConnected();
            }
            return;
        }
        if (!TextUtils.isEmpty(lessonUrl)) {
            connect();
            return;
        }
        // If any field is missing and no callback is set, this throws rather than failing
        // silently.
        if (TextUtils.isEmpty(roomId) || role == -1 || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(pid) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(nickname)) {
            if (cb == null) {
                throw new RuntimeException("LiveMessageCallback不能为空");
            } else {
                cb.statusCode(200000);
            }
            return;
        }
        connect();
    }
    /**
     * The connect call runs off the caller's thread. Its result code is posted as message 9, so
     * the outcome is handled on the handler thread; for example, code 0 sends a camera request and
     * then calls connected().
     */
    private void connect() {
        if (cb != null) {
            cb.loading();
        }
        new Thread(new Runnable() {
            public void run() {
                if (sdk != null) {
                    int code;
                    if (!TextUtils.isEmpty(lessonUrl)) {
                        code = sdk.startDBYURL(lessonUrl, timeout);
                    } else {
                        sdk.initPartnerIdAndAppKey(pid, appkey);
                        code = sdk.startDBY(userId, nickname, roomId, role, timeout);
                    }
                    sendMessage2Main(9, code, 0, null);
                }
            }

        }).start();
    }

    /**
     * Adds the incoming per-option counts to the running totals and reports them with keys
     * "0".."4" renamed A..E. For example, with totals {"0":2} and info {"0":1,"2":3}, the result
     * is A=3, B=0, C=3, D=0, E=0. Missing keys count as 0 through optInt, and keys beyond "4" are
     * ignored.
     */
    private void processVoteInfo(JSONObject info) {
        JSONObject voteinfo = new JSONObject();
        try {
            voteinfo.put("A", this.voteResult.optInt("0") + info.optInt("0"));
            voteinfo.put("B", this.voteResult.optInt("1") + info.optInt("1"));
            voteinfo.put("C", this.voteResult.optInt("2") + info.optInt("2"));
            voteinfo.put("D", this.voteResult.optInt("3") + info.optInt("3"));
            voteinfo.put("E", this.voteResult.optInt("4") + info.optInt("4"));
            // The totals are rebuilt from voteinfo, so all five keys are present afterwards.
            voteResult = new JSONObject();
            this.voteResult.put("0", voteinfo.optInt("A"));
            this.voteResult.put("1", voteinfo.optInt("B"));
            this.voteResult.put("2", voteinfo.optInt("C"));
            this.voteResult.put("3", voteinfo.optInt("D"));
            this.voteResult.put("4", voteinfo.optInt("E"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        cb.voteInfo(voteinfo);
    }

    @Override
    public void onlineUsers(int userCount) {
        String isDenyOnlineNumber = RoomPolicyConfig.configMap.get("denyOnlineNumber");
        if (isDenyOnlineNumber == null || isDenyOnlineNumber.equals("false")) {
            if (currentOnlineStudentCount != userCount) {
                currentOnlineStudentCount = userCount;
                sendMessage2Main(2, userCount, 0, null);
            }
        }
    }

    @Override
    public void showMessage(ArrayList<HashMap<String, String>> messageList) {
        if (cb != null) {
            ArrayList<ChatBean> list = new ArrayList<ChatBean>();
            for (HashMap<String, String> map : messageList) {
                String username = map.get("username");
                Integer role = Integer.parseInt(map.get("role"));
                String msg = map.get("msg");
                long localTimestamp = Double.valueOf(map.get("timestamp")).longValue();
                list.add(new ChatBean(username, role, msg, localTimestamp));
            }
            cb.handleContent(list);
        }
    }

    @Override
    public void drawText(DrawTextBean drawTextBean) {

    }

    @Override
    public void publicDrawLineMsg(ArrayList<DrawPointBean> pointBeanList) {

    }

    @Override
    public void initPPT(String u, int c, int i) {

    }

    /**
     * The bitmap field keeps only the most recent frame; message 20 carries that frame's reference
     * to the presenter.
     */
    @Override
    public void pushVideoData(int videoHandle, byte[] data, int w, int h, int rgba) {
        // A frame is turned into a Bitmap on the calling thread and shown on the handler thread,
        // keyed by the video handle.
        bitmap = BitmapUtils.createMyBitmap(data, h, rgba);
        sendMessage2Main(20, videoHandle, 0, bitmap);
    }

    @Override
    public void pushPcmData(int pcmHandler, byte[] data, int dataSize) {
        for (HashMap<Integer, AudioPlayer> audioMap : audioList
                ) {
            AudioPlayer audioPlayer = audioMap.get(pcmHandler);
            if (audioPlayer != null) {
                audioPlayer.addAudioData(data);
            }
        }
    }

    @Override
    public int initVideoPlay(String uid) {
        int Handler = 0;
        Log.d("ygs", uid + "");
        if (!videoInfoMap.containsKey(uid)) {
            HashMap info = (HashMap) sdk.getUserInfoByUid(uid, 0);
            String role = (String) info.get("role");
            if (role != null && role.equals("1")) {
                videoInfoMap.put(uid, -1);
                Handler = -1;
            } else {
                videoInfoMap.put(uid, videoHandler);
                Handler = videoHandler++;
            }
        } else {
            Handler = videoInfoMap.get(uid);

        }
        return Handler;
    }

    @Override
    public int initAudioPcm(String uid) {
        int Handler;

        if (!audioInfoMap.containsKey(uid)) {

            HashMap info = (HashMap) sdk.getUserInfoByUid(uid, 1);
            String role = (String) info.get("role");
            if (role != null && role.equals("1")) {
                AudioPlayer audioPlayer = new AudioPlayer();
                HashMap<Integer, AudioPlayer> audioPlayerMap = new HashMap<>();
                audioPlayerMap.put(-1, audioPlayer);
                audioList.add(audioPlayerMap);
                audioPlayer.startPlayer();
                audioInfoMap.put(uid, -1);
                Handler = -1;
            } else {
                audioInfoMap.put(uid, audioHandler);
                Handler = audioHandler++;
                AudioPlayer audioPlayer = new AudioPlayer();
                HashMap<Integer, AudioPlayer> audioPlayerMap = new HashMap<>();
                // audioHandler has already been incremented, so audioHandler - 1 is the handle
                // just assigned to this uid.
                audioPlayerMap.put(audioHandler - 1, audioPlayer);
                audioList.add(audioPlayerMap);
                audioPlayer.startPlayer();
                Handler = audioHandler - 1;
            }
        } else {
            Handler = audioInfoMap.get(uid);

        }
        return Handler;
    }

    @Override
    public void destroyVideoPlayer(int videoHandler) {
        videoInfoMap.clear();
        this.videoHandler = 0;
        sendMessage2Main(22, videoHandler, 0, null);
    }

    @Override
    public void destroyPcmPlayer(int audioHandler) {
        audioInfoMap.clear();
        this.audioHandler = 0;
        for (HashMap<Integer, AudioPlayer> audioMap : audioList
                ) {
            for (Integer keyHandler : audioMap.keySet()
                    ) {
                AudioPlayer audioPlayer = audioMap.get(keyHandler);
                if (audioPlayer != null) {
                    audioPlayer.stopPlayer();
                }
            }
        }
    }

    @Override
    public void presentationClean() {
    }

    @Override
    public void pptSlideChange(int flag) {
    }

    @Override
    public void presentationSlideScroll(double v) {
    }

    @Override
    public void statusCode(int code) {
        sendMessage2Main(9, code, 0, null);
    }

    @Override
    public void clientCanChat(boolean cancanChat) {
        this.canChat = cancanChat;
    }

    @Override
    public void initRoomActivityPolicy(HashMap<String, String> liveConfig) {
        Set<String> keySet = liveConfig.keySet();
        for (String key : keySet) {
            String value = liveConfig.get(key);
            if ("announceContent".equals(key)) {
                if (cb != null) {
                    cb.handleAnnounceMessage(value);
                }
            } else {
                RoomPolicyConfig.configMap.put(key, value);
            }
            if ("denyOnlineNumber".equals(key) && value.equals("true")) {
                sendMessage2Main(21, 0, 0, null);
            }
        }
    }

    @Override
    public void clientkickOff() {
        sendMessage2Main(17, 0, 0, null);
    }

    @Override
    public void drawLine(HashMap<String, String> drawLineMap) {
    }

    @Override
    public void clientBroadcast(HashMap<String, String> broadcastMap) {
        String type = broadcastMap.get("t");
        String json = broadcastMap.get("json");
        handleVoteType(type, json);
    }

    @Override
    public void myselfOnline() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isOne2More) {
                    sdk.sendCamReq(true);
                    sdk.sendMicReq(true);
                }
            }
        }).start();
    }

    @Override
    public void initVideoRecord() {
        if (!isOne2More) {
            if (videoPublisher == null) {
                videoPublisher = new VideoPublisher(mContext);
            }
            sendMessage2Main(40, 0, 0, null);
        }

    }

    @Override
    public void destoryVideoRecord() {
        if ((!isOne2More)) {
            sendMessage2Main(41, 0, 0, null);
        }
    }

    @Override
    public void initRecordPcm() {
        if (!isOne2More) {
            if (audioPublisher == null) {
                audioPublisher = new AudioPublisher();
            }
            sendMessage2Main(48, 0, 0, null);
        }
    }

    @Override
    public void destroyRecordPcm() {
        if (!isOne2More) {
            sendMessage2Main(49, 0, 0, null);
        }
    }



    @Override
    public void totalTimeCallBack(long l) {

    }

    @Override
    public void durationCallBack(long l) {

    }

    @Override
    public void playEndCallBack() {

    }

    @Override
    public void teacherOnline() {
        sendMessage2Main(65, 0, 0, true);
    }

    @Override
    public void teacherStatus(boolean online, String info) {
        sendMessage2Main(1, online ? 1 : 0, 0, info);
    }


    /**
     * 处理投票面板的消息
     */
    private void handleVoteType(String type, String json) {
        // 39 stands for an unknown broadcast type. Such broadcasts are dropped. For a known type
        // whose JSON does not parse, an empty payload is still posted.
        int what = VoteType.voteMap.get(type) != null ? VoteType.voteMap.get(type) : 39;
        if (what != 39) {
            JSONObject jo = null;
            try {
                jo = new JSONObject(json);
            } catch (JSONException e) {
                jo = new JSONObject();
                e.printStackTrace();
            }
            sendMessage2Main(what, 0, 0, jo);
        }
    }

    public void sendMessage(String content) {
        // Null content is ignored. When the policy "denyPublicChat" is "true", status 200005 is
        // posted. Otherwise a send is rate-limited, cut to 256 characters, and echoed locally as
        // role 2 when the SDK returns 0.
        String denyPublicChat = RoomPolicyConfig.configMap.get("denyPublicChat");
        if (content != null) {
            if (denyPublicChat != null && denyPublicChat.equals("true")) {
                Message msg = Message.obtain();
                msg.what = 24;
                mhandler.sendMessage(msg);
            } else {
                currentChatTime = System.currentTimeMillis();
                String chatInterval = RoomPolicyConfig.configMap.get("sendChatRate");
                try {
                    // A missing or non-numeric "sendChatRate" falls back to 1 second.
                    rateTime = chatInterval == null ? 1 : Integer.parseInt(chatInterval);
                } catch (NumberFormatException e) {
                    rateTime = 1;
                }
                // For example, with rateTime 3, a send must come more than 3000 ms after the
                // previous attempt, or status 200003 is posted.
                if (currentChatTime - lastChatTime > (rateTime * 1000)) {
                    String message;
                    // For example, a 300-character message is sent as its first 256 characters.
                    if (content.length() < 256) {
                        message = content;
                    } else {
                        message = content.substring(0, 256);
                    }
                    if (sdk != null) {
                        int code = sdk.sendTextMsg(message);
                        Log.d("ygs", code + "");
                        if (code == 0) {
                            cb.handleContent(new ChatBean(nickname, 2, message, System.currentTimeMillis()));
                        }
                    }
                } else {
                    Message msg = Message.obtain();
                    msg.what = 18;
                    mhandler.sendMessage(msg);
                }
                // The time is recorded on every attempt, including rejected ones, so a too-early
                // attempt restarts the wait.
                lastChatTime = currentChatTime;
            }
        }
    }

    /**
     * Every cross-thread event ends here. msg.what picks the action and arg1 carries the code,
     * handle or count.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    cb.statusCode(msg.arg1 == 1 ? 200001 : 200002);
                    break;
                case 2:
                    if (cb != null) {
                        cb.onlineUserCount(msg.arg1);
                    }
                    break;
                // arg1 holds either a connect result or an SDK status code; codes not listed are
                // passed to statusCode unchanged.
                case 9: {
                    int code = msg.arg1;
                    Log.e("codes", code + "");
                    switch (code) {
                        case 0:
                            sdk.sendCamReq(true);
                            if (cb != null)
                                cb.connected();
                            break;
                        case 1:
                            if (cb != null)
                                cb.connectFail("unknown reason");
                            break;
                        case -1:
                            if (cb != null)
                                cb.connectTimeout();
                            break;
                        case 12:
                            if (cb != null)
                                cb.handleClearChat();
                            break;
                        default:
                            if (cb != null) {
                                cb.statusCode(code);
                            }
                            break;
                    }
                }
                break;
                case 17:
                    if (cb != null) {
                        cb.kickoff();
                    }
                    break;
                case 18:
                    cb.statusCode(200003);
                    break;
                case 24:
                    cb.statusCode(200005);
                    break;
                case 25:
                    cb.statusCode(200004);
                    break;
                case 65:
                    cb.teacherOnline();
                    break;
                case 66:
                    final WebEntry webEntry = (WebEntry) msg.obj;
                    if (webEntry != null) {
                        // entry is the shared WebEntry field, so values set by a later
                        // loadslideurl are what a pending retry will open.
                        if (isloadSuccess) {

                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The page is first told it is ready, then asked to open the
                                    // slide. JSONObject.quote makes the URL and uuid valid JS
                                    // string literals, and String.valueOf turns a null into
                                    // "null".
                                    String url = "javascript:window.setWebviewReady('android')";
                                    webView.loadUrl(url);
                                    VdsAgent.loadUrl(webView, url);
                                    url = "javascript:window.jsInterface.openDynamicSlide(" + JSONObject.quote(String.valueOf(webEntry.getSlideUrl())) + "," + JSONObject.quote(String.valueOf(webEntry.getUuid())) + ",2" + "," + true + ")";
                                    webView.loadUrl(url);
                                    VdsAgent.loadUrl(webView, url);
                                }
                            });
                        } else {
                            //如果页面没有加载完则等100ms
                            sendMessage2MainDelayed(66, 0, 0, webEntry, 100);
                        }
                    }
                    break;
                case 20:
                    presenter.showBmpFrame(msg.arg1, (Bitmap) msg.obj);
                    break;

                case 22:
                    presenter.hideBmpFrame(msg.arg1);
                    break;
                case 35:
                    // Starting a vote wipes the totals so results count from zero; qt is mapped
                    // through QuestionType.questionMap.
                    voteResult = new JSONObject();
                    JSONObject content = (JSONObject) msg.obj;
                    int qt = content.optInt("qt");
                    if (cb != null) {
                        cb.voteStart(QuestionType.questionMap.get(qt));
                    }
                    break;
                case 36:
                    if (cb != null) {
                        cb.voteEnd();
                    }
                    break;
                case 37:
                    if (cb != null) {
                        cb.voteClose();
                    }
                    break;
                case 38:
                    processVoteInfo((JSONObject) msg.obj);
                    break;
                case 40:
                    // videoPublisher was set by initVideoRecord before message 40 was posted;
                    // without a SurfaceView, nothing starts.
                    if (presenter.getmSurfaceView() != null) {
                        videoPublisher.setSurfaceView(presenter.getmSurfaceView());
                        videoPublisher.setFrameCallback(WebContainer.this);
                        videoPublisher.startPublishVideo();
                    }
                    break;

                case 41:
                    videoPublisher.stopPublishVideo();
                    break;
                case 48:
                    audioPublisher.setAudioCallback(WebContainer.this);
                    audioPublisher.startPublishAudio();
                    break;
                case 49:
                    audioPublisher.stopPublishAudio();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * The SDK callback is detached first, so stopping does not feed new events back in. Pending
     * messages are then removed, so queued handler work such as slide retries or frames does not
     * run after teardown. The web view itself is left for onDestroy.
     */
    public void release() {
        if (sdk != null) {
            sdk.setCallback(null);
        }
        if (sdk != null) {
            sdk.stopDBY();
        }
        if (videoPublisher != null) {
            videoPublisher.stopPublishVideo();
        }
        if (audioPublisher != null) {
            audioPublisher.stopPublishAudio();
        }
        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
        }
        // Stops the remote users' players and drops them.
        destroyPcmPlayer(0);
        audioList.clear();

        // Tears down the shared ImageLoader singleton, which affects any other user of it.
        ImageLoader.getinstance().destoryImageLoader();
        Runtime.getRuntime().gc();
    }

    /**
     * The option number is passed unchanged to the SDK's answer broadcast.
     */
    public void vote(int optionNum) {
        if (sdk != null) {
            sdk.sendanswerbroadcast(optionNum);
        }
    }

    /**
     * Resets counts and handle numbering and clears the presenter, but does not stop audio players
     * or the SDK session.
     */
    public void clear() {
        currentOnlineStudentCount = 0;
        videoInfoMap.clear();
        videoHandler = 0;
        audioInfoMap.clear();
        audioHandler = 0;
        presenter.clear();
    }

    /**
     * sdk is set in init() and never nulled, so these calls reach it even after release().
     */
    public void pause() {
        Runtime.getRuntime().gc();
        sdk.pauseApi();
    }

    public void recovery() {
        sdk.recoveryApi();
    }

    @Override
    public void onPreviewFrame(byte[] buffer, int w, int h) {
        sdk.recordVideoData(buffer, w, VideoPublisher.CURRENT_WIDTH, VideoPublisher.CURRENT_HEIGHT, h);
    }

    @Override
    public void onGetPcmFrame(byte[] data, int len) {
        if (sdk != null) {
            sdk.recordAudioData(data, len);
        }
    }

    /**
     * All cross-thread work passes through here; Message.obtain reuses pooled Message objects.
     */
    private void sendMessage2Main(int what, int arg1, int arg2, Object obj) {
        Message tmpMsg = Message.obtain();
        tmpMsg.what = what;
        tmpMsg.arg1 = arg1;
        tmpMsg.arg2 = arg2;
        tmpMsg.obj = obj;
        mhandler.sendMessage(tmpMsg);
    }
    /**
     * Used for the 100 ms retry of message 66 while the page is still loading.
     */
    private void sendMessage2MainDelayed(int what, int arg1, int arg2, Object obj, int millis) {
        Message tmpMsg = Message.obtain();
        tmpMsg.what = what;
        tmpMsg.arg1 = arg1;
        tmpMsg.arg2 = arg2;
        tmpMsg.obj = obj;
        mhandler.sendMessageDelayed(tmpMsg,millis);
    }

    /**
     * The mic request runs on a new worker thread, like the other SDK requests in this view.
     */
    public void sendMicReq(final boolean flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sdk.sendMicReq(flag);
            }
        }).start();
    }
    /**
     * Loads the room page with roomId as a query parameter; in URL mode roomId may still be null
     * and is then appended as "null".
     */
    public void starturl() {
        if(webView != null){
            loadUrl("https://api.classroom.example/test/dcw/iframe?roomId=" + roomId);
        }
    }
    private void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
            VdsAgent.loadUrl(webView, url);
        }
    }
    /**
     * Always posts to the web view's thread. Below API 18 the script runs as a javascript: URL;
     * from API 18 it uses evaluateJavascript, and the result is discarded.
     */
    @JavascriptInterface
    public void callJs(final String script) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(script);
                        VdsAgent.loadUrl(webView, script);
                    }
                });
            } else {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(script, new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object object) {
                                this.handleJsResult((String) object);
                            }

                            public void handleJsResult(String value) {
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void loadslideurl(String uuid, String url) {
        if (entry != null) {
            entry.setUuid(uuid);
            entry.setSlideUrl(url);
        }
        sendMessage2Main(66, 0, 0, entry);
    }

    @Override
    public void sendclientStatusSet(String key) {
        callJs("javascript:jsInterface.statusSet(" + JSONObject.quote(String.valueOf(key)) + ")");
    }

    @Override
    public void sendclientBroadcastEvent(String key) {
        callJs("javascript:jsInterface.broadcastEvent(" + JSONObject.quote(String.valueOf(key)) + ")");

    }

    @Override
    public void sendclientRetrieveStatus(String key) {
        callJs("javascript:jsInterface.retrieveStatus(" + JSONObject.quote(String.valueOf(key)) + ")");

    }

    @Override
    public void jsloadSuccess() {
        isloadSuccess = true;
    }

    /**
     * release() runs first so SDK callbacks and queued messages stop before the web view is
     * destroyed and removed.
     */
    public void onDestroy() {
        release();
        if (webView != null) {
            webView.destory();
            this.removeView(webView);
        }

    }

    public boolean canGoBack() {
        boolean can = false;
        if (webView != null) {
            can = webView.canGoBack();
        }
        return can;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * A single WebEntry reused by every loadslideurl call.
     */
    WebEntry entry = new WebEntry();

    @Override
    public void statusSet(String statusString) {
        if (sdk != null) {
            LoggerManager.e("statsss", "" + statusString);
            sdk.sendStatusSet(statusString);
        }
    }

    @Override
    public void broadcastEvent(String content) {
        if (sdk != null) {
            LoggerManager.e("statsss", "" + content);
            this.sdk.sendBroadcastEvent(content);
        }
    }

    @Override
    public void retrieveStatus(String key) {
        if (sdk != null) {
            sdk.sendRetrieveStatus(key);
        }
    }

}
