/*
 * Looks up the offline playback screen's widgets inside a supplied root view and pushes player
 * state into them. The constructor finds every widget once and registers the
 * DefOfflinePlaybackPlayer as the click, seek-bar and chat-filter listener. User input therefore
 * flows to the player, while the player calls the public methods here to update the screen.
 * Portrait and landscape each keep their own navigation bar, control bar, time labels, seek bar
 * and speed label, and every update method writes to both copies. onConfigurationChanged decides
 * which copy is visible, and image URIs, strokes and text are forwarded to the DuobeiNativeView.
 */
package com.lanberio.def.presenter;

import android.content.Context;
import android.content.res.Configuration;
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
import com.lanberio.def.widget.DefOfflinePlaybackPlayer;
import com.lanberio.util.CommonUtils;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no playback state of its own: every field is either a widget reference or a collaborator
 * passed to the constructor.
 */
public class DefOfflinePlaybackPresenter {
    private Context mContext;
    private ViewGroup rootView;
    /**
     * Receives every input callback wired in initView, so its type must implement
     * View.OnClickListener, SeekBar.OnSeekBarChangeListener and
     * RadioGroup.OnCheckedChangeListener.
     */
    private DefOfflinePlaybackPlayer player;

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
     * initView runs as the last step, so rootView must already hold the inflated layout with every
     * id looked up there.
     */
    public DefOfflinePlaybackPresenter(Context context, ViewGroup rootView, DefOfflinePlaybackPlayer player) {
        this.mContext = context;
        this.rootView = rootView;
        this.player = player;
        initView();
    }

    /**
     * Each findViewById result is cast to the widget type the field expects. A missing id leaves
     * the field null, and the first call on it throws NullPointerException. A view of another type
     * throws ClassCastException at the cast.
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
        // Both seek bars report to the same listener, so the player has to tell them apart by the
        // SeekBar argument it receives.
        portraitSeekbar.setOnSeekBarChangeListener(player);
        portraitCurrentTimeText = (TextView) rootView.findViewById(R.id.portrait_current_time);
        portraitTotalTimeText = (TextView) rootView.findViewById(R.id.portrait_total_time);
        portraitPlaybackSpeedBtn = (TextView) rootView.findViewById(R.id.portrait_playback_speed);
        portraitPlaybackSpeedBtn.setOnClickListener(player);

        //横屏模式播放控制
        landscapePlaybackControlLayout = (RelativeLayout) rootView
                .findViewById(R.id.landscape_playback_control_layout);
        landscapeControlBtn = (ImageButton) rootView.findViewById(R.id.landscape_control);
        landscapeControlBtn.setOnClickListener(player);
        landscapeCurrentTimeText = (TextView) rootView.findViewById(R.id.landscape_current_time);
        landscapeFullScreenBtn = (ImageButton) rootView.findViewById(R.id.landscape_exit_fullscreen);
        landscapeFullScreenBtn.setOnClickListener(player);
        landscapePlaybackSpeedBtn = (TextView) rootView.findViewById(R.id.landscape_playback_speed);
        landscapePlaybackSpeedBtn.setOnClickListener(player);
        landscapeTotalTimeText = (TextView) rootView.findViewById(R.id.landscape_total_time);
        landscapeSeekbar = (SeekBar) rootView.findViewById(R.id.landscape_seekBar);
        landscapeSeekbar.setOnSeekBarChangeListener(player);

        //聊天
        chatLayout = (RelativeLayout) rootView.findViewById(R.id.chat_layout);
        allMsgBtn = (RadioButton) rootView.findViewById(R.id.allMsg);
        teacherMsgBtn = (RadioButton) rootView.findViewById(R.id.teacherMsg);
        chatGroup = (RadioGroup) rootView.findViewById(R.id.chatGroup);
        // A change between the two chat radio buttons goes to the player, while the labels on
        // those buttons are set by updateChatCount.
        chatGroup.setOnCheckedChangeListener(player);
        chatList = (ListView) rootView.findViewById(R.id.chatList);
    }

    public void changePlayState(Context context) {

    }

    public void drawclean() {
        duobeiNativeView.clearCanvas();
    }

    /**
     * Keeps both orientations in step. timeStr is shown exactly as given, and time becomes the
     * progress of both seek bars, so it must use the same unit as their max. SeekBar clamps values
     * outside 0..max. Because the change is not made by the user, the player's onProgressChanged
     * is called with fromUser false.
     */
    public void currentTime(String timeStr, int time) {
        landscapeCurrentTimeText.setText(timeStr);
        portraitCurrentTimeText.setText(timeStr);
        portraitSeekbar.setProgress(time);
        landscapeSeekbar.setProgress(time);
    }

    public void drawLine(ArrayList<DrawPointBean> list) {
        // Strokes from this path are always drawn in Color.RED, whatever the list holds.
        duobeiNativeView.drawLine(list, Color.RED);
    }

    /**
     * Clears the canvas before loading the new image so that old strokes do not stay over it.
     * Uri.parse throws NullPointerException when url is null.
     */
    public void slideChange(String url) {
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(Uri.parse(url));
    }

    /**
     * Performs exactly the same two steps as slideChange.
     */
    public void pptChanged(String url) {
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(Uri.parse(url));
    }

    /**
     * Loads the given image and rewinds both seek bars to 0. The time labels keep their last text.
     */
    public void playFinish(String url) {
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(Uri.parse(url));
        landscapeSeekbar.setProgress(0);
        portraitSeekbar.setProgress(0);
    }

    public void draw(List<DrawObj> list) {
        duobeiNativeView.draw(list);
    }

    public void drawText(DrawTextBean drawTextBean) {
        duobeiNativeView.drawText(drawTextBean);
    }


    /**
     * Moves both seek bars without touching the time labels; currentTime updates both together.
     */
    public void setSeekProgress(int progress) {
        landscapeSeekbar.setProgress(progress);
        portraitSeekbar.setProgress(progress);
    }

    /**
     * Only swaps the icon on both control buttons, to the play icon here and to the stop icon in
     * play(). Playback itself is not changed.
     */
    public void pause() {
        landscapeControlBtn.setBackgroundResource(R.mipmap.play);
        portraitControlBtn.setBackgroundResource(R.mipmap.play);
    }

    /**
     * Example: counts 12 and 3 produce the labels "全部聊天记录(12)" and "只看老师(3)".
     */
    public void updateChatCount(int allMsgCount, int teacherMsgCount) {
        allMsgBtn.setText(String.format("全部聊天记录(%d)", allMsgCount));
        teacherMsgBtn.setText(String.format("只看老师(%d)", teacherMsgCount));
    }

    /**
     * Only two labels exist: false gives "1.0倍速" and true gives "1.5倍速", on both speed labels.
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
     * Loads an image without clearing the canvas first, unlike slideChange.
     */
    public void setInitImageURI(String url) {
        duobeiNativeView.setImageURI(Uri.parse(url));
    }

    /**
     * Sets the duration text in both orientations and loads the first image. The current-time
     * labels and the seek bar maximum are left as they are.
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
     * Only one set of navigation and control bars is visible per orientation. Landscape also hides
     * the chat layout and the portrait speed label and gives the portrait full-screen button the
     * back icon; portrait restores all of these. Any other orientation value leaves everything
     * unchanged.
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
     * When CommonUtils.getOrientation returns true the landscape control bar is toggled, otherwise
     * the portrait one is. Only GONE and VISIBLE are swapped, so an INVISIBLE bar stays INVISIBLE.
     * The parameter shadows the field of the same name.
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
     * The chat ListView takes its rows from the given adapter. The presenter keeps no reference to
     * the adapter itself.
     */
    public void setAdapter(BaseAdapter adapter) {
        chatList.setAdapter(adapter);
    }

    /**
     * A null title keeps whatever title was shown before.
     */
    public void setCourseTitle(String title) {
        if (title != null) {
            landscapeCourseTitleText.setText(title);
        }
    }
}
