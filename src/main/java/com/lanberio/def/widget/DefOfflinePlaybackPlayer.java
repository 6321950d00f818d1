/*
 * Plays back a recorded lesson inside a view, pairing MediaPlayer audio with a timed list of JSON
 * events that drive slides, drawings and chat through DefOfflinePlaybackPresenter. play() fetches
 * the play info on a worker thread, the Handler sets the audio source, and onPrepared starts the
 * audio and an EventLoop thread that reads the audio position on each tick and dispatches the
 * events in the window just passed. A seek stops dispatch and moves the audio. When the seek
 * completes, doSeekProcess rebuilds slide, drawing and chat state from every event before the new
 * position. Worker threads hand UI work to mhandler by posting numbered messages through
 * handleEvent. setCallback and init(String) must run before the first play, and the callback is
 * also cast to Activity and Context.
 */
package com.lanberio.def.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lanberio.R;
import com.lanberio.adapter.ChatAdapter;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.PlayInfoBean;
import com.lanberio.def.callback.DefOfflinePBCallback;
import com.lanberio.def.presenter.DefOfflinePlaybackPresenter;
import com.lanberio.third.mediaplayer.MediaPlayer;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.LanbeRioClient;
import com.lanberio.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as click, radio and seek-bar listener through the presenter, which receives this view
 * when it is built in init(Context).
 */
public class DefOfflinePlaybackPlayer extends RelativeLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    private final static String TAG = DefOfflinePlaybackPlayer.class.getSimpleName();

    /**
     * Set to null by destroy(); the Handler's source-setting case checks for that, while other
     * paths use it directly.
     */
    private MediaPlayer mediaPlayer;

    private DefOfflinePlaybackPresenter playbackPresenter;//播放回放View展现类
    /**
     * Raw events with at least "type", "arguments" and "recordTime"; replaced by the fetched list
     * on the worker thread in play(), then scanned in index order by both the tick and the seek
     * rebuild.
     */
    private List<JSONObject> eventList = new ArrayList<>();  //事件集合
    private RelativeLayout layout = null;
    private Context mContext;
    /**
     * Set only in onPrepared and cleared by courseFinish and destroy; it keeps EventLoop running
     * and decides whether play() fetches the play info or just resumes the audio.
     */
    private boolean isPlayerStart = false;   //播放是否开始
    /**
     * Set by pause() and cleared by play(); while true the event loop keeps sleeping but neither
     * reads the position nor dispatches.
     */
    private boolean shouldWait = false;      //是否需要等待(暂停中)
    /**
     * Milliseconds of audio since the audio start, so an event time from
     * playInfoBean.getStartTime() lines up with it; written by the event loop thread and by
     * seekTo.
     */
    private long baseTime = 0L;              //当前事件播放点
    /**
     * Set when the user starts dragging the seek bar and cleared by message 6 once the seek
     * rebuild is posted, so dispatch is held for the whole seek.
     */
    private boolean shouldSeek = false;      //是否需要seek
    /**
     * Set by the completion listener; the event loop turns it into courseFinish on its next tick.
     */
    private boolean playComplete = false;    //是否播放完成

    private PlayInfoBean playInfoBean;

    private String roomId;
    private String des_key;
    /**
     * Milliseconds the previous tick spent reading the position and dispatching, subtracted from
     * the next sleep.
     */
    private long interval = 0L;
    /**
     * Width of the audio window scanned each tick, in ms; kept at 1000 times the speed by
     * setPlaybackSpeed.
     */
    private long eventParseTime = 1000L;
    private float speed = 1.0F;

    private DefOfflinePBCallback cb;
    private EventLoop eventThread;
    /**
     * Play/pause button state only, used by onClick to choose between pause and resume.
     */
    private boolean isPlaying = false;
    private boolean isSpeed = false;
    private ChatAdapter adapter;
    /**
     * Cap for both chat lists; seekChat uses the same number of 30 when it restores history.
     */
    private int chatCapacity = 30;
    /**
     * Copy-on-write because the event and seek threads add and remove items while the adapter
     * reads the list on the UI thread.
     */
    private List<ChatBean> chatList = new CopyOnWriteArrayList<>();
    /**
     * Chats whose role is 1, kept alongside chatList so the presenter can show both counts.
     */
    private List<ChatBean> teacherList = new CopyOnWriteArrayList<>();

    public DefOfflinePlaybackPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Created while the view is constructed and so bound to that thread's looper; every numbered
     * message from handleEvent lands here, so all presenter and callback calls run on that thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //更新播放时间
                case 1:
                    long currentTime = (long) msg.obj;
                    String currentTimeText = CommonUtils.long2TimeString(currentTime);
                    // Scales position to a 0..500 bar, the same scale onStopTrackingTouch divides
                    // by; for example 60000 ms of a 600000 ms course gives 60000 * 500 / 600000 =
                    // 50.
                    int progress = (int) (currentTime * 500 / playInfoBean.getDuration());
                    playbackPresenter.currentTime(currentTimeText, progress);
                    break;

                // 播放完成
                case 7:
                    playbackPresenter.changePlayState((Context) cb);
                    // Slide images live under savePath, then roomId, then the document uuid, as
                    // slide-N.jpg; the finished state shows page 1.
                    final String path = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator +
                            String.format(Locale.CHINA, "slide-%d.jpg", 1);
                    playbackPresenter.playFinish(path);
                    break;

                //取消当前画图
                case 2:
                    playbackPresenter.drawclean();
                    break;

                //重画当前画图
                case 16:
                    List<DrawObj> drawObjList = (List<DrawObj>) msg.obj;
                    playbackPresenter.draw(drawObjList);
                    break;

                //画线
                case 17:
                    playbackPresenter.drawLine((ArrayList<DrawPointBean>) msg.obj);
                    break;

                case 18:
                    DrawTextBean bean = (DrawTextBean) msg.obj;
                    playbackPresenter.drawText(bean);
                    break;

                //当前ppt变更
                case 3:
                    int pageNumber = (int) msg.obj;
                    String pathNew = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator +
                            String.format(Locale.CHINA, "slide-%d.jpg", pageNumber);
                    playbackPresenter.slideChange(pathNew);
                    break;

                //ppt文档变更
                case 4:
                    Map<String, Object> pptInfo = (Map<String, Object>) msg.obj;
                    // The uuid is stored before the path is built, so later slide changes in the
                    // same document resolve against it.
                    playInfoBean.getPPTBean().setUuid((String) pptInfo.get("uuid"));
                    String pptPath = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator +
                            String.format(Locale.CHINA, "slide-%d.jpg", pptInfo.get("page"));
                    playbackPresenter.pptChanged(pptPath);
                    break;

                //发生错误
                case 21:
                    Exception e = (Exception) msg.obj;
                    cb.handleErrorMessage(e);
                    break;

                //设置播放数据源
                case 19:
                    String audioUrl = (String) msg.obj;
                    // After destroy, when mediaPlayer is null, the source is not set.
                    if (mediaPlayer == null) {
                        break;
                    }
                    try {
                        // prepareAsync leads to onPreparedListener, which starts playback; the
                        // data source is set here rather than on the fetch thread.
                        mediaPlayer.setDataSource(mContext, Uri.parse(audioUrl));
                        mediaPlayer.setOnPreparedListener(onPreparedListener);
                        mediaPlayer.setOnCompletionListener(onCompletetionListener);
                        mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
                        mediaPlayer.prepareAsync();
                    } catch (IOException e1) {
                        // Only the IOException is reported; the load spinner is left to the error
                        // handling of the callback.
                        cb.handleErrorMessage(new Exception("资源文件--->" + audioUrl + "有问题，请联系客服处理"));
                        e1.printStackTrace();
                    }

                    break;

                case 5:
                    cb.loadStart();
                    break;

                case 20:
                    cb.loadFinish();
                    break;

                case 6:
                    // Message 6 ends a seek: dispatch resumes on the next tick, the presenter
                    // returns to its playing look and loading is reported finished.
                    shouldSeek = false;
                    playbackPresenter.play();
                    cb.loadFinish();
                    break;

                case 48:
                    // Sent after every chat change, both from live dispatch and from the seek
                    // rebuild, so list and counts are refreshed together.
                    adapter.notifyDataSetChanged();
                    int currentNumber = chatList.size();
                    int teacherNumber = teacherList.size();
                    playbackPresenter.updateChatCount(currentNumber, teacherNumber);
                    break;
            }
        }
    };

    /**
     * 初始化,构造控件
     *
     * @param context
     */
    private void init(Context context) {
        mContext = context;
        // The presenter doubles as an "already built" marker, so the layout, adapter and player
        // are created once per view.
        if (playbackPresenter == null) {
            // Inflating with this as root attaches the layout to this view and returns this view
            // itself.
            layout = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.def_offline_pb_player, this);
            playbackPresenter = new DefOfflinePlaybackPresenter(mContext, layout, this);
            adapter = new ChatAdapter(mContext, chatList);
            playbackPresenter.setAdapter(adapter);
            mediaPlayer = new MediaPlayer();
        }
    }


    /**
     * roomId is part of every slide image path and, with the key, identifies the play info to
     * fetch.
     */
    public void setCallback(String roomId, DefOfflinePBCallback cb) {
        this.roomId = roomId;
        this.cb = cb;
    }

    public void setCourseTitle(String courseTitle) {
        playbackPresenter.setCourseTitle(courseTitle);
    }

    /**
     * Overload of the private setup method; it only stores the key that play() passes to
     * getPlayInfo.
     */
    public void init(String key) {
        this.des_key = key;
    }

    public void checkParam() {
        // Reports missing settings with a toast only; the caller carries on either way.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(des_key) || cb == null) {
            Toast.makeText(mContext, "参数设置错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 播放
     */
    private void play() {
        checkParam();
        // Cleared first so that resuming after pause() lets the event loop dispatch again on its
        // next tick.
        shouldWait = false;
        // Returns without effect once destroy() has released the player or while audio is already
        // running.
        if (mediaPlayer == null || mediaPlayer.isPlaying()) {
            return;
        }
        if (!isPlayerStart) {
            try {
                cb.loadStart();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Network or file work runs off the UI thread; both the event list and
                            // the audio URL come from this one fetch.
                            playInfoBean = LanbeRioClient.getPlayInfo(roomId, des_key);
                            eventList = playInfoBean.getEventList();
                            Message msg = Message.obtain();
                            msg.what = 19;
                            msg.obj = playInfoBean.getAudioUrl();
                            mhandler.sendMessage(msg);

                        } catch (Exception e) {
                            // On failure the error and a load-finish are both posted so the
                            // callback can leave its loading state.
                            handleEvent(e, 21);
                            Message msg = Message.obtain();
                            msg.what = 20;
                            mhandler.sendMessage(msg);
                        }
                    }
                }).start();
            } catch (Exception e) {
                handleEvent(e, 21);
            }
        } else {
            // Resume path: the data source is already set, so only the player is restarted.
            mediaPlayer.start();
        }

    }

    /**
     * Any speed above 1.0 is clamped to 1.5. The event window is stretched the same way, while a
     * tick stays about one second of real time, so events keep pace with the audio.
     */
    public void setPlaybackSpeed(float speed) {
        // Values at or below 1.0 are kept as given.
        if (speed > 1.00) { //目前默认支持1.0倍速和1.5倍速
            speed = 1.5f;
        }
        this.speed = speed;
        // 1.0 gives a 1000 ms window and 1.5 gives 1500 ms.
        this.eventParseTime = (long) (1000.0F * speed * 1L);
    }

    /**
     * 播放结束
     */
    private void courseFinish() {
        // Runs on the event loop thread; clearing isPlayerStart and resetting the player means the
        // next play() fetches the info and sets the source again.
        baseTime = 0L;
        isPlayerStart = false;
        mediaPlayer.reset();
        playComplete = false;
        // Message 7 moves the finished-state UI work onto the Handler's thread.
        handleEvent(null, 7);
    }


    /**
     * 初始化UI
     */
    private void initUI() {
        // Needs playInfoBean filled in, so it is only called from onPrepared.
        String path = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator +
                String.format(Locale.CHINA, "slide-%d.jpg", 1);
        String time = CommonUtils.long2TimeString(playInfoBean.getDuration());
        playbackPresenter.initPlayer(time, path);
    }


    /**
     * 播放器暂停
     */
    public void pause() {
        // shouldWait is only set when audio was actually playing, while the presenter is switched
        // to paused in every case.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                shouldWait = true;
                mediaPlayer.pause();
            }
        }
        playbackPresenter.pause();
    }

    /**
     * 屏幕旋转
     */
    public void onConfigChanged(Configuration configuration) {
        // Pauses before the presenter relayouts for the new orientation.
        pause();
        playbackPresenter.onConfigurationChanged(configuration);
    }

    /**
     * 销毁View
     */
    public void destroy() {
        if (null != mediaPlayer) {
            // Clearing the flag lets EventLoop leave its while loop at the next check.
            isPlayerStart = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 改变屏幕方向
     */
    public void changeScreen() {
        // The callback must be an Activity; landscape is requested when getOrientation reports
        // true, portrait otherwise.
        Activity activity = (Activity) cb;
        if (CommonUtils.getOrientation(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    }

    /**
     * seek到制定时间点
     *
     * @param target
     */
    private void seekTo(long target) {
        // Message 5 shows loading until message 6 arrives, either directly below for a seek to
        // zero or from doSeekProcess after the player's seek completes.
        handleEvent(null, 5);
        baseTime = target;
        // A seek to zero jumps straight to the first slide and finishes loading here. The media
        // player is moved back to the audio start too, and its seek-complete rebuild follows.
        if (baseTime == 0) {
            mediaPlayer.seekTo((int) playInfoBean.getAudioStartTime());
            handleEvent(null, 6);
            final String url = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator +
                    String.format(Locale.CHINA, "slide-%d.jpg", 1);
            playbackPresenter.setInitImageURI(url);
        } else {
            // Positions are relative to the audio start, so a 30000 ms target with a 2000 ms audio
            // start seeks the player to 32000.
            if (isPlayerStart) {
                mediaPlayer.seekTo((int) (baseTime + playInfoBean.getAudioStartTime()));
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.portrait_back) {
            cb.exit();
        } else if(v.getId() == R.id.landscape_back){
            cb.exit();
        } else if (v.getId() == R.id.portrait_fullScreen) {
            changeScreen();
        } else if (v.getId() == R.id.portrait_playback_speed || v.getId() == R.id.landscape_playback_speed) {
            // Toggles the 1.5x state; the player, the event window and the button look are all
            // updated from it.
            isSpeed = !isSpeed ? true : false;
            if (isSpeed) {
                mediaPlayer.setPlaybackSpeed(1.5F);
            } else {
                mediaPlayer.setPlaybackSpeed(1.0F);
            }
            setPlaybackSpeed(isSpeed ? 1.5F : 1.0F);
            playbackPresenter.setPlaybackSpeed(isSpeed);
        } else if (v.getId() == R.id.landscape_control || v.getId() == R.id.portrait_control) {
            // Before the first start, a tap fetches and prepares; playbackPresenter.play() updates
            // only the button state.
            if (!isPlayerStart) {
                play();
                playbackPresenter.play();
                isPlaying = true;
            } else {
                if (isPlaying) {
                    pause();
                    playbackPresenter.pause();
                } else {
                    play();
                    playbackPresenter.play();
                }
                // The playing flag is set by the first start and toggled after it, so the first tap
                // starts playback and the second one pauses it.
                isPlaying = !isPlaying;
            }
        } else if (v.getId() == R.id.landscape_exit_fullscreen) {
            changeScreen();
        } else if (v.getId() == R.id.drawView) {
            playbackPresenter.switchControlLayout((Context) cb);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Switches the adapter between all chats and teacher chats; the lists themselves are
        // unchanged.
        if (id == R.id.allMsg) {
            adapter.setShowAll(true);
        } else if (id == R.id.teacherMsg) {
            adapter.setShowAll(false);
        }
    }

    /**
     * 正常播放过程
     */
    private void doNormalPlayProcess() throws JSONException {
        // Runs on the event loop thread on each tick, checking every event rather than stopping at
        // the first late one.
        final int length = eventList.size();
        for (int i = 0; i < length; i++) {
            final JSONObject eventObj = eventList.get(i);
            long recordTime = eventObj.getLong("recordTime");
            recordTime = recordTime - playInfoBean.getStartTime();
            // Dispatches events from the window that just played: with baseTime 5000 and a 1000 ms
            // window, relative times 4000 to 4999 pass, and 5000 waits for the next tick.
            if (recordTime < baseTime && recordTime >= Math.abs(baseTime - eventParseTime)) {
                dispatchEvent(eventObj);
            }
        }
    }

    /**
     * Keeps at most chatCapacity entries by dropping the oldest; with 30 stored, a new chat
     * removes index 0 (and its teacher-list copy if its role is 1), so the size stays 30.
     */
    private void addChatItem(ChatBean bean) {
        if (chatList.size() >= chatCapacity) {
            ChatBean userBean = chatList.get(0);
            if (chatList.get(0).getRole() == 1) {
                teacherList.remove(userBean);
            }
            chatList.remove(0);
        }
        chatList.add(bean);
        // The teacher list is capped on its own as well, since its oldest entry may already have
        // left chatList.
        if (bean.getRole() == 1) {
            if (teacherList.size() >= chatCapacity) {
                teacherList.remove(0);
            }
            teacherList.add(bean);
        }
    }

    /**
     * 解析事件
     *
     * @param eventObj
     * @throws JSONException
     */
    private void dispatchEvent(JSONObject eventObj) throws JSONException {
        // A missing "type" or "arguments" throws, which ends the event loop through its catch.
        String type = eventObj.getString("type");
        JSONArray arguments = eventObj.getJSONArray("arguments");
        switch (type) {
            case "presentationChanged":
                // A document change carries an object at arguments[0] with the new document uuid
                // and its current page; the Handler swaps the uuid and shows that page.
                int currentPage = arguments.getJSONObject(0).getInt("currentSlidePageNumber");
                String uuid = arguments.getJSONObject(0).getString("uuid");
                Map<String, Object> map = new HashMap<>();
                map.put("page", currentPage);
                map.put("uuid", uuid);
                handleEvent(map, 4);
                break;

            case "presentationSlideChanged":
                // A slide change reads its page number from arguments[1].
                int eventPages = arguments.getInt(1);
                handleEvent(eventPages, 3);
                break;

            case "presentationDrawLine":
                List<DrawPointBean> list = getDrawPointList(arguments);
                handleEvent(list, 17);
                break;

            case "presentationDrawClean":
                handleEvent(null, 2);
                break;
            case "presentationDrawText":
                DrawTextBean drawTextBean = JsonUtils.getDrawTextBean(arguments);
                handleEvent(drawTextBean, 18);
                break;
            // The chat is added on this worker thread and message 48 then refreshes the adapter on
            // the Handler's thread.
            case "clientPublicChat":
                ChatBean bean = JsonUtils.GsonToBean(arguments.getJSONObject(0).toString(), ChatBean.class);
                addChatItem(bean);
                handleEvent(null, 48);
                break;
        }
    }

    /**
     * 获取画板数据集合
     *
     * @param array
     * @return
     */
    private List<DrawPointBean> getDrawPointList(JSONArray array) {
        List<DrawPointBean> list = new ArrayList<>();
        try {
            // Points come as one flat array in arguments[0], x then y: [x0, y0, x1, y1] gives two
            // points, and an odd trailing value is dropped, so five numbers still give two points.
            JSONArray dots = array.getJSONArray(0);
            if (dots != null && dots.length() > 0) {
                for (int j = 0; j < dots.length() / 2; j++) {
                    float x = (float) dots.getDouble(j * 2);
                    float y = (float) dots.getDouble(j * 2 + 1);
                    DrawPointBean drawPointBean = new DrawPointBean(x, y);
                    list.add(drawPointBean);
                }
            }
        } catch (JSONException e) {
            // A parse error is only logged; the points read so far are returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 事件发送Loop类
     */
    private class EventLoop implements Runnable {
        @Override
        public void run() {
            // Stops when isPlayerStart is cleared by destroy or courseFinish, on completion, or on
            // any exception.
            while (isPlayerStart) {
                try {
                    // Subtracting the time spent on the previous tick keeps ticks about
                    // eventParseTime of audio apart. At 1.5x speed this is 1500 ms of audio per
                    // 1000 ms tick, which matches the window that doNormalPlayProcess scans.
                    Thread.sleep((long) (eventParseTime / speed) - interval);
                    if (!shouldSeek && !shouldWait) {
                        long startTime = System.currentTimeMillis();
                        // The UI time and the dispatch window both come from the audio clock, so a
                        // paused or slow player holds the events back with it.
                        baseTime = mediaPlayer.getCurrentPosition() - playInfoBean.getAudioStartTime();
                        handleEvent(baseTime, 1);
                        doNormalPlayProcess();
                        long endTime = System.currentTimeMillis();
                        interval = endTime - startTime;
                    }
                    // Checked even while paused or seeking, so completion is noticed at once.
                    if (playComplete || baseTime >= playInfoBean.getDuration()) {
                        courseFinish();
                        break;
                    }
                } catch (Exception e) {
                    // Any failure, including a JSON error from dispatch, is posted as message 21
                    // and stops the loop.
                    handleEvent(e, 21);
                    break;
                }

            }
        }
    }

    /**
     * 事件发送回掉
     *
     * @param para
     * @param what
     */
    private void handleEvent(Object para, int what) {
        // A Message from the pool carries the code in what and the payload in obj; the Handler
        // casts obj according to the code.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = para;
        mhandler.sendMessage(msg);
    }

    /**
     * @param seekBar The SeekBar whose progress changed
     * @param progress   The current progress level. This will be in the range
     *                   0..max where max was set by
     *                   {@link ProgressBar#setMax(int)}. (The default value for
     *                   max is 100.)
     * @param fromUser   True if the progress change was initiated by the user.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Notification that the user has started a touch gesture. Clients may want to use this
     * to disable advancing the seekBar.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Holds event dispatch until the seek has been rebuilt and message 6 clears the flag.
        shouldSeek = true;
        playbackPresenter.pause();
    }

    /**
     * Notification that the user has finished a touch gesture. Clients may want to use this
     * to re-enable advancing the seekBar.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isPlayerStart) {
            // interval is reset so the first tick after a seek sleeps a full tick.
            interval = 0;
            playbackPresenter.setSeekProgress(seekBar.getProgress());
            // Maps the 0..500 bar back to ms and drops the part below a whole second: progress 250
            // with a 600500 ms course gives 300250, then 300000.
            seekTo(seekBar.getProgress() * playInfoBean.getDuration() / 500L / 1000 * 1000);
        } else {
            // Nothing has started, so no seek-complete callback will clear the flag; it is cleared
            // here and the bar is set back to 0.
            shouldSeek = false;
            playbackPresenter.setSeekProgress(0);
        }
    }

    /**
     * 播放时候需要的事件处理
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Called when prepareAsync finishes, on the thread the player uses for callbacks.
            initUI();
            mediaPlayer.start();
            // Set before the loop thread starts, because EventLoop exits at once when the flag is
            // false.
            isPlayerStart = true;
            // This first seek also fires the seek-complete listener, so the initial slide,
            // drawings and chat are rebuilt for baseTime 0.
            mediaPlayer.seekTo((int) (playInfoBean.getAudioStartTime()));
            eventThread = new EventLoop();
            new Thread(eventThread).start();
            cb.loadFinish();
        }
    };

    /**
     * seek完成时候需要的事件处理
     */

    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // The rebuild scans the whole event list, so it runs on a new thread and posts its
            // results to the Handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doSeekProcess();
                }
            }).start();

        }
    };


    private MediaPlayer.OnCompletionListener onCompletetionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Only raises a flag; the event loop calls courseFinish on its next tick.
            playComplete = true;
        }
    };


    /**
     * 设置播放点process
     */
    private void doSeekProcess() {
        // Set once the seek point has been found and rebuilt, so the outer scan stops there.
        boolean isProgressed = false;
        try {
            List<Integer> recordDrawEventIndex = new ArrayList<>();   //画板事件集合
            List<Integer> recordChatEventIndex = new ArrayList<>();   //聊天事件集合

            //获取当前seek事件的index
            int currentTimePointEventIndex;

            //获取上一次PPT变更的位置
            int lastPPTChangeEventIndex;

            //获取上一次ppt变更的位置
            int lastPPTSlideChangeEventIndex; //上次ppt子事件位置

            //获取上一次画笔clean的位置
            int lastDrawEventPosition;   //上次画板clean事件位置cleanEvent

            // The seek point is the first event later than baseTime; with no such event nothing is
            // rebuilt and only message 6 is sent.
            for (int index = 0; index < eventList.size(); index++) {
                final JSONObject event = eventList.get(index);
                long recordTime = event.getLong("recordTime");
                recordTime = recordTime - playInfoBean.getStartTime();
                if (baseTime < recordTime) {
                    currentTimePointEventIndex = index;
                    // The latest document change before the seek point; its uuid and slide count
                    // are restored so slide paths point at the right folder.
                    lastPPTChangeEventIndex = getPosition(0, currentTimePointEventIndex, "presentationChanged");
                    if (lastPPTChangeEventIndex == -1) {
                        lastPPTChangeEventIndex = 0;
                    } else {
                        final JSONObject eventObj = eventList.get(lastPPTChangeEventIndex);
                        final JSONArray eventArary = eventObj.getJSONArray("arguments");
                        JSONObject argsObj = eventArary.getJSONObject(0);
                        playInfoBean.getPPTBean().setUuid(argsObj.optString("uuid", "0"));
                        playInfoBean.getPPTBean().setTotalPage(argsObj.optInt("slideCount", 0));
                    }
                    // Slide changes and clears are only searched after that document change, since
                    // earlier ones belong to another document.
                    lastPPTSlideChangeEventIndex = getPosition(lastPPTChangeEventIndex, currentTimePointEventIndex, "presentationSlideChanged");
                    if (lastPPTSlideChangeEventIndex == -1) {
                        lastPPTSlideChangeEventIndex = lastPPTChangeEventIndex;
                    }
                    lastDrawEventPosition = getPosition(lastPPTChangeEventIndex, currentTimePointEventIndex, "presentationDrawClean");
                    if (lastDrawEventPosition == -1) {
                        lastDrawEventPosition = 0;
                    }

                    //将距离上次最近的PPT变更之后的画板事件和全部聊天事件记录下来
                    for (int i = 0; i < currentTimePointEventIndex; i++) {
                        String type = eventList.get(i).getString("type");
                        // Only drawings after both the last clear and the last slide change
                        // survive; for a seek point of 10, a document change at 2, a slide change
                        // at 5 and a clear at 7, only drawings at 8 and 9 are redrawn.
                        if (i - lastDrawEventPosition > 0 && (i - lastPPTSlideChangeEventIndex) > 0) {
                            if ("presentationDrawLine".equals(type)) {
                                recordDrawEventIndex.add(i);
                            } else if ("presentationDrawText".equals(type)) {
                                recordDrawEventIndex.add(i);
                            }
                        }
                        // Chats are collected from the very start, whatever slide they were sent
                        // on; seekChat keeps the latest of them.
                        if ("clientPublicChat".equals(type)) {
                            recordChatEventIndex.add(i);
                        }
                    }
                    // When no slide change was found, the last document change is passed, or
                    // index 0 without one. seekPPT then shows nothing unless that event is itself
                    // a slide or document change.
                    seekPPT(lastPPTSlideChangeEventIndex);
                    seekDraw(recordDrawEventIndex);
                    seekChat(recordChatEventIndex);
                    isProgressed = true;
                }
                if (isProgressed) {
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Sent even on a JSON error, so loading always ends and shouldSeek is cleared.
            handleEvent(null, 6);
        }
    }

    /**
     * Shows the state recorded by a slide or document change, using the same argument layout and
     * messages as dispatchEvent.
     */
    private void seekPPT(int position) throws JSONException {
        final JSONObject eventObj = eventList.get(position);
        final String type = eventObj.getString("type");
        final JSONArray eventArary = eventObj.getJSONArray("arguments");

        if ("presentationSlideChanged".equals(type)) {
            int eventPages = eventArary.getInt(1);
            handleEvent(eventPages, 3);
        } else if ("presentationChanged".equals(type)) {
            int currentPage = eventArary.getJSONObject(0).getInt("currentSlidePageNumber");
            String uuid = eventArary.getJSONObject(0).getString("uuid");
            Map<String, Object> map = new HashMap<>();
            map.put("page", currentPage);
            map.put("uuid", uuid);
            handleEvent(map, 4);
        }
    }

    /**
     * Rebuilds all kept strokes and texts in red and sends them as one message 16, so the
     * presenter redraws them in a single pass; with no indices nothing is sent.
     */
    private void seekDraw(List<Integer> positionList) throws JSONException {
        if (positionList.size() > 0) {
            String type;
            JSONObject eventObj;
            JSONArray eventArary;
            List<DrawObj> drawObjs = new ArrayList<>();
            for (int i = 0; i < positionList.size(); i++) {
                eventObj = eventList.get(positionList.get(i));
                type = eventObj.getString("type");
                eventArary = eventObj.getJSONArray("arguments");
                if ("presentationDrawLine".equals(type)) {
                    List<DrawPointBean> list = getDrawPointList(eventArary);
                    DrawObj drawObj = new DrawObj(Color.RED, list);
                    drawObjs.add(drawObj);
                } else if ("presentationDrawText".equals(type)) {
                    DrawTextBean bean = JsonUtils.getDrawTextBean(eventArary);
                    DrawObj drawObj = new DrawObj(Color.RED, bean);
                    drawObjs.add(drawObj);
                }
            }
            handleEvent(drawObjs, 16);
        }
    }

    private void seekChat(List<Integer> positionList) throws JSONException {
        if (positionList.size() > 0) {
            JSONObject eventObj;
            JSONArray eventArary;
            List<ChatBean> chatBeans = new ArrayList<>();

            int seekStart = 0;
            // Restores only the latest 30 chats: 45 collected chat events start at index 15 and
            // give 30 beans.
            if (positionList.size() > 30) {
                seekStart = positionList.size() - 30;
            }
            int realSize = positionList.size();

            for (int i = seekStart; i < realSize; i++) {
                eventObj = eventList.get(positionList.get(i));
                eventArary = eventObj.getJSONArray("arguments");
                ChatBean bean = JsonUtils.GsonToBean(eventArary.getJSONObject(0).toString(), ChatBean.class);
                chatBeans.add(bean);
            }
            // Both lists are emptied and refilled through addChatItem, so the teacher list is
            // rebuilt from the same chats; when no chats were collected the lists are left as they
            // are.
            chatList.clear();
            teacherList.clear();
            for (ChatBean bean : chatBeans) {
                addChatItem(bean);
            }
            handleEvent(null, 48);
        }
    }

    /**
     * 获取limit内 指定事件的最新事件记录位置
     *
     * @param limit   限定位置
     * @param index   起始位置
     * @param keyWord 事件类型
     * @return
     */
    private int getPosition(int limit, int index, String keyWord) {
        // Scans backward from index - 1 down to limit inclusive and returns the first match, which
        // is the latest one before index; limit 2 and index 10 check 9 down to 2, and -1 means no
        // match.
        for (int i = index - 1; i >= limit; i--) {
            try {
                String type = eventList.get(i).getString("type");
                if (keyWord.equals(type)) {
                    return i;
                }
            } catch (JSONException e) {
                // A bad event is reported as message 21 and the search ends as if nothing had been
                // found.
                handleEvent(e, 21);
                Log.e(TAG, "get ppt position error");
                break;
            }
        }
        return -1;
    }
}
