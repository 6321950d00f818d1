/*
 * Plays back a recorded lesson inside a RelativeLayout. It fetches play info (an audio URL plus
 * timestamped JSON events) on a worker thread and prepares the audio in a MediaPlayer. It then
 * runs a ticker thread that turns the audio position into course time and dispatches the events
 * that fall in the last window. Worker threads post Message codes to mhandler, which updates the
 * presenter and the callback on the handler's thread, though chat lists go straight to the
 * callback. Seeking pauses the ticker through shouldSeek, moves the audio, and on seek completion
 * rebuilds slide, drawing and chat state from the event history. setCallback and init(String) must
 * run before play().
 */
package com.lanberio.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lanberio.R;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.PlayInfoBean;
import com.lanberio.callback.OfflinePlaybackMessageCallback;
import com.lanberio.presenter.OfflinePlaybackPresenter;
import com.lanberio.third.mediaplayer.MediaPlayer;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.LanbeRioClient;
import com.lanberio.util.ImageLoader;
import com.lanberio.util.JsonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflinePlaybackPlayer extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = OfflinePlaybackPlayer.class.getSimpleName();
    /**
     * Replaced by the fetched list in play(), then read by both the ticker and the seek thread;
     * each entry carries "type", "arguments" and "recordTime".
     */
    private List<JSONObject> eventList = new ArrayList<>();
    private RelativeLayout layout = null;
    private MediaPlayer mediaPlayer;
    private String roomId;
    /**
     * True from onPrepared until courseFinish, destroy or a seek to zero; the ticker loops only
     * while it is set, and play() uses it to choose between resuming and a fresh fetch.
     */
    private boolean isPlayerStart = false;
    // Set while the play info is fetched and the audio prepared, so a second play() waits for it.
    private boolean isLoading = false;
    /**
     * Set by pause and cleared by play; while set, the ticker keeps sleeping but skips the time
     * update and the event dispatch.
     */
    private boolean shouldWait = false;
    /**
     * Current course time in ms, the player position minus the audio start offset; it is the
     * exclusive upper bound of each event window and the seek target.
     */
    private long baseTime = 0;
    /**
     * Set when the user starts dragging and cleared by HIDDEN_PROGRESS, so the ticker leaves
     * baseTime alone until the seek rebuild has finished.
     */
    private boolean shouldSeek = false;
    /**
     * Set by the completion listener; the ticker ends the course on its next tick.
     */
    private boolean playComplete = false;
    /**
     * Milliseconds the previous tick spent working, subtracted from the next sleep;
     * stopTrackingTouch resets it to 0.
     */
    private long interval = 0;
    /**
     * Width of the event window in media ms: 1000 at speed 1.0 and 1500 at speed 1.5.
     */
    private long eventParseTime = 1000;

    private float speed = 1.0f;

    private PlayInfoBean playInfoBean;
    private String des_key;
    private OfflinePlaybackPresenter playbackPresenter;
    private Context mContext;

    /**
     * Both values are checked by checkParam on every play().
     */
    public void setCallback(String roomId, OfflinePlaybackMessageCallback cb) {

        this.roomId = roomId;
        this.cb = cb;

    }

    public void init(String des_key) {
        this.des_key = des_key;
    }

    /**
     * A null callback throws, because every later step reports through cb; a missing room id or
     * key is reported as status 200000 through the callback rather than thrown.
     */
    private void checkParam() {
        if (cb == null) {
            throw new RuntimeException("OfflinePlaybackMessageCallback 不能为空");
        }

        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(des_key)) {
            cb.statusCode(200000);
        }
    }

    /**
     * Host callback for load state, time, slides, chat, errors and the end of the course.
     */
    private OfflinePlaybackMessageCallback cb;

    public OfflinePlaybackPlayer(Context context) {
        this(context, null);
    }

    public OfflinePlaybackPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The presenter null check makes the inflate, presenter and player creation happen only once;
     * the player takes the current speed at once.
     */
    private void init(Context mContext) {
        this.mContext = mContext;

        if (playbackPresenter == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (RelativeLayout) inflater.inflate(R.layout.offline_playback_player, this);
            playbackPresenter = new OfflinePlaybackPresenter(this.mContext, layout, this);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setPlaybackSpeed(speed);
        }
    }

    public void play() {
        checkParam();
        shouldWait = false;
        // Acts only when the player exists, is not already playing and no fetch is in flight.
        // shouldWait was cleared above either way, so a paused ticker resumes its work.
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && !isLoading) {
            if (!isPlayerStart) {
                try {
                    isLoading = true;
                    cb.loadStart();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The network fetch runs off the handler's thread; eventList is
                                // replaced before NORMAL_INIT_MEDIA asks the handler to prepare
                                // the audio.
                                playInfoBean = LanbeRioClient.getPlayInfo(roomId, des_key);
                                eventList = playInfoBean.getEventList();

                                Message message = Message.obtain();
                                message.what = NORMAL_INIT_MEDIA;
                                message.obj = playInfoBean.getAudioUrl();
                                mhandler.sendMessage(message);
                            } catch (Exception e) {
                                // On failure, the error is reported and NORMAL_ICON clears
                                // isLoading, so a later play() can try again.
                                handleEvent(e, NORMAL_ERROR);
                                Message message = Message.obtain();
                                message.what = NORMAL_ICON;
                                mhandler.sendMessage(message);
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    handleEvent(e, NORMAL_ERROR);
                }
            } else {
                // Already prepared but paused, so the audio resumes without a new fetch.
                mediaPlayer.start();
            }
        }
    }

    /**
     * Only two speeds exist: anything above 1 becomes 1.5, everything else becomes 1.0.
     * eventParseTime scales with speed so each tick covers the media time played during it: at 1.5
     * a tick still sleeps 1000 ms, in which 1500 ms of media play, and covers a 1500 ms window.
     */
    public void setPlaybackSpeed(float speed) {
        if (speed > 1) {
            this.speed = 1.5f;
        } else {
            this.speed = 1.0f;
        }

        eventParseTime = (long) (1000.0f * this.speed);

        if (mediaPlayer != null) {
            mediaPlayer.setPlaybackSpeed(this.speed);
        }
    }

    /**
     * Runs once the audio is prepared. isPlayerStart is set before the ticker starts because the
     * ticker's loop checks it at once and would otherwise exit. The seek moves playback to where
     * the course begins inside the audio file.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            isLoading = false;
            initUI();
            mediaPlayer.start();
            isPlayerStart = true;
            mediaPlayer.seekTo((int) playInfoBean.getAudioStartTime());

            //启动子线程
            eventThread = new EventThread();
            new Thread(eventThread).start();

            cb.loadFinish();
        }
    };

    /**
     * Holds only the most recent ticker; each prepare starts a new one.
     */
    private EventThread eventThread;

    /**
     * Runs on the ticker thread. Clearing isPlayerStart and resetting the player makes the next
     * play() fetch and prepare from scratch; COURSE_END then updates the UI on the handler's
     * thread.
     */
    private void courseFinish() {
        baseTime = 0;
        isPlayerStart = false;
        mediaPlayer.reset();
        playComplete = false;
        handleEvent(null, COURSE_END);
    }

    /**
     * Scans the whole list each tick and dispatches events whose course time (recordTime minus
     * startTime) lies in [baseTime - eventParseTime, baseTime). With baseTime 5000 and a window of
     * 1000, events at 4000 through 4999 fire, and one at 5000 waits for the next tick.
     */
    private void doNormalPlayProcess() throws JSONException {
        for (int i = 0; i < eventList.size(); i++) {
            JSONObject event = eventList.get(i);
            long reletiveTime = event.getLong("recordTime") - playInfoBean.getStartTime();
            // The lower bound stops at 0, so while baseTime is below eventParseTime the window
            // starts at the course start. With baseTime 300 the window is 0 to 299.
            if (reletiveTime < baseTime && reletiveTime >= Math.max(0, baseTime - eventParseTime)) {
                dispatchEvent(event);
            }
        }
    }

    /**
     * Ticker that drives normal playback; it stops when isPlayerStart clears, when the course ends
     * or on any exception.
     */
    private class EventThread implements Runnable {

        @Override
        public void run() {
            while (isPlayerStart) {
                try {
                    // The sleep subtracts the time the previous tick spent working, so ticks stay
                    // about eventParseTime of media time apart. If the last tick took 40 ms, this
                    // one sleeps 960 ms at either speed.
                    Thread.sleep((long) (eventParseTime / speed) - interval);
                    if (!shouldSeek && !shouldWait) {
                        long start = System.currentTimeMillis();
                        // Reads the real player position each tick, so ticks that drift do not
                        // skip or repeat windows by much.
                        baseTime = mediaPlayer.getCurrentPosition() - playInfoBean.getAudioStartTime();
                        handleEvent(baseTime, UPDATE_CURRENTIME);
                        doNormalPlayProcess();
                        long end = System.currentTimeMillis();
                        interval = end - start;
                    }
                    // Checked even while paused or seeking, so a completion flag set during a
                    // pause still ends the course.
                    if (playComplete || baseTime >= playInfoBean.getDuration()) {
                        courseFinish();
                        break;
                    }
                } catch (Exception e) {
                    // Any error is reported and ends the ticker; playback then needs a new prepare
                    // to dispatch events again.
                    handleEvent(e, NORMAL_ERROR);
                    break;
                }
            }
        }
    }

    private void initUI() {
        // Slide images live at savePath + roomId / deck uuid / slide-N.jpg; the first slide opens
        // the course.
        String imagePath = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator + String.format(Locale.CHINA, "slide-%d.jpg", 1);
        String duration = CommonUtils.long2TimeString(playInfoBean.getDuration());
        String total = String.valueOf(playInfoBean.getPPTBean().getTotalPage());
        String currentPage = String.valueOf(playInfoBean.getPPTBean().getCurrentPage());
        playbackPresenter.initPlayer(duration, total, currentPage, imagePath);
        cb.initPPT(duration, total, currentPage);
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // shouldWait stops the ticker from moving baseTime while the audio is paused; calling
            // this when not playing does nothing.
            shouldWait = true;
            mediaPlayer.pause();
        }
    }

    public void onConfigChanged() {
        pause();
    }

    /**
     * Clearing isPlayerStart lets the ticker exit at its next loop check. The player is nulled so
     * NORMAL_INIT_MEDIA can skip a fetch that finishes late, and pending handler messages are
     * dropped.
     */
    public void destroy() {
        if (mediaPlayer != null) {
            isPlayerStart = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
        }
        ImageLoader.getinstance().destoryImageLoader();
        Runtime.getRuntime().gc();
    }

    private void changeScreen() {
        // The context must be an Activity for the cast; the requested orientation follows
        // CommonUtils.getOrientation.
        if (CommonUtils.getOrientation(mContext)) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * A null bar is ignored; otherwise the presenter keeps the bar to mirror progress.
     */
    public void setSeekBar(SeekBar sb) {
        if (sb != null) {
            playbackPresenter.setmOutSeekbar(sb);
        }
    }

    public void setLanSeekBar(SeekBar sb) {
        if (sb != null) {
            playbackPresenter.setmOutLanSeekbar(sb);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Forwards the click to the VdsAgent instrumentation only; this view handles no clicks
        // itself.
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Raises shouldSeek so the ticker stops updating while the thumb moves.
        startTrackingTouch();
    }

    @Override
    @Instrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        VdsAgent.onStopTrackingTouch(this, seekBar);
        stopTrackingTouch(seekBar);
    }

    /**
     * The bar runs 0 to 500. The target ms is progress * duration / 500, cut to whole seconds by
     * the / 1000 * 1000. Progress 250 with duration 600000 gives 300000, and progress 1 with
     * duration 601234 gives 1202, then 1000. Before playback has started, the bar snaps back to 0
     * and 0 is returned.
     */
    public int stopTrackingTouch(SeekBar seekBar) {
        int progress;
        if (isPlayerStart) {
            interval = 0;
            playbackPresenter.setSeekProgress(seekBar.getProgress());
            seekTo(seekBar.getProgress() * playInfoBean.getDuration() / 500 / 1000 * 1000);
            progress = seekBar.getProgress();
        } else {
            shouldSeek = false;
            playbackPresenter.setSeekProgress(0);
            progress = 0;
        }
        return progress;
    }

    public void startTrackingTouch() {
        shouldSeek = true;
    }

    /**
     * baseTime is set here so the seek rebuild sees the target before the ticker reads the
     * position again.
     */
    private void seekTo(long progress) {
        handleEvent(null, SHOW_PROGRESS);
        baseTime = progress;
        // Seeking to zero restarts from scratch: the player is reset, isPlayerStart clears so the
        // old ticker exits, and play() fetches and prepares again.
        if (baseTime == 0) {
            handleEvent(null, HIDDEN_PROGRESS);
            String imagePath = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator + String.format(Locale.CHINA, "slide-%d.jpg", 1);
            playbackPresenter.setInitImageURI(imagePath);
            baseTime = 0;
            isPlayerStart = false;
            mediaPlayer.reset();
            playComplete = false;
            play();
        } else if (isPlayerStart) {
            System.out.println("seekTo----" + (int) (baseTime + playInfoBean.getAudioStartTime()));
            // The player seek adds the audio start offset back, because baseTime is course time,
            // not audio time.
            mediaPlayer.seekTo((int) (baseTime + playInfoBean.getAudioStartTime()));
        }
    }

    /**
     * Can be called from any thread; messages are handled one at a time, in order, on mhandler's
     * thread.
     */
    private void handleEvent(Object obj, int what) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        mhandler.sendMessage(message);
    }

    /**
     * The rebuild walks the whole event list, so it runs on a new thread rather than in the
     * listener.
     */
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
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
            // Only sets the flag; the ticker does the course-end work on its next tick.
            playComplete = true;
        }
    };

    /**
     * Rebuilds the slide, drawing and chat state for the new baseTime. It finds the first event
     * after baseTime and replays the relevant history before it. If no event lies after baseTime,
     * the end of the list stands for that event and the whole list is history.
     */
    private void doSeekProcess (){
        try {
            boolean found = false;
            List<Integer> chatPositions = new ArrayList<>();
            List<Integer> drawPositions = new ArrayList<>();
            // The loop runs to size inclusive, and the extra index uses Long.MAX_VALUE. An empty
            // list skips the loop, but the finally block still posts HIDDEN_PROGRESS. With events
            // at 1000, 3000 and 7000 and baseTime 5000, i stops at 2.
            for (int i = 0; i <= eventList.size() && !eventList.isEmpty(); i++) {
                long reletiveTime = i < eventList.size() ? eventList.get(i).getLong("recordTime") - playInfoBean.getStartTime() : Long.MAX_VALUE;
                if (baseTime < reletiveTime) {
                    found = true;
                    // The deck info from the last presentation change is written into the bean so
                    // later slide paths point at the right deck.
                    int pptPosition = getPosition(0, i, "presentationChanged");
                    if (pptPosition == -1) {
                        //之前没有换过ppt
                        pptPosition = 0;
                    } else {
                        JSONObject argumentsObj = eventList.get(pptPosition).getJSONArray("arguments").getJSONObject(0);
                        playInfoBean.getPPTBean().setUuid(argumentsObj.optString("uuid", "0"));
                        playInfoBean.getPPTBean().setTotalPage(argumentsObj.optInt("slideCount", 0));
                    }
                    // When no slide change is found, the presentation change's position is used, so
                    // seekPPT applies that change; without one it acts on whatever event is first
                    // in the list, and only if that event is a slide or presentation change.
                    int pageNumberPosition = getPosition(pptPosition, i, "presentationSlideChanged");
                    if (pageNumberPosition == -1) {
                        //之前没有换过当前页数
                        pageNumberPosition = pptPosition;
                    }
                    // The search starts at the last deck change, so clears from an earlier deck
                    // are ignored.
                    int drawCleanPosition = getPosition(pptPosition, i, "presentationDrawClean");
                    if (drawCleanPosition == -1) {
                        //之前没有清除过画板
                        drawCleanPosition = 0;
                    }
                    //把ppt变化和画图保存
                    for (int j = pageNumberPosition; j < i; j++) {
                        String type = eventList.get(j).getString("type");
                        // Only drawings strictly after both the last clean and the last slide
                        // change are still on screen. With the slide change at 10 and a clean at
                        // 14, drawings from 15 to i - 1 are kept.
                        if ((j - drawCleanPosition) > 0 && (j - pageNumberPosition) > 0) {
                            //当前页面展示出来的所有的绘图
                            if ("presentationDrawLine".equals(type)) {
                                drawPositions.add(j);
                            } else if ("presentationDrawText".equals(type)){
                                //把当前的文字也存下来
                                drawPositions.add(j);
                            }
                        }
                        //跳转的之前的 最多30条聊天信息
                        if ("clientPublicChat".equals(type)){
                            chatPositions.add(j);
                        }
                    }
                    // The slide goes first so the drawings land on the restored page, then the
                    // chat history follows.
                    seekPPT(pageNumberPosition);
                    seekDraw(drawPositions);
                    seekChat(chatPositions);
                    break;
                }

                if (found) {
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Always hides the progress and clears shouldSeek, even after a JSON error, so the
            // ticker resumes.
            handleEvent(null, HIDDEN_PROGRESS);

        }
    }

    /**
     * A slide change carries the page at arguments index 1, and a presentation change carries page
     * and uuid; other event types do nothing.
     */
    private void seekPPT(int pptPosition) throws JSONException {
        JSONObject event = eventList.get(pptPosition);
        String type = event.getString("type");
        JSONArray arguments = event.getJSONArray("arguments");
        if ("presentationSlideChanged".equals(type)) {
            handleEvent(arguments.getInt(1), PPT_CHANGE);
        } else if ("presentationChanged".equals(type)) {
            int page = arguments.getJSONObject(0).getInt("currentSlidePageNumber");
            String uuid = arguments.getJSONObject(0).getString("uuid");
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("page", page);
            hashMap.put("uuid", uuid);
            handleEvent(hashMap, PPT_CHANGED);
        }
    }

    /**
     * All surviving drawings go to the presenter in one PPT_DRAW message, each in red; an empty
     * list posts nothing.
     */
    private void seekDraw(List<Integer> drawPositions) throws JSONException {
        if (drawPositions.size() > 0) {//处理画图
            List<DrawObj> objs = new ArrayList<>();
            for (int j = 0; j < drawPositions.size(); j++) {
                int position = drawPositions.get(j);
                JSONObject event = eventList.get(position);
                String type = event.getString("type");
                JSONArray arguments = event.getJSONArray("arguments");

                if ("presentationDrawLine".equals(type)) {
                    List<DrawPointBean> pointFList = getDrawPointList(arguments);
                    DrawObj drawObj = new DrawObj(Color.RED, pointFList);
                    objs.add(drawObj);
                } else if ("presentationDrawText".equals(type)) {
                    DrawObj drawObj = new DrawObj(Color.RED, JsonUtils.getDrawTextBean(arguments));
                    objs.add(drawObj);
                }
            }
            handleEvent(objs, PPT_DRAW);
        }
    }

    private void seekChat(List<Integer> chatPositions) throws JSONException {
        if (chatPositions.size() > 0){//处理跳转的之前的 最多30条聊天信息
            List<ChatBean> chatBeanList = new ArrayList<>();
            // Keeps only the last 30 chats. With 45 positions, j runs from 15 to 44.
            int size = (chatPositions.size() > 30) ? (chatPositions.size() - 30) : 0;
            for (int j = size; j < chatPositions.size(); j++) {
                int position = chatPositions.get(j);
                JSONObject event = eventList.get(position);
                JSONArray arguments = event.getJSONArray("arguments");
                chatBeanList.add(JsonUtils.GsonToBean(arguments.getJSONObject(0).toString(), ChatBean.class));
            }
            // Called directly on the seek thread, not through mhandler.
            cb.handleContentList(chatBeanList);
        }
    }

    /**
     * @param startPostion 从startPostion开始
     * @param endPostion   到endPostion 结束
     * @param type         要查找的事件类型
     * @return 最后一个匹配事件的位置，没有则为 -1
     */
    private int getPosition(int startPostion, int endPostion, String type) {
        int position;
        // Scans backward so it finds the match nearest to endPostion, which is exclusive. A loop
        // that ends below startPostion means no match.
        for (position = endPostion - 1; position >= startPostion; position--) {
            try {
                String eventType = eventList.get(position).getString("type");
                if (type.equals(eventType)) {
                    break;
                }
            } catch (JSONException e) {
                handleEvent(e, NORMAL_ERROR);
                Log.e(TAG, "get ppt position error");
                position = -1;
                break;
            }
        }
        if (position < startPostion) {
            position = -1;
        }
        return position;
    }

    /**
     * Unknown types are ignored. Chat goes straight to the callback on the ticker thread, while
     * every other type goes through mhandler.
     */
    private void dispatchEvent(JSONObject jsonObject) throws JSONException {
        String type = jsonObject.getString("type");
        JSONArray arguments = jsonObject.getJSONArray("arguments");
        switch (type) {
            case "clientPublicChat": //聊天
                ChatBean chatBean = JsonUtils.GsonToBean(arguments.getJSONObject(0).toString(), ChatBean.class);
                cb.handleContent(chatBean);
                break;
            case "presentationChanged"://ppt开始播放
                int page = arguments.getJSONObject(0).getInt("currentSlidePageNumber");
                String uuid = arguments.getJSONObject(0).getString("uuid");
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", page);
                hashMap.put("uuid", uuid);
                handleEvent(hashMap, PPT_CHANGED);

                break;
            case "presentationDrawLine"://画线
                List<DrawPointBean> drawPointList = getDrawPointList(arguments);
                handleEvent(drawPointList, DRAW_POINTLIST);
                break;
            case "presentationDrawClean"://清空画板
                handleEvent(null, DRAW_CLEAN);
                break;
            case "presentationSlideChanged":
                // For a slide change, index 1 of the arguments holds the page number that
                // PPT_CHANGE uses for the slide path.
                int slideCount = arguments.getInt(1);
                handleEvent(slideCount, PPT_CHANGE);
                break;
            case "presentationDrawText"://显示文字
                DrawTextBean drawTextBean = JsonUtils.getDrawTextBean (arguments);
                handleEvent(drawTextBean, DRAW_TEXT);
                break;
        }
    }

    /**
     * Points come as a flat array x0, y0, x1, y1 and so on. A trailing odd value is dropped, so a
     * length of 5 gives 2 points. On a JSON error the points read so far are returned.
     */
    private List<DrawPointBean> getDrawPointList(JSONArray arguments) {
        List<DrawPointBean> list = new ArrayList<>();
        try {
            JSONArray pointList = arguments.getJSONArray(0);
            if (pointList != null && pointList.length() > 0) {
                for (int i = 0; i < pointList.length() / 2; i++) {
                    float x = (float) pointList.getDouble(i * 2);
                    float y = (float) pointList.getDouble(i * 2 + 1);
                    DrawPointBean pointF = new DrawPointBean(x, y);
                    list.add(pointF);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Message codes for mhandler; each value differs from the others, and only that matters.
     */
    private static final int NORMAL_INIT_MEDIA = 19;
    private static final int HIDDEN_PROGRESS =6;
    private static final int SHOW_PROGRESS = 5;
    private static final int NORMAL_ERROR = 21;
    private static final int COURSE_END = 7;
    private static final int UPDATE_CURRENTIME = 1;
    private static final int NORMAL_ICON = 20;
    private static final int PPT_DRAW = 16;
    private static final int PPT_CHANGED = 4;
    private static final int PPT_CHANGE = 3;
    private static final int DRAW_POINTLIST = 17;
    private static final int DRAW_CLEAN = 2;
    private static final int DRAW_TEXT = 18;

    /**
     * The field initializer runs before the constructor body, so the handler exists before
     * init(Context). The no-arg Handler binds to the looper of the thread that builds the view.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NORMAL_ERROR://错误信息
                    Exception e = (Exception) msg.obj;
                    cb.handleErrorMessage(e);
                    break;
                case PPT_DRAW://ppt画图
                    List<DrawObj> objs = (List<DrawObj>) msg.obj;
                    playbackPresenter.draw(objs);
                    break;

                case DRAW_POINTLIST://画板
                    ArrayList<DrawPointBean> pointFList = (ArrayList<DrawPointBean>) msg.obj;
                    playbackPresenter.drawLine(pointFList);
                    break;
                case DRAW_TEXT://显示文字
                    DrawTextBean bean = (DrawTextBean) msg.obj;
                    playbackPresenter.drawText(bean);
                    break;
                case PPT_CHANGE://ppt开始播放
                    int slideCount = (int) msg.obj;
                    // Uses the current deck uuid, which PPT_CHANGED or the seek rebuild keeps up
                    // to date.
                    String imagePath = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator + String.format(Locale.CHINA, "slide-%d.jpg", slideCount);
                    playbackPresenter.slideChange(slideCount, imagePath);
                    break;
                case UPDATE_CURRENTIME://视频播放
                    long currentBaseTime = (long) msg.obj;
                    String currentTime = CommonUtils.long2TimeString(currentBaseTime);
                    // Same 0 to 500 scale as stopTrackingTouch: 150000 ms of a 600000 ms course
                    // gives progress 125.
                    int progress = (int) (currentBaseTime * 500 / playInfoBean.getDuration());
                    playbackPresenter.currentTime(currentTime, progress);
                    cb.currentTime(currentTime, progress);
                    break;
                case PPT_CHANGED: //播发中基础控制
                    HashMap<String, Object> hashMapPPT = (HashMap<String, Object>) msg.obj;
                    // The deck uuid is stored in the bean so later slide changes load from the new
                    // deck.
                    playInfoBean.getPPTBean().setUuid((String) hashMapPPT.get("uuid"));
                    String playImagePath = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator + String.format(Locale.CHINA, "slide-%d.jpg", hashMapPPT.get("page"));
                    playbackPresenter.pptChanged((int) hashMapPPT.get("page"), playImagePath);
                    break;
                case DRAW_CLEAN://拖动后的清空操作
                    playbackPresenter.drawclean();
                    break;
                case NORMAL_INIT_MEDIA://视频播放开始前前缓
                    // A fetch that ends after destroy() finds no player left to prepare.
                    if (mediaPlayer == null) {
                        break;
                    }
                    String audioUrl = (String) msg.obj;
                    try {
                        mediaPlayer.setDataSource(mContext, Uri.parse(audioUrl));
                        mediaPlayer.setOnPreparedListener(onPreparedListener);
                        mediaPlayer.setOnCompletionListener(onCompletetionListener);
                        mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
                        mediaPlayer.prepareAsync();
                    } catch (IOException e1) {
                        // Clearing isLoading lets a later play() retry.
                        isLoading = false;
                        cb.handleErrorMessage(new Exception("资源文件--->" + audioUrl + "有问题，请联系客服处理"));
                        e1.printStackTrace();
                    }
                    break;
                case NORMAL_ICON://前缓失败
                    // Reached when the fetch failed; it ends the loading state started in play().
                    isLoading = false;
                    cb.loadFinish();
                    break;
                case HIDDEN_PROGRESS://前缓结束，隐藏开始前缓消息
                    // The end of a seek: the ticker resumes reading the position.
                    shouldSeek = false;
                    cb.loadFinish();
                    break;
                case SHOW_PROGRESS://前缓开始
                    cb.loadStart();
                    break;
                case COURSE_END://播发结束
                    cb.playFinish();
                    // After the course ends, the view returns to the first slide of the current
                    // deck.
                    String imagePathS = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator + String.format(Locale.CHINA, "slide-%d.jpg", 1);
                    playbackPresenter.playFinish(imagePathS);
                    break;
            }
        }
    };

    /**
     * Returns the stored speed: 1.0 or 1.5.
     */
    public float getSpeed() {
        return speed;
    }
}
