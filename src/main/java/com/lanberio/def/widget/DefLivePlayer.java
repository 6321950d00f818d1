/*
 * Embeds a live-class player as a layout view on top of a DBYSDK session, shows the slides and
 * chat, plays remote audio and video, and publishes local audio. Callers first set the play info,
 * and credentials if no lesson URL is given, then call start(), which checks the network and the
 * parameters and connects on a worker thread. SDK callbacks are turned into numbered messages by
 * sendMessage2Main, and mhandler then runs the presenter, toast, publisher and DefLiveCallback
 * work on its own looper thread. Chat is kept in two capped copy-on-write lists shared with the
 * adapter. In landscape, delayed HIDEN_COMMON_STATU messages hide the on-screen controls.
 */
package com.lanberio.def.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanberio.R;
import com.lanberio.adapter.ChatAdapter;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.callback.ClientCallback;
import com.lanberio.callback.DBCallback;
import com.lanberio.def.callback.DefLiveCallback;
import com.lanberio.def.presenter.DefLivePlayerPresenter;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.media.publisher.AudioPublisher;
import com.lanberio.media.publisher.VideoPublisher;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.util.ImageLoader;
import com.lanberio.util.LoggerManager;
import com.lanberio.util.RoomPolicyConfig;
import com.lanberio.widget.JYVideoView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts at once as the view, as the listener for its own widgets, and as the SDK callback and the
 * media publisher callback, so a single instance owns both the session and the UI state.
 */
public class DefLivePlayer extends RelativeLayout implements TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        ClientCallback, DBCallback, AudioPublisher.AudioCallback, VideoPublisher.FrameCallback {
    private static final String TAG = "LivePlayer";
    private DefLivePlayerPresenter livePlayerPresenter;

    private Context mContext;
    private String userId;
    private String roomId;
    private String nickname;
    private String uuid;
    /**
     * The value -1 marks "no role set", and start() rejects it when no lesson URL is given.
     */
    private int role = -1;
    private int currentPage;
    private String appkey;
    private String pid;
    private DBYSDK sdk;
    private String lessonUrl;
    /**
     * Connect timeout passed to both startDBYURL and startDBY.
     */
    private int timeout = 5000;
    private RelativeLayout layout;

    // 回调给activty
    private DefLiveCallback cb;
    private Bitmap bitmap = null;

    /**
     * Updated by clientCanChat; while false, sendMessage returns without sending or showing
     * anything.
     */
    private boolean canChat = true;

    // 聊天发言间隔
    private static long lastChatTime = 0;
    /**
     * Both timestamps are static, so every player instance in the process shares one chat-rate
     * window.
     */
    private static long currentChatTime = 0;
    /**
     * Minimum gap between chat sends, in seconds; sendMessage reloads it from the "sendChatRate"
     * policy on every send and falls back to 1 when the value is missing or not a number.
     */
    private int rateTime = 1;

    /**
     * Map a user id to the handle given out by initVideoPlay and initAudioPcm; the counters hold
     * the next handle for non-teacher users, starting at 0.
     */
    private HashMap<String, Integer> videoInfoMap = new HashMap<>();
    private HashMap<String, Integer> audioInfoMap = new HashMap<>();
    private int videoHandler = 0;
    private int audioHandler = 0;

    // 语音视频的数据初始化
    private AudioPlayer audioPlayer0;
    /**
     * Handle -1 (the teacher) plays through audioPlayer0 and handle 0 through audioPlayer1;
     * pushPcmData routes by these two handles.
     */
    private AudioPlayer audioPlayer1;

    // 1:N,N:N
    private boolean isOne2More = true;
    /**
     * Only ever reset by clear().
     */
    private int currentOnlineStudentCount = 0;

    private ChatAdapter adapter;

    private VideoPublisher videoPublisher;
    private AudioPublisher audioPublisher;

    // 设置默认颜色
    private String clientDrawColor = "#0F8CE8";

    /**
     * Upper bound for chatList and, on its own, for teacherList.
     */
    private int chatCapacity = 30;
    /**
     * Copy-on-write lists let the adapter iterate while showMessage or sendMessage append or drop
     * items, without a ConcurrentModificationException.
     */
    private List<ChatBean> chatList = new CopyOnWriteArrayList<ChatBean>();
    private List<ChatBean> teacherList = new CopyOnWriteArrayList<ChatBean>();

    /**
     * Message code chosen well above the other codes used by mhandler (1 to 64), so it cannot
     * clash with them.
     */
    private static final int HIDEN_COMMON_STATU = 30000;
    /**
     * Volatile because sendTouchMessage's worker thread writes it while the handler thread reads
     * it.
     */
    private volatile boolean isCommonShow = true;
    private static final long HIDEN_TIME = 5000L;
    private boolean isfullScreen = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so every
     * case below runs there no matter which thread posted the message.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // arg1 is 1 when teacherStatus reported online and 0 otherwise.
                    if (msg.arg1 == 1) {
                        Toast toast = Toast.makeText(mContext, "老师在线", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    } else {
                        Toast toast = Toast.makeText(mContext, "老师不在线", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                    break;
                case 4: {
                    // Posted by initPPT: obj is the deck id and arg2 the starting slide, so uuid
                    // "abc" with slide 3 loads "abc/slide-3.jpg"; uuid is stored so later slide
                    // changes can build the same kind of path.
                    uuid = (String) msg.obj;
                    currentPage = msg.arg2;
                    StringBuffer url = new StringBuffer();
                    ImageLoader
                            .getinstance()
                            .setImageAndUrl(
                                    livePlayerPresenter.getDuobeiNativeView(),
                                    url.append(uuid).append("/slide-").append(msg.arg2)
                                            .append(".jpg").toString()).load();
                    break;
                }
                case 5: {
                    Bundle data = msg.getData();
                    if (data != null) {
                        // Posted by drawLine, with the points in the bundle and the parsed color
                        // in arg1.
                        List<DrawPointBean> drawLine = data.getParcelableArrayList("drawLine");
                        livePlayerPresenter.presentationDrawLine(drawLine, msg.arg1);
                    }
                    break;
                }
                case 7: {
                    livePlayerPresenter.presentationClean();
                    break;
                }
                case 6: {
                    // Posted by pptSlideChange with the new page in arg1; it reuses the uuid saved
                    // by case 4.
                    currentPage = msg.arg1;
                    StringBuffer url = new StringBuffer();
                    ImageLoader
                            .getinstance()
                            .setImageAndUrl(
                                    livePlayerPresenter.getDuobeiNativeView(),
                                    url.append(uuid).append("/slide-").append(msg.arg1)
                                            .append(".jpg").toString()).load();
                    livePlayerPresenter.presentationSlideChanged();
                    break;
                }
                case 9:
                    // Carries both the return code of the connect thread and any later statusCode
                    // callback, so the same codes mean the same thing for both.
                    int code = msg.arg1;
                    Log.e("code", code + "");
                    switch (code) {
                        case 0:
                            // 发送摄像头申请
                            sdk.sendCamReq(true);
                            if (cb != null) {
                                cb.connected();
                            }
                            break;
                        case -1:
                            if (cb != null) {
                                cb.connectFail("连接超时");
                            }
                            break;
                        case 1:
                            if (cb != null) {
                                cb.connectFail("unknown reason");
                            }
                            break;
                        case 12:
                            // Code 12 drops all chat and drawings and refreshes the list.
                            chatList.clear();
                            teacherList.clear();
                            adapter.notifyDataSetChanged();
                            livePlayerPresenter.presentationClean();
                            break;
                        default:
                            break;
                    }
                    break;
                case 8:
                    livePlayerPresenter.presentationDrawText((DrawTextBean) msg.obj);
                    break;
                case 17:
                    if (cb != null) {
                        cb.kickoff();
                    }
                    break;
                case 18:
                    Toast toast = Toast.makeText(mContext, "发言太频繁", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    break;
                case 20:
                    // Posted by pushVideoData with the stream handle in arg1 and the decoded frame
                    // in obj.
                    livePlayerPresenter.showBmpFrame(msg.arg1, (Bitmap) msg.obj);
                    break;
                case 48:
                    // Posted only by initRecordPcm, which creates audioPublisher before posting,
                    // so the field is set by the time this runs.
                    audioPublisher.setAudioCallback(DefLivePlayer.this);
                    audioPublisher.startPublishAudio();
                    break;
                case 22:
                    livePlayerPresenter.hideBmpFrame(msg.arg1);
                    break;
                case 49:
                    audioPublisher.stopPublishAudio();
                    break;
                case 64:
                    // Redraws the list and reports the current total and teacher message counts to
                    // the presenter.
                    adapter.notifyDataSetChanged();
                    int teacherSize = teacherList.size();
                    int chatSize = chatList.size();
                    livePlayerPresenter.updateChatCount(chatSize, teacherSize);
                    break;
                case 32:
                    // obj is the Double boxed from presentationSlideScroll's top offset.
                    livePlayerPresenter.pptScroll((Double) msg.obj);
                    break;
                case 24:
                    Toast toast1 = Toast.makeText(mContext, "全员禁言", Toast.LENGTH_SHORT);
                    toast1.show();
                    VdsAgent.showToast(toast1);
                    break;
                case HIDEN_COMMON_STATU:
                    // touchShouldKill is true only after the touch thread's final hide message,
                    // and it then drops any still-pending delayed hide; the presenter receives the
                    // current show flag and full-screen state.
                    if (touchShouldKill) {
                        removeMessages(HIDEN_COMMON_STATU);
                    }
                    livePlayerPresenter.hideCommonStatus(isCommonShow, isfullScreen);
                    break;
            }
        }

    };
    /**
     * Set false when a touch shows the controls and true once the touch thread posts its hide
     * message; the handler reads it.
     */
    boolean touchShouldKill = false;

    public DefLivePlayer(Context context, AttributeSet attr) {
        super(context, attr);
        // The view is built from layout XML through this two-argument constructor, and all setup
        // happens in init.
        init(context);
    }

    public void setCourseTitle(String title) {
        livePlayerPresenter.setCourseTitle(title);

    }

    public void setAuth(String pid, String appkey) {
        this.pid = pid;
        this.appkey = appkey;
    }

    /**
     * A non-empty lessonUrl makes start() and connect() use the URL entry and ignore room, role
     * and credentials.
     */
    public void setPlayInfo(String lessonUrl, boolean isOne2More) {
        this.lessonUrl = lessonUrl;
        this.isOne2More = isOne2More;
    }

    public void setPlayInfo(String nickname, String lessonUrl, boolean isOne2More) {
        this.nickname = nickname;
        this.lessonUrl = lessonUrl;
        this.isOne2More = isOne2More;
    }

    public void setLiveMessageCallback(DefLiveCallback cb) {
        this.cb = cb;
    }

    /**
     * Fills every field the non-URL path in start() checks except pid and appkey, which come from
     * setAuth.
     */
    public void setPlayInfo(String userId, String roomId, String nickname, int role,
                            boolean isOne2More, DefLiveCallback cb) {
        this.userId = userId;
        this.roomId = roomId;
        this.nickname = nickname;
        this.cb = cb;
        this.isOne2More = isOne2More;
        this.role = role;
    }

    public void setVideoView(JYVideoView smallVideoView, JYVideoView largeVideoView) {
        livePlayerPresenter.setVideoView(smallVideoView, largeVideoView);
    }

    public void setSurfaceView(SurfaceView view) {
        livePlayerPresenter.setSurfaceView(view);
    }

    private void init(Context context) {
        mContext = context;
        // Guard so the layout, presenter, adapter, SDK and audio players are created once.
        if (layout == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this view as root attaches the layout to it, and inflate then returns
            // the root, so layout refers to this view.
            layout = (RelativeLayout) inflater.inflate(R.layout.def_live_player, this);
            livePlayerPresenter = new DefLivePlayerPresenter(mContext, layout, this);
            adapter = new ChatAdapter(mContext, chatList);
            livePlayerPresenter.setAdapter(adapter);
            sdk = new DBYSDK();
            sdk.setUsingUdp(false);
            // Routes the SDK's ClientCallback and DBCallback events to this instance.
            sdk.setCallback(this);
            audioPlayer0 = new AudioPlayer();
            audioPlayer1 = new AudioPlayer();
            LoggerManager.checkMode(mContext);
        }
    }

    public void start() {
        // 网络不可用
        if (!ConnectUtils.CheckNetWork(mContext)) {
            if (cb != null) {
                cb.networkNotConnected();
            }
        } else {
            // 使用域名接入
            if (!TextUtils.isEmpty(lessonUrl)) {
                connect();
            } else {
                // 使用其他接入方法
                if (TextUtils.isEmpty(roomId) || role == -1 || TextUtils.isEmpty(appkey)
                        || TextUtils.isEmpty(pid)
                        || TextUtils.isEmpty(userId) || TextUtils.isEmpty(nickname) || cb == null) {

                    Toast toast = Toast.makeText(mContext.getApplicationContext(), "参数错误", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else {
                    connect();
                }
            }
        }
    }

    private void connect() {
        if (cb != null) {
            cb.loading();
        }
        // The start call, which is given the timeout, runs on its own thread; its return code is
        // posted as message 9, where 0 means connected, -1 timeout and 1 an unknown failure.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (sdk != null) {
                    int code;
                    if (!TextUtils.isEmpty(lessonUrl)) {
                        code = sdk.startDBYURL(lessonUrl, timeout);
                    } else {
                        sdk.initPartnerIdAndAppKey(pid, appkey);
                        code = sdk.startDBY(userId, nickname, roomId,
                                role, timeout);
                    }
                    sendMessage2Main(9, code, 0, null);
                }
            }
        }).start();
    }

    /** 老师状态回调 **/
    @Override
    public void teacherStatus(boolean status, String targetid) {
        // 老师在线主位显示
        sendMessage2Main(1, status ? 1 : 0, 0, targetid);
    }

    /** 在线人数回调 **/
    @Override
    public void onlineUsers(int count) {
    }

    /** 聊天信息回调 **/
    @Override
    public void showMessage(ArrayList<HashMap<String, String>> msglist) {
        // Parses each map only when a callback is set; role is parsed as an int and the timestamp
        // as a double cut to a long, so "12.7" becomes 12, and a missing role or timestamp throws
        // a parse exception.
        if (cb != null) {
            ChatBean chatBean = null;
            for (HashMap<String, String> map : msglist) {
                String userName = map.get("username");
                Integer role = Integer.parseInt(map.get("role"));
                String message = map.get("msg");
                long timestamp = Double.valueOf(map.get("timestamp"))
                        .longValue();
                chatBean = new ChatBean(userName, role, message, timestamp);
                addChatItem(chatBean);
            }
            // One refresh is posted after the whole batch instead of one per message.
            sendMessage2Main(64, 0, 0, null);

        }
    }


    /**
     * Keeps chatList at most chatCapacity long by dropping its oldest item, and also drops that
     * item from teacherList when it is a teacher message (role 1); e.g. with 30 items a new one
     * drops index 0 and the size stays 30.
     */
    private void addChatItem(ChatBean item) {
        if (chatList.size() >= chatCapacity) {
            ChatBean removeItem = chatList.get(0);
            if (chatList.get(0).getRole() == 1) {
                teacherList.remove(removeItem);
            }
            chatList.remove(0);
        }
        chatList.add(item);
        if (item.getRole() == 1) {
            // teacherList also gets its own cap, since a teacher item could stay there after
            // leaving chatList.
            if (teacherList.size() >= chatCapacity) {
                teacherList.remove(0);
            }
            teacherList.add(item);
        }

    }

    /** PPT初始化回调 **/
    @Override
    public void initPPT(String uuid, int slideCnt, int slideId) {
        sendMessage2Main(4, slideCnt, slideId, uuid);
    }

    /** PPT画线回调 **/
    @Override
    public void drawLine(HashMap<String, String> value) {
        Message msg = Message.obtain();
        msg.what = 5;
        Bundle data = new Bundle();
        // The map is cloned so removing LINECOLOR does not change the map the SDK passed in.
        value = (HashMap<String, String>) value.clone();
        String colorStr = value.get("LINECOLOR");
        int color;
        // A missing or invalid hex color falls back to red; e.g. "FF0000" is parsed as "#FF0000".
        if (colorStr == null) {
            color = Color.RED;
        } else {
            try {
                color = Color.parseColor("#" + colorStr);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                color = Color.RED;
            }
            // The color entry is removed only when present, before the map is handed to
            // CommonUtils.getDrawPoints.
            value.remove("LINECOLOR");
        }
        msg.arg1 = color;

        ArrayList<DrawPointBean> drawPoints = CommonUtils.getDrawPoints(value);
        data.putParcelableArrayList("drawLine", drawPoints);
        msg.setData(data);
        mhandler.sendMessage(msg);
    }

    /** PPT清空回调 **/
    @Override
    public void presentationClean() {
        sendMessage2Main(7, 0, 0, null);
    }

    /** 切换ppt回调 **/
    @Override
    public void pptSlideChange(int pageno) {
        sendMessage2Main(6, pageno, 0, null);
    }

    /** 断开连接code回调 **/
    @Override
    public void statusCode(int code) {
        sendMessage2Main(9, code, 0, null);
    }

    /** PPT绘制文本回调 **/
    @Override
    public void drawText(DrawTextBean drawTextBean) {
        sendMessage2Main(8, 0, 0, drawTextBean);
    }

    /** 根据接入参数回调房间布局 **/
    @Override
    public void initRoomActivityPolicy(HashMap<String, String> map) {

    }

    @Override
    public void publicDrawLineMsg(ArrayList<DrawPointBean> list) {
    }

    /** 踢人回调 **/
    @Override
    public void clientkickOff() {
        sendMessage2Main(17, 0, 0, null);
    }

    /** 获取视频流回调 **/
    @Override
    public void pushVideoData(int handle, byte[] data, int size, int width, int height) {
        // The field is replaced on every frame, and the bitmap is passed to the handler as message
        // 20.
        bitmap = BitmapUtils.createMyBitmap(data, width, height);
        sendMessage2Main(20, handle, 0, bitmap);
    }

    /** 获取音频流回调 **/
    @Override
    public void pushPcmData(int handler, byte[] data, int pts) {
        // PCM for any handle other than -1 or 0 is dropped.
        if (handler == -1) {
            if (audioPlayer0 != null) {
                audioPlayer0.addAudioData(data);
            }
        } else if (handler == 0) {
            if (audioPlayer1 != null) {
                audioPlayer1.addAudioData(data);
            }
        }
    }

    /** 启动视频流 **/
    @Override
    public int initVideoPlay(String uid) {
        // The starting -3 is always replaced. A uid seen before gets its cached handle; a teacher
        // (role "1") gets -1, and any other user gets the next counter value, so students A then B
        // get 0 and 1, and A again gets 0.
        int handler = -3;
        if (!videoInfoMap.containsKey(uid)) {
            HashMap<String, String> hashMap = (HashMap<String, String>) sdk.getUserInfoByUid(uid, 0);
            String role = hashMap.get("role");
            if (role == null || !role.equals("1")) {
                videoInfoMap.put(uid, videoHandler);
                handler = videoHandler;
                videoHandler++;
            } else {
                handler = -1;
                videoInfoMap.put(uid, handler);
            }
        } else {
            handler = videoInfoMap.get(uid);
        }
        return handler;
    }

    /** 启动语音流 **/
    @Override
    public int initAudioPcm(String uid) {
        // Only the first call for a uid starts a player and returns a handle (-1 for the teacher,
        // counter values for others); later calls for the same uid return -2.
        int handler = -2;
        if (!audioInfoMap.containsKey(uid)) {
            HashMap<String, String> hashMap = (HashMap<String, String>) sdk.getUserInfoByUid(uid, 1);
            String role = hashMap.get("role");
            if (role == null || !role.equals("1")) {
                audioPlayer1.startPlayer();
                audioInfoMap.put(uid, audioHandler);
                handler = audioHandler;
                audioHandler++;
            } else {
                handler = -1;
                audioPlayer0.startPlayer();
                audioInfoMap.put(uid, handler);
            }
        }
        return handler;
    }

    @Override
    public void destroyVideoPlayer(int handler) {
        // Every video mapping is reset whatever the handle, and only the frame for the given
        // handle is hidden.
        videoInfoMap.clear();
        videoHandler = 0;
        sendMessage2Main(22, handler, 0, null);
    }

    @Override
    public void destroyPcmPlayer(int handler) {
        // As with video, all audio mappings are reset and both players stopped, whatever the
        // handle.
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
    public void clientCanChat(boolean cancanChat) {
        this.canChat = cancanChat;
    }

    /** ppt移动 **/
    @Override
    public void presentationSlideScroll(double top) {
        sendMessage2Main(32, 0, 0, top);
    }

    @Override
    public void clientBroadcast(HashMap<String, String> broadcastMap) {
    }

    @Override
    public void myselfOnline() {
        // Only in N:N mode does joining request the camera and microphone, and it does so on a
        // worker thread.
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
        // In 1:N mode nothing is created or posted; in N:N mode the publisher is made once and
        // reused.
        if (!isOne2More) {
            if (videoPublisher == null) {
                videoPublisher = new VideoPublisher(mContext);
            }
            sendMessage2Main(40, 0, 0, null);
        }
    }

    @Override
    public void destoryVideoRecord() {
        if (!isOne2More) {
            sendMessage2Main(41, 0, 0, null);
        }
    }

    @Override
    public void initRecordPcm() {
        // The publisher must exist before message 48 is posted, because the handler uses it
        // without a null check.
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

    }

    /**
     * 发送聊天信息
     *
     * @param msg
     */
    public void sendMessage(String msg) {
        // Sends nothing for an empty message or while chat is blocked. A "true" denyPublicChat
        // policy only shows a toast. Otherwise the text is cut to 256 characters and sent only
        // when more than rateTime seconds have passed since the last attempt; e.g. with rate 2, an
        // attempt 1500 ms after the last is rejected, since 1500 > 2000 is false.
        String configStr = RoomPolicyConfig.configMap.get("denyPublicChat");
        // "".endsWith(msg) is true only when msg is empty.
        if ("".endsWith(msg)) {
            return;
        }
        if (!canChat) {
            return;
        }
        // 全员禁言
        if (configStr != null && configStr.equals("true")) {
            Message handlerMsg = Message.obtain();
            handlerMsg.what = 24;
            mhandler.sendMessage(handlerMsg);
        } else {
            currentChatTime = System.currentTimeMillis();
            String sendChatRate = RoomPolicyConfig.configMap.get("sendChatRate");
            try {
                rateTime = sendChatRate == null ? 1 : Integer.parseInt(sendChatRate);
            } catch (NumberFormatException e) {
                rateTime = 1;
            }
            String content;
            if (msg.length() < 256) {
                content = msg;
            } else {
                content = msg.substring(0, 256);
            }
            if (currentChatTime - lastChatTime > rateTime * 1000) {
                if (sdk != null) {
                    sdk.sendTextMsg(content);
                }
                // Local echo added with role 2, so it goes to chatList and never to teacherList.
                ChatBean chatitem = new ChatBean(nickname, 2, content,
                        System.currentTimeMillis());
                addChatItem(chatitem);
                sendMessage2Main(64, 0, 0, null);
            } else {
                Message handlerMsg = Message.obtain();
                handlerMsg.what = 18;
                mhandler.sendMessage(handlerMsg);
            }
            // Updated on rejected attempts too, so each too-early try restarts the wait.
            lastChatTime = currentChatTime;
        }
    }

    // ****************release****************
    public void release() {
        // The callback is detached first, so the SDK stops posting new messages while teardown
        // runs.
        if (sdk != null) {
            sdk.setCallback(null);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (audioPlayer0 != null) {
                    audioPlayer0.stopPlayer();
                }
                if (audioPlayer1 != null) {
                    audioPlayer1.stopPlayer();
                }
            }
        }).start();
        // With the callback detached and queued messages dropped, message 49 cannot stop audio
        // publishing any more, so it is stopped here.
        if (audioPublisher != null) {
            audioPublisher.stopPublishAudio();
        }
        if (sdk != null) {
            sdk.stopDBY();
        }
        if (mhandler != null) {
            // Passing null removes every pending message and callback, including delayed hide
            // messages.
            mhandler.removeCallbacksAndMessages(null);
        }
        ImageLoader.getinstance().destoryImageLoader();
        Runtime.getRuntime().gc();
    }

    /**
     * 清除状态
     */
    public void clear() {
        // Resets the handle maps and counters so the next stream starts again from handle 0.
        currentOnlineStudentCount = 0;
        videoInfoMap.clear();
        videoHandler = 0;
        audioInfoMap.clear();
        audioHandler = 0;
        livePlayerPresenter.clear();
        chatList.clear();
        teacherList.clear();
        sendMessage2Main(64, 0, 0, null);

    }

    /**
     * App进入后台
     */
    public void pause() {
        Runtime.getRuntime().gc();
        // Chat and drawings are cleared here, and recovery() only resumes the SDK, so content
        // comes back only from later callbacks.
        sdk.pauseApi();
        livePlayerPresenter.presentationClean();
        chatList.clear();
        teacherList.clear();
        sendMessage2Main(64, 0, 0, null);

    }

    public void recovery() {
        sdk.recoveryApi();
    }

    @Override
    public void onPreviewFrame(byte[] data, int length, int timestamp) {
        // Frames are sent with VideoPublisher's current width and height, not with a size taken
        // from the frame.
        sdk.recordVideoData(data, length, VideoPublisher.CURRENT_WIDTH, VideoPublisher.CURRENT_HEIGHT, timestamp);
    }

    @Override
    public void onGetPcmFrame(byte[] data, int length) {
        if (sdk != null) {
            sdk.recordAudioData(data, length);
        }
    }

    /**
     * Common path by which the callbacks reach mhandler's thread.
     */
    private void sendMessage2Main(int what, int arg1, int arg2, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        mhandler.sendMessage(msg);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Turning to landscape enters full screen and schedules the controls to hide after
        // HIDEN_TIME; portrait only clears the flag.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isfullScreen = true;
            sendDeliyMessage();
        } else {
            isfullScreen = false;
        }
        livePlayerPresenter.onConfigurationChanged(newConfig);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both back buttons end in the callback's exit(); tapping the root toggles the controls.
        if ((v.getId() == R.id.portrait_back) || (v.getId() == R.id.landscape_back)) {
            if (cb != null) {
                cb.exit();
            }
        } else if (v.getId() == R.id.portrait_fullScreen) {
            changeScreen();
        } else if (v.getId() == R.id.chatSwitch) {
            livePlayerPresenter.openChatInput();

        } else if (v.getId() == R.id.cancel) {
            livePlayerPresenter.hideChatInput();
        } else if (v.getId() == R.id.sendMsg) {
            sendMessage(livePlayerPresenter.getMessage());
            livePlayerPresenter.sendMsgFinish();
        } else if (v.getId() == R.id.rl_root) {
            clickStute();
        }
    }

    public void changeScreen() {
        // 回调对象即所在的Activity
        Activity ac = (Activity) cb;
        // When CommonUtils.getOrientation returns true the screen is forced to landscape and a
        // hide is scheduled, otherwise it returns to portrait.
        if (CommonUtils.getOrientation(ac)) {
            ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isfullScreen = true;
            sendDeliyMessage();
        } else {
            isfullScreen = false;
            ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Leaving full screen drops any pending hide, so the controls are not hidden in
            // portrait.
            mhandler.removeMessages(HIDEN_COMMON_STATU);
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        VdsAgent.onCheckedChanged(this, radioGroup, checkedId);
        if (checkedId == R.id.allMsg) {
            adapter.setShowAll(true);
        } else if (checkedId == R.id.teacherMsg) {
            adapter.setShowAll(false);

        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence.length() > 0) {
            livePlayerPresenter.setSendEnable(false);
        } else {
            livePlayerPresenter.setSendEnable(true);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Schedules a hide HIDEN_TIME later and marks the controls hidden at once; it does nothing
     * outside full screen.
     */
    private void sendDeliyMessage() {
        if (isfullScreen) {
            Message m = Message.obtain();
            m.what = HIDEN_COMMON_STATU;
            mhandler.sendMessageDelayed(m, HIDEN_TIME);
            isCommonShow = false;
        }
    }

    /**
     * Shows the controls at once, then a worker thread waits HIDEN_TIME, hides them and sets
     * touchShouldKill so the handler clears delayed hide messages still queued.
     */
    private void sendTouchMessage() {
        if (isfullScreen) {
            Message m = Message.obtain();
            m.what = HIDEN_COMMON_STATU;
            mhandler.sendMessage(m);
            isCommonShow = true;
            touchShouldKill = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (isfullScreen) {
                        try {
                            Thread.sleep(HIDEN_TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        isCommonShow = false;
                        Message m1 = Message.obtain();
                        m1.what = HIDEN_COMMON_STATU;
                        mhandler.sendMessage(m1);
                        touchShouldKill = true;
                    }
                }
            }).start();
        }
    }

    /**
     * Toggles on the current flag: if the controls are shown a delayed hide is scheduled,
     * otherwise they are shown and then hidden again by the touch thread.
     */
    private void clickStute() {
        if (isCommonShow) {
            sendDeliyMessage();
        } else {
            sendTouchMessage();
        }
    }
}
