/*
 * Looks up the playback screen's widgets inside a supplied root view, wires them to a
 * DefPlaybackPlayer, and exposes methods the player calls to mirror playback state. The
 * constructor runs initView once. initView registers the player as the click, seek-bar and
 * chat-filter listener and resets all four time labels to "00:00". Portrait and landscape keep
 * duplicate control sets, so each update writes both and onConfigurationChanged picks which set is
 * shown. Drawing calls, including presentation variants that take a caller-chosen color, go to the
 * DuobeiNativeView. pptScroll moves the JYScrollView in proportion to its measured width.
 */
package com.lanberio.def.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.def.widget.DefPlaybackPlayer;
import com.lanberio.util.CommonUtils;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is either a widget reference or a constructor argument, and no playback state is
 * kept here.
 */
public class DefPlaybackPlayerPresenter {
    private Context mContext;
    private ViewGroup rootView;
    /**
     * Receives every callback registered in initView, so its type must implement
     * View.OnClickListener, SeekBar.OnSeekBarChangeListener and
     * RadioGroup.OnCheckedChangeListener.
     */
    private DefPlaybackPlayer player;

    private RelativeLayout portraitNaviLayout;
    private Button portraitBackBtn;

    private RelativeLayout landscapeNaviLayout;
    private ImageButton landscapeBackBtn;
    private TextView landscapeCourseTitleText;

    //ppt
    private DuobeiNativeView duobeiNativeView;
    private RelativeLayout pptLayout;
    private JYScrollView jyScrollView;

    //竖屏模式播放控制
    private RelativeLayout portraitPlaybackControlLayout;
    private ImageButton portraitControlBtn;
    private SeekBar portraitSeekbar;
    private TextView portraitCurrentTimeText;
    private TextView portraitTotalTimeText;
    private ImageButton portraitFullScreenBtn;
    private TextView portraitPlaybackSpeedBtn;

    //横屏模式播放控制
    private RelativeLayout landscapePlaybackControlLayout;
    private ImageButton landscapeControlBtn, landscapeFullScreenBtn;
    private TextView landscapeCurrentTimeText, landscapeTotalTimeText;
    private TextView landscapePlaybackSpeedBtn;
    private SeekBar landscapeSeekbar;

    //聊天
    private RelativeLayout chatLayout;
    private RadioGroup chatGroup;
    private RadioButton allMsgBtn, teacherMsgBtn;
    private ListView chatList;

    /**
     * rootView must already contain the inflated layout, because initView looks up every widget
     * before the constructor returns.
     */
    public DefPlaybackPlayerPresenter(Context mContext, ViewGroup rootView, DefPlaybackPlayer player) {
        this.mContext = mContext;
        this.rootView = rootView;
        this.player = player;
        initView();
    }

    /**
     * A missing id leaves its field null, so the listener call that follows throws
     * NullPointerException. A view of the wrong type throws ClassCastException at the cast.
     */
    private void initView() {
        //portraitNaviLayout
        portraitNaviLayout = (RelativeLayout) rootView.findViewById(R.id.portrait_navi_layout);
        portraitBackBtn = (Button) rootView.findViewById(R.id.portrait_back);
        portraitBackBtn.setOnClickListener(player);

        //landscapeNaviLayout
        landscapeNaviLayout = (RelativeLayout) rootView.findViewById(R.id.landscape_navi_layout);
        landscapeBackBtn = (ImageButton) rootView.findViewById(R.id.landscape_back);
        landscapeBackBtn.setOnClickListener(player);
        landscapeCourseTitleText = (TextView) rootView.findViewById(R.id.landscape_course_title);

        //ppt
        pptLayout = (RelativeLayout) rootView.findViewById(R.id.pptLayout);
        jyScrollView = (JYScrollView) rootView.findViewById(R.id.scrollView);
        duobeiNativeView = (DuobeiNativeView) rootView.findViewById(R.id.drawView);
        duobeiNativeView.setOnClickListener(player);

        //控制
        //竖屏模式播放控制
        portraitPlaybackControlLayout = (RelativeLayout) rootView
                .findViewById(R.id.portrait_playback_control_layout);
        portraitControlBtn = (ImageButton) rootView.findViewById(R.id.portrait_control);
        portraitControlBtn.setOnClickListener(player);
        portraitFullScreenBtn = (ImageButton) rootView.findViewById(R.id.portrait_fullScreen);
        portraitFullScreenBtn.setOnClickListener(player);
        portraitSeekbar = (SeekBar) rootView.findViewById(R.id.portrait_seekBar);
        portraitSeekbar.setOnSeekBarChangeListener(player);
        portraitCurrentTimeText = (TextView) rootView.findViewById(R.id.portrait_current_time);
        // The time labels start at "00:00" and keep that text until setCurrentTime, currentTime,
        // setTotalTime or initPlayer replaces it.
        portraitCurrentTimeText.setText("00:00");
        portraitTotalTimeText = (TextView) rootView.findViewById(R.id.portrait_total_time);
        portraitTotalTimeText.setText("00:00");
        portraitPlaybackSpeedBtn = (TextView) rootView.findViewById(R.id.portrait_playback_speed);
        portraitPlaybackSpeedBtn.setOnClickListener(player);

        //横屏模式播放控制
        landscapePlaybackControlLayout = (RelativeLayout) rootView
                .findViewById(R.id.landscape_playback_control_layout);
        landscapeControlBtn = (ImageButton) rootView.findViewById(R.id.landscape_control);
        landscapeControlBtn.setOnClickListener(player);
        landscapeCurrentTimeText = (TextView) rootView.findViewById(R.id.landscape_current_time);
        landscapeCurrentTimeText.setText("00:00");
        landscapeFullScreenBtn = (ImageButton) rootView.findViewById(R.id.landscape_exit_fullscreen);
        landscapeFullScreenBtn.setOnClickListener(player);
        landscapePlaybackSpeedBtn = (TextView) rootView.findViewById(R.id.landscape_playback_speed);
        landscapePlaybackSpeedBtn.setOnClickListener(player);
        landscapeTotalTimeText = (TextView) rootView.findViewById(R.id.landscape_total_time);
        landscapeTotalTimeText.setText("00:00");
        landscapeSeekbar = (SeekBar) rootView.findViewById(R.id.landscape_seekBar);
        // Both seek bars share one listener, so the player tells them apart by the SeekBar
        // argument.
        landscapeSeekbar.setOnSeekBarChangeListener(player);

        //聊天
        chatLayout = (RelativeLayout) rootView.findViewById(R.id.chat_layout);
        allMsgBtn = (RadioButton) rootView.findViewById(R.id.allMsg);
        teacherMsgBtn = (RadioButton) rootView.findViewById(R.id.teacherMsg);
        chatGroup = (RadioGroup) rootView.findViewById(R.id.chatGroup);
        chatGroup.setOnCheckedChangeListener(player);
        chatList = (ListView) rootView.findViewById(R.id.chatList);
    }

    public void changePlayState(Context context) {

    }

    public void drawclean() {
        duobeiNativeView.clearCanvas();
    }

    /**
     * Writes timeStr to both current-time labels and time to both seek bars. SeekBar clamps time
     * into 0..max and reports the change with fromUser false.
     */
    public void currentTime(String timeStr, int time) {
        landscapeCurrentTimeText.setText(timeStr);
        portraitCurrentTimeText.setText(timeStr);
        portraitSeekbar.setProgress(time);
        landscapeSeekbar.setProgress(time);
    }

    /**
     * Always uses Color.RED; presentationDrawLine is the path that lets the caller pick the color.
     */
    public void drawLine(ArrayList<DrawPointBean> list) {
        duobeiNativeView.drawLine(list, Color.RED);
    }


    /**
     * Passes the raw list and the caller's color straight to the drawing view, for example
     * Color.BLUE for a second pen.
     */
    public void presentationDrawLine(ArrayList list, int color) {
        duobeiNativeView.drawLine(list, color);
    }

    /**
     * Clears existing strokes before loading the image so that they are not left over it.
     * Uri.parse throws NullPointerException for a null url.
     */
    public void slideChange(int slideId, String url) {
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(Uri.parse(url));
    }

    /**
     * Performs the same two steps as slideChange, ignoring which slide number is given.
     */
    public void pptChanged(int slideId, String url) {
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(Uri.parse(url));
    }

    /**
     * The slide image is cleared here, unlike the offline presenter, which reloads a final image URL.
     */
    public void playFinish() {
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(null);
        // Both seek bars go back to 0, while the time labels keep their last text.
        landscapeSeekbar.setProgress(0);
        portraitSeekbar.setProgress(0);
    }

    public void clear() {
    }

    public void draw(List<DrawObj> list) {
        duobeiNativeView.draw(list);
    }

    public void drawText(DrawTextBean drawTextBean) {
        duobeiNativeView.drawText(drawTextBean);
    }

    /**
     * Has the same effect as drawText and does not look at the text's own fields.
     */
    public void presentationDrawText(DrawTextBean drawTextBean) {
        duobeiNativeView.drawText(drawTextBean);
    }

    /**
     * Only clears the canvas. The image stays until slideChange, pptChanged or another image call
     * loads a new one.
     */
    public void presentationSlideChanged(int currentSlide) {
        duobeiNativeView.clearCanvas();
    }

    /**
     * Has the same effect as drawclean and presentationSlideChanged: the canvas is cleared and the
     * image is kept.
     */
    public void presentationClean() {
        duobeiNativeView.clearCanvas();
    }

    // scrollHeight is relative to a 640-unit wide slide, scaled to the view's width
    public void pptScroll(final double scrollHeight) {
        // Example: a measured width of 1080 with scrollHeight 320 gives 1080*320/640 = 540 pixels.
        // The int cast truncates toward zero. Before layout the measured width is 0, so the view
        // scrolls to the top.
        jyScrollView.scrollTo(0, (int) (jyScrollView.getMeasuredWidth() * scrollHeight / 640d));
    }

    public void showBmpFrame(int userId, Bitmap bmp) {

    }

    public void hideBmpFrame(int userId) {

    }

    /**
     * Moves both seek bars without changing the time labels.
     */
    public void setSeekProgress(int progress) {
        landscapeSeekbar.setProgress(progress);
        portraitSeekbar.setProgress(progress);
    }

    /**
     * Sets both control buttons to the play icon; play() sets the stop icon. Neither method starts
     * or stops playback.
     */
    public void pause() {
        landscapeControlBtn.setBackgroundResource(R.mipmap.play);
        portraitControlBtn.setBackgroundResource(R.mipmap.play);
    }

    /**
     * Example: 7 and 2 produce "全部聊天记录(7)" and "只看老师(2)". %d formats with the default locale.
     */
    public void updateChatCount(int allMsgCount, int teacherMsgCount) {
        allMsgBtn.setText(String.format("全部聊天记录(%d)", allMsgCount));
        teacherMsgBtn.setText(String.format("只看老师(%d)", teacherMsgCount));
    }

    /**
     * false shows "1.0倍速" and true shows "1.5倍速" on both speed labels; no other speed can be
     * displayed.
     */
    public void setPlaybackSpeed(boolean isFast) {
        if (!isFast) {
            landscapePlaybackSpeedBtn.setText("1.0倍速");
            portraitPlaybackSpeedBtn.setText("1.0倍速");
        } else {
            landscapePlaybackSpeedBtn.setText("1.5倍速");
            portraitPlaybackSpeedBtn.setText("1.5倍速");
        }
    }

    public void play() {
        landscapeControlBtn.setBackgroundResource(R.mipmap.stop);
        portraitControlBtn.setBackgroundResource(R.mipmap.stop);
    }

    /**
     * Loads the image without clearing the canvas first, so existing strokes remain.
     */
    public void setInitImageURI(String url) {
        duobeiNativeView.setImageURI(Uri.parse(url));
    }

    /**
     * Sets both total-time labels and loads the first image. It does not set the seek bar maximum
     * or the current-time labels.
     */
    public void initPlayer(String durationTime, String url) {
        landscapeTotalTimeText.setText(durationTime);
        portraitTotalTimeText.setText(durationTime);
        duobeiNativeView.setImageURI(Uri.parse(url));

    }

    public void setTotalTime(String durationTime) {
        portraitTotalTimeText.setText(durationTime);
        landscapeTotalTimeText.setText(durationTime);
    }

    public void setCurrentTime(String currentTimeTime) {
        landscapeCurrentTimeText.setText(currentTimeTime);
        portraitCurrentTimeText.setText(currentTimeTime);
    }

    /**
     * Landscape shows its navigation bar, control bar and title, and hides the portrait bars, the
     * portrait speed label and the chat layout. It also gives the portrait full-screen button the
     * back icon. Portrait reverses each of these. Any other orientation value changes nothing.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeNaviLayout.setVisibility(View.VISIBLE);
            landscapePlaybackControlLayout.setVisibility(View.VISIBLE);
            landscapeCourseTitleText.setVisibility(View.VISIBLE);
            portraitNaviLayout.setVisibility(View.GONE);
            portraitFullScreenBtn.setBackgroundResource(R.mipmap.back);
            portraitPlaybackControlLayout.setVisibility(View.GONE);
            portraitPlaybackSpeedBtn.setVisibility(View.GONE);
            chatLayout.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscapeNaviLayout.setVisibility(View.GONE);
            landscapePlaybackControlLayout.setVisibility(View.GONE);
            landscapeCourseTitleText.setVisibility(View.GONE);
            portraitNaviLayout.setVisibility(View.VISIBLE);
            portraitFullScreenBtn.setBackgroundResource(R.mipmap.fullscreen);
            portraitPlaybackSpeedBtn.setVisibility(View.VISIBLE);
            portraitPlaybackControlLayout.setVisibility(View.VISIBLE);
            chatLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A true result from CommonUtils.getOrientation toggles the landscape control bar, and false
     * toggles the portrait one. Only GONE and VISIBLE swap, so an INVISIBLE bar is left alone.
     */
    public void switchControlLayout(Context mContext) {
        if (CommonUtils.getOrientation(mContext)) {
            if (landscapePlaybackControlLayout.getVisibility() == View.GONE) {
                landscapePlaybackControlLayout.setVisibility(View.VISIBLE);
            } else if (landscapePlaybackControlLayout.getVisibility() == View.VISIBLE) {
                landscapePlaybackControlLayout.setVisibility(View.GONE);
            }
        } else {
            if (portraitPlaybackControlLayout.getVisibility() == View.GONE) {
                portraitPlaybackControlLayout.setVisibility(View.VISIBLE);
            } else if (portraitPlaybackControlLayout.getVisibility() == View.VISIBLE) {
                portraitPlaybackControlLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The chat list shows the rows of the given adapter, and a new call replaces the previous
     * adapter.
     */
    public void setAdapter(BaseAdapter adapter) {
        chatList.setAdapter(adapter);
    }

    /**
     * A null title keeps the previously shown title.
     */
    public void setCourseTitle(String title) {
        if (title != null) {
            landscapeCourseTitleText.setText(title);
        }
    }

    public void initPresentation(int type, int textSize) {

    }

    public void pauseView() {
        clear();
    }

    /**
     * Returns the same view that every drawing method here writes to. A direct change made by the
     * caller is therefore erased by the next clearCanvas call issued from this presenter.
     */
    public DuobeiNativeView getDuobeiNativeView() {
        return duobeiNativeView;
    }
}
