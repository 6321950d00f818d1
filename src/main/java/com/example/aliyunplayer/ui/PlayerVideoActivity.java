/*
 * Plays one video from a URL passed in the launching intent with the Aliyun VOD player, drawing it
 * on a SurfaceView and driving a seek bar, time labels, play/pause, speed, delete and fullscreen
 * controls. onCreate reads the intent extras, initViews binds the views and creates the player,
 * and playVideo then configures the player, registers the player and control listeners and starts
 * asynchronous preparation. Progress is shown by a handler loop in which updateProgress reads the
 * player and schedules itself again one second later. The shared flags isCompleted and inSeek
 * decide whether the bar follows the player or keeps its own position. Lifecycle callbacks pause
 * on stop, resume on resume, and stop and release the player on destroy.
 */
package com.example.aliyunplayer.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.blankj.utilcode.util.LogUtils;
import com.example.Views.ConfirmDialog;
import com.example.Views.IconFontTextView;
import com.example.aliyunplayer.db.dao.DownloadDao;
import com.example.util.TimeFormatter;
import com.fenvatec.zhiyeyishi.Activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * initViews must run before playVideo, because playVideo calls methods on the player and the
 * progressBar that initViews assigns.
 */
public class PlayerVideoActivity extends AppCompatActivity {

    /**
     * Intent extra "url"; it is wrapped as a local source and prepared in playVideo.
     */
    private String videoUrl;
    /**
     * Created in initViews and never reset to null afterwards; the lifecycle methods still check
     * for null before using it.
     */
    private AliyunVodPlayer player;
    private SurfaceView surfaceView;

    /**
     * headLayout is the bar shown in portrait and topLayout the bar shown in landscape; the
     * orientation handlers switch them and the top margin of videoLayout together.
     */
    private RelativeLayout videoLayout, headLayout, backLayout, topLayout;//顶部布局

    private SeekBar progressBar;
    private TextView currentTimeText, totalTimeText;
    private IconFontTextView downloadButton;
    /**
     * Snapshot of the player state that pausePlayback takes in onStop and resumePlayback reads in
     * onResume; it stays null until the first onStop, so the first onResume only changes the
     * button icon.
     */
    private IAliyunVodPlayer.PlayerState playerState;

    /**
     * Set by the completion callback and cleared by playVideo and by a replay; while it is true,
     * updateProgress takes the current time from the seek bar and not from the player.
     */
    private boolean isCompleted = false;
    /**
     * True from the moment a seek is sent until seek-complete, stop or completion clears it; while
     * it is true, updateProgress leaves the bar alone so that the player's old position does not
     * pull the thumb back.
     */
    private boolean inSeek = false;
    /**
     * -1 means no seek has been sent yet; otherwise it holds the wall-clock millis of the last
     * seek sent, which the one-second throttle in seekTo uses.
     */
    private long lastSeekTime = -1;

    /**
     * Every message runs updateProgress, which posts the next message, so a single message keeps a
     * one-second refresh loop going; the no-arg Handler binds to the looper of the thread that
     * constructs the activity.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            updateProgress();

        }
    };

    private String videoId;
    private String videoName;
    private String videoCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_video);
        // Missing extras come back as null; videoId is used later by the delete flow and by the
        // download lookup, and videoName becomes the title text.
        videoUrl = getIntent().getStringExtra("url");
        videoId = getIntent().getStringExtra("vid");
        videoCode = getIntent().getStringExtra("videoCode");
        videoName = getIntent().getStringExtra("name");

        // Order matters: initViews creates the player and binds progressBar, and playVideo uses
        // both right away.
        initViews();
        playVideo(videoUrl);
    }

    /**
     * Leaving the screen pauses playback and records the prior state, so onResume can decide
     * whether to resume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            LogUtils.e("onStop");
            pausePlayback();//暂停播放
        }
    }

    /**
     * The player is stopped and released before pending progress messages are dropped, so no
     * queued message can later run updateProgress against this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            cancelProgressUpdate();
        }
    }

    /**
     * This also runs on the first start, right after onCreate; at that point playerState is still
     * null, so only the icon is changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            resumePlayback();//恢复播放
        }
    }

    /**
     * Back in landscape returns to the portrait layout and keeps the screen open; in any other
     * orientation it closes the activity. Both cases consume the key by returning true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            // getScreenOrientation gives SCREEN_ORIENTATION_LANDSCAPE only for normal landscape,
            // so in reverse landscape the else branch runs and Back finishes the activity.
            if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                headLayout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
                findViewById(R.id.speed).setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                // Puts back the 40dp top margin that the landscape layout sets to 0, which leaves
                // room for headLayout.
                params.setMargins(0, dpToPx(this, 40), 0, 0);
                videoLayout.setLayoutParams(params);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 播放视频
     */
    private void playVideo(String url) {
        // Resets the overlay, completion flag, speed, cache and download settings, registers all
        // player callbacks and control handlers, and starts asynchronous preparation of url; it
        // expects initViews to have run first.
        LogUtils.e("播放地址：：" + url);
        View progressLayout = findViewById(R.id.progress_layout);
        // A black overlay hides the surface during the first preparation; the loading listener
        // later makes it transparent while rebuffering, so the last frame stays visible.
        progressLayout.setBackgroundColor(getResources().getColor(R.color.balck));
        progressLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.test_pro)).setText("");
        // A new source starts as not completed, so updateProgress reads the position from the
        // player again.
        isCompleted = false;
        LogUtils.e("ldddd-initVideoPlayer-------isCompleted--" + isCompleted + "----inSeek-" + inSeek);
        // The secret image path lives in the app's private files dir and is handed to the download
        // config below.
        String secretImagePath = getFilesDir().getAbsolutePath() + "/encryptedApp.dat";
        LogUtils.e("------------secretImagePath-----------");

        // Speed goes back to 1.0 and the label to "倍速", the label that the speed button's cycle
        // treats the same as "1.0x".
        player.setPlaySpeed(1.0f);
        player.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        ((TextView) findViewById(R.id.speed)).setText("倍速");
        //判断是否横屏，横屏的情况下就显示倍速
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The speed control is offered only in landscape; onConfigurationChanged keeps this
            // rule when the orientation changes later.
            findViewById(R.id.speed).setVisibility(View.GONE);
        } else {
            findViewById(R.id.speed).setVisibility(View.VISIBLE);
        }

        // Any earlier playback is stopped before the new source is prepared.
        if (player != null) {
            player.stop();
        }
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
        }

        // The config is set on the shared download manager instance, the same one that
        // findDownloadingMedia later queries.
        AliyunDownloadConfig downloadConfig = new AliyunDownloadConfig();
        downloadConfig.setSecretImagePath(secretImagePath);
        downloadConfig.setDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yingBase/save/");
        downloadConfig.setMaxNums(3);
        AliyunDownloadManager.getInstance(this).setDownloadConfig(downloadConfig);

        //设置播放缓存
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvatec/save_cache";
        // Enables the play cache in fenvatec/save_cache. 60 * 60 = 3600 is passed as the duration
        // limit and 300 as the size limit.
        player.setPlayingCache(true, filePath, 60 * 60, 300);
        //自动播放
        player.setAutoPlay(true);

        // Rebuffering shows the overlay on a transparent background with a percent text, and
        // onLoadEnd hides it again, restoring the black background and clearing the text for the
        // next preparation.
        player.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                LogUtils.e("lll----开始缓冲");
                View progressLayout = findViewById(R.id.progress_layout);
                progressLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadEnd() {
                LogUtils.e("lll----缓冲结束");
                View progressLayout = findViewById(R.id.progress_layout);
                progressLayout.setBackgroundColor(getResources().getColor(R.color.balck));
                ((TextView) findViewById(R.id.test_pro)).setText("");
                progressLayout.setVisibility(View.GONE);
                LogUtils.e("lll----缓冲结束11111");
            }

            @Override
            public void onLoadProgress(int percent) {
                // The percent is written into the overlay text that onLoadEnd later clears.
                LogUtils.e("lll----缓冲进度" + percent);
                ((TextView) findViewById(R.id.test_pro)).setText(percent + "%");
            }
        });
        //下载按钮初始化
        downloadButton = (IconFontTextView) findViewById(R.id.btn_download_video);
        // The button shows a delete drawable; its text is the delete string in a transparent
        // color, so it is invisible but still serves as the marker that the click handler compares
        // against.
        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        downloadButton.setText(getResources().getString(R.string.delete));
        downloadButton.setTextColor(getResources().getColor(R.color.transparent));
        downloadButton.setBackground(getResources().getDrawable(R.drawable.delete));

        final ImageView startPauseButton = (ImageView) findViewById(R.id.start_pause);

        // The URL is prepared as a local source; autoplay was switched on above, so playback
        // begins once preparation is done, without a start call.
        AliyunLocalSource.AliyunLocalSourceBuilder sourceBuilder = new AliyunLocalSource.AliyunLocalSourceBuilder();
        sourceBuilder.setSource(url);
        AliyunLocalSource source = sourceBuilder.build();
        player.prepareAsync(source);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text set above is the delete string and nothing shown changes it, so a tap
                // opens the confirmation dialog.
                String downloaded = ((IconFontTextView) view).getText().toString().trim();
                if (getResources().getString(R.string.delete).equals(downloaded)) {
                    new ConfirmDialog(PlayerVideoActivity.this).init()
                            .setTitle(getResources().getString(R.string.app_tip))
                            .setMessage("确定删除此项视频？")
                            .setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On confirm, the stored record is removed through the DAO
                                    // first, then any matching task in the download manager, and
                                    // the button is hidden so it cannot be used twice.
                                    deleteDownload(videoId);
                                    AliyunDownloadMediaInfo downloadInfo = findDownloadingMedia(videoId);
                                    if (downloadInfo != null) {
                                        AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(PlayerVideoActivity.this);
                                        if (downloadManager != null) {
                                            downloadManager.removeDownloadMedia(downloadInfo);
                                        }
                                    }
                                    downloadButton.setVisibility(View.GONE);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        });

        startPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on the player state: Started pauses, Paused resumes and
                // Completed replays; any other state, such as one during preparation, leaves the
                // tap with no effect.
                IAliyunVodPlayer.PlayerState state = player.getPlayerState();
                LogUtils.e("ldddd----" + state);
                if (state == IAliyunVodPlayer.PlayerState.Started) {
                    player.pause();
                    startPauseButton.setImageResource(R.drawable.play);
                } else if (state == IAliyunVodPlayer.PlayerState.Paused) {
                    player.resume();
                    startPauseButton.setImageResource(R.drawable.pause);
                } else if (state == IAliyunVodPlayer.PlayerState.Completed) {
                    isCompleted = false;
                    // After a replay the player seeks to the bar position, which is 0 after
                    // completion unless the user dragged it. For example, a drag to 30000 after
                    // the end makes the replay start at 30000 in the player's position units.
                    player.replay();
                    player.seekTo(progressBar.getProgress());
                    startPauseButton.setImageResource(R.drawable.pause);
                    LogUtils.e("ldddd----" + state);
                }
            }
        });

        // Only the release of a drag seeks; progress changes and touch starts are just logged.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtils.e("ldddd--onProgressChanged-------isCompleted--" + isCompleted + "----inSeek-" + inSeek + "-------progress---" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtils.e("ldddd---开始拖拽");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.e("ldddd--onStopTrackingTouch-------isCompleted--" + isCompleted + "----inSeek-" + inSeek + "-------progress---" + seekBar.getProgress());
                if (player != null) {
                    // The seek may be dropped by the one-second throttle in seekTo. inSeek is set
                    // there only for a seek actually sent, whose seek-complete callback clears it.
                    seekTo(seekBar.getProgress());
                    // After completion, inSeek is cleared right away, so the next updateProgress
                    // runs and, with isCompleted set, shows the dragged bar position and the
                    // matching time.
                    if (isCompleted) {
                        inSeek = false;
                    }
                }
            }
        });
        //监听准备完成
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                LogUtils.e("准备完成触发");

            }
        });
        // The first frame hides the loading overlay, switches the icon to pause and calls
        // updateProgress, which starts the one-second refresh loop.
        player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                LogUtils.e("准备完成触发");
                findViewById(R.id.progress_layout).setVisibility(View.GONE);
                startPauseButton.setImageResource(R.drawable.pause);
                updateProgress();
            }
        });


        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra, String errorMsg) {
                LogUtils.e("lddd--播放---+" + what + ",--" + extra + ",,;;;" + errorMsg);
                String msg = errorMsg;
                // These three error codes get a fixed message asking the user to play the video
                // again; every other code shows the player's own message.
                if (what == 4002 || what == 4017 || what == 4012) {
                    msg = "视频播放失败，请重新播放视频";
                }

                // Both dialog buttons have empty handlers here, so the dialog only reports the
                // error and playback is not retried.
                new ConfirmDialog(PlayerVideoActivity.this)
                        .init()
                        .setTitle(getResources().getString(R.string.app_tip))
                        .setMessage(msg)
                        .setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();

            }
        });
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                LogUtils.e("lddd--播放---+正常");
                LogUtils.e("ldddd--setOnCompletionListener播放完成-------isCompleted--" + isCompleted + "----inSeek-" + inSeek);
                // Set completed before refreshing, so updateProgress shows the bar position and
                // not the player's end position. The bar goes back to the start, so a replay
                // without a drag starts over.
                isCompleted = true;
                inSeek = false;
                progressBar.setProgress(0);
                startPauseButton.setImageResource(R.drawable.play);
                LogUtils.e("ldddd--setOnCompletionListener播放完成-------isCompleted--" + isCompleted + "----inSeek-" + inSeek);
                updateProgress();
            }
        });

        // Clearing inSeek lets the refresh loop read the player's position again on its next tick.
        player.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                inSeek = false;
                LogUtils.e("ldddd---拖拽完成");
                LogUtils.e("ldddd--setOnSeekCompleteListener拖拽完成-------isCompleted--" + isCompleted + "----inSeek-" + inSeek);

            }
        });


        // A stop shows the play icon and clears inSeek, so the refresh loop does not stay
        // suspended waiting on a seek.
        player.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                startPauseButton.setImageResource(R.drawable.play);
                inSeek = false;
            }
        });
        player.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String s) {

            }

            @Override
            public void onChangeQualityFail(int i, String s) {

            }
        });

        // The label cycles "倍速" or "1.0x" to 1.25, "1.25x" to 1.5, and "1.5x" to 1.0. Any other
        // label keeps val at 1.0 and leaves the text unchanged.
        findViewById(R.id.speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String speed = ((TextView) view).getText().toString();

                float val = 1.0f;
                switch (speed) {
                    case "1.25x":
                        // The current label names the speed in use, so a tap on "1.25x" moves to
                        // the next step, 1.5.
                        val = 1.5f;
                        ((TextView) findViewById(R.id.speed)).setText("1.5x");
                        LogUtils.e("lspeed---1.5");
                        break;
                    case "1.5x":
                        ((TextView) findViewById(R.id.speed)).setText("1.0x");
                        LogUtils.e("lspeed---1");
                        val = 1.0f;
                        break;
                    case "1.0x":
                    case "倍速":
                        ((TextView) findViewById(R.id.speed)).setText("1.25x");
                        LogUtils.e("lspeed---1.25");
                        val = 1.25f;
                        break;
                }
                // The speed is set on every tap, including the 1.0 default when the label matched
                // no case.
                player.setPlaySpeed(val);
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Binds the layouts and controls, sets the portrait layout as the start state, creates the
        // player and wires the surface, fullscreen and tap handlers; it must run before playVideo.
        videoLayout = (RelativeLayout) findViewById(R.id.layout_video);
        headLayout = (RelativeLayout) findViewById(R.id.head);
        backLayout = (RelativeLayout) findViewById(R.id.back);
        topLayout = (RelativeLayout) findViewById(R.id.top_rel);


        // The screen opens in the portrait layout: the landscape bar is hidden and the head bar
        // shown.
        topLayout.setVisibility(View.GONE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headLayout.setVisibility(View.VISIBLE);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        ((TextView) findViewById(R.id.video_title)).setText(videoName);

        // This button acts only in normal landscape, where it returns to portrait and shows the
        // enlarge icon; in every other orientation a tap does nothing.
        View backFullScreen = findViewById(R.id.back_full);
        ImageView full = (ImageView) findViewById(R.id.fullscreen);
        backFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    headLayout.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                    params.setMargins(0, dpToPx(PlayerVideoActivity.this, 40), 0, 0);
                    videoLayout.setLayoutParams(params);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    full.setImageDrawable(getResources().getDrawable(R.drawable.enlarge));
                    return;
                }
            }
        });
        final RelativeLayout bottomMenu = (RelativeLayout) findViewById(R.id.layout_bottoms);
        // The player is created here and not in playVideo, so the surface callback and the
        // lifecycle methods can reach it as soon as this method returns.
        player = new AliyunVodPlayer(this);
        // From normal landscape a tap goes back to portrait. From any other orientation, including
        // reverse landscape, it removes the top margin, shows the landscape bar and requests
        // landscape.
        full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    headLayout.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                    params.setMargins(0, dpToPx(PlayerVideoActivity.this, 40), 0, 0);
                    videoLayout.setLayoutParams(params);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    full.setImageDrawable(getResources().getDrawable(R.drawable.enlarge));
                    return;
                }

                headLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                videoLayout.setLayoutParams(params);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                full.setImageDrawable(getResources().getDrawable(R.drawable.shrink));

            }
        });
        // The player draws on the holder only once the surface exists, and it is told about every
        // size change, such as the resize that onConfigurationChanged applies after rotation.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                player.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        // A tap on the video toggles the bottom controls; in normal landscape the top bar is
        // toggled too, and each one flips on its own.
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomMenu.getVisibility() == View.VISIBLE) {
                    bottomMenu.setVisibility(View.GONE);
                } else {
                    bottomMenu.setVisibility(View.VISIBLE);
                }
                if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    if (topLayout.getVisibility() == View.VISIBLE) {
                        topLayout.setVisibility(View.GONE);
                    } else {
                        topLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // Bound last; playVideo and updateProgress depend on these three views being set.
        progressBar = (SeekBar) findViewById(R.id.progress);
        currentTimeText = (TextView) findViewById(R.id.current);
        totalTimeText = (TextView) findViewById(R.id.total);


    }

    /**
     * 获取当前屏幕方向
     */
    private int getScreenOrientation() {
        // The natural orientation is inferred from the current rotation and pixel size: for a
        // portrait-native phone, rotation 90 with width greater than height takes the first branch
        // and gives LANDSCAPE. For a landscape-native tablet, rotation 0 with width greater than
        // height takes the second branch and also gives LANDSCAPE.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            // A portrait-native device maps 0, 90, 180 and 270 to portrait, landscape, reverse
            // portrait and reverse landscape.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            // A landscape-native device, or a square one (where neither side is greater), maps the
            // same rotations shifted by a quarter turn.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    /**
     * Switches between the two layouts: portrait gets a 40dp top margin, a 200dp-high video and
     * the system bars shown, and landscape gets a fullscreen video with no margin and the system
     * bars hidden. The overlay is sized like the surface so it always covers it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            headLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            params.setMargins(0, dpToPx(this, 40), 0, 0);
            videoLayout.setLayoutParams(params);

            // Clearing the fullscreen flag and the system UI flags brings the status and
            // navigation bars back in portrait.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //退出全屏

            surfaceView.setSystemUiVisibility(0); //恢复底部
            findViewById(R.id.speed).setVisibility(View.GONE);
            ViewGroup.LayoutParams ps = surfaceView.getLayoutParams();
            // Surface and overlay both get 200dp, so the loading overlay stays exactly over the
            // video.
            ps.height = dpToPx(this, 200);
            ps.width = ViewGroup.LayoutParams.MATCH_PARENT;
            surfaceView.setLayoutParams(ps);

            RelativeLayout layout = (RelativeLayout) findViewById(R.id.progress_layout);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = dpToPx(this, 200);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layout.setLayoutParams(layoutParams);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            headLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            videoLayout.setLayoutParams(params);

            // In landscape the window goes fullscreen and the surface asks to hide the navigation
            // and status bars.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏

            surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN); //隐藏底部虚拟按键
            ViewGroup.LayoutParams ps = surfaceView.getLayoutParams();
            ps.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ps.width = ViewGroup.LayoutParams.MATCH_PARENT;
            surfaceView.setLayoutParams(ps);

            RelativeLayout layout = (RelativeLayout) findViewById(R.id.progress_layout);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layout.setLayoutParams(layoutParams);
            // The speed control appears only in landscape, the same rule that playVideo applies at
            // start.
            findViewById(R.id.speed).setVisibility(View.VISIBLE);

        }
    }

    /**
     * 根据手机分辨率dp转px
     */
    private int dpToPx(Context context, float dpValue) {
        // Converts dp to pixels with the display density and truncates toward zero; at density
        // 2.625, 40dp gives 105px and 200dp gives 525px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Refreshes the times, buffer and bar from the player unless a seek is in flight, then always
     * schedules the next tick; the player values are cast to int because the SeekBar works with
     * int.
     */
    private void updateProgress() {
        LogUtils.e("ldddd拖拽----showVideoProgressInfo");
        // While a seek is in flight the player may still report the old position, so this tick
        // skips reading it.
        if (player != null && !inSeek) {
            int duration = (int) player.getDuration();
            int currentPosition = (int) player.getCurrentPosition();
            totalTimeText.setText(TimeFormatter.format(duration));
            int bufferPosition = player.getBufferingPosition();
            //设置当前时间
            if (isCompleted) {//如果是已完成
                // After completion, the bar position is the source of truth: 0 right after the
                // end, or wherever the user dragged it.
                currentPosition = progressBar.getProgress();
                currentTimeText.setText(TimeFormatter.format(currentPosition));

            } else {
                //设置当前时间
                currentTimeText.setText(TimeFormatter.format(currentPosition));
            }
            // The bar's maximum is the duration, so progress and buffer position share the
            // player's time units.
            LogUtils.e("lddddd拖拽----showVideoProgressInfoELSE----inSeek--" + inSeek + "----curPosition---" + currentPosition
                    + "---格式转换---" + TimeFormatter.format(currentPosition));
            //进度条的最大进度为视频最大时长
            progressBar.setMax(duration);
            //设置当前缓冲进度
            progressBar.setSecondaryProgress(bufferPosition);
            //视频当前的播放位置
            progressBar.setProgress(currentPosition);
        } else {
            LogUtils.e("lddddddd拖拽----showVideoProgressInfoELSE----" + inSeek);
        }
        // The next tick is scheduled even when the update was skipped, so the loop keeps going
        // through seeks.
        scheduleProgressUpdate();
    }


    /**
     * 1000毫秒后发送消息，用于更新视频进度
     */
    private void scheduleProgressUpdate() {
        // Dropping any pending tick first keeps at most one in the queue, so calls from the first
        // frame, completion and the handler do not stack parallel loops.
        progressHandler.removeMessages(0);
        progressHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 取消通知更新视频进度
     */
    private void cancelProgressUpdate() {
        progressHandler.removeMessages(0);
    }

    /**
     * 调整滚动条至指定位置，两次跳转间隔需大于1000毫秒
     */
    private void seekTo(int progress) {
        // Seeks at most once per second: the first seek is always sent, and later ones only when
        // more than 1000ms have passed. For example, releases at 0ms, 800ms and 1500ms send, drop
        // and send, and exactly 1000ms is dropped.
        if (player != null) {
            LogUtils.e("lddddd-----拖拽----seekTo----inSeek--" + inSeek + "----position---" + progress);
            if (lastSeekTime < 0) {
                lastSeekTime = System.currentTimeMillis();
                inSeek = true;
                player.seekTo(progress);
                LogUtils.e("lddddd-----拖拽111----seekTo----inSeek--" + inSeek + "----position---" + progress);
            } else {
                long now = System.currentTimeMillis();
                // inSeek is set only when a seek is actually sent, so a dropped request does not
                // pause the refresh loop.
                if (now - lastSeekTime > 1000) {
                    inSeek = true;
                    player.seekTo(progress);
                    LogUtils.e("lddddd-----拖拽222----seekTo----inSeek--" + inSeek + "----position---" + progress);
                    lastSeekTime = now;
                }
            }
        }
    }

    /**
     * Copies an asset path to destDir, recursing into entries. A path that lists one or more
     * entries is treated as a directory and created with mkdirs, and a path with none is opened as
     * a file and copied in 1KB chunks. Any exception is caught and logged, so the caller gets no
     * error.
     */
    public static void copyAssets(Context context, String assetDir, String destDir) {
        try {
            String[] files = context.getAssets().list(assetDir);
            if (files.length > 0) {
                new File(destDir).mkdirs();
                for (String file : files) {
                    copyAssets(context, assetDir + "/" + file, destDir + "/" + file);
                }
            } else {
                InputStream in = context.getAssets().open(assetDir);
                FileOutputStream out = new FileOutputStream(new File(destDir));
                byte[] buff = new byte[1024];
                int len;
                while ((len = in.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }
                out.flush();
                in.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("0000000" + e.toString());
        }
    }


    /**
     * 恢复播放
     */
    private void resumePlayback() {
        ((ImageView) findViewById(R.id.start_pause)).setImageResource(R.drawable.pause);
        // Paused resumes and Started calls start; any other state, including null before the first
        // stop, only changes the icon. Because the state was saved before pausing, a video the
        // user had paused before leaving resumes as well.
        if (playerState == IAliyunVodPlayer.PlayerState.Paused) {
            LogUtils.e("状态：：Paused--resume");
            player.resume();
        } else if (playerState == IAliyunVodPlayer.PlayerState.Started) {
            LogUtils.e("状态：：Paused--start");
            player.start();
        }
    }

    /**
     * 暂停播放
     */
    private void pausePlayback() {
        ((ImageView) findViewById(R.id.start_pause)).setImageResource(R.drawable.play);
        // The state is read before pause is called, so it records what the user had at the moment
        // of leaving, such as Started if the video was playing.
        playerState = this.player.getPlayerState();

        // Only a playing player is paused; other states are left as they are.
        if (this.player.isPlaying()) {
            LogUtils.e("状态：：Paused--pause");
            player.pause();
        }
    }

    /**
     * 删除下载
     */
    private void deleteDownload(String vid) {
        // Removes the stored download record for this vid through the DAO; the download manager's
        // task is handled separately by the caller.
        new DownloadDao(this).delete(vid);
    }

    /**
     * 获取下载任务
     */
    private AliyunDownloadMediaInfo findDownloadingMedia(String vid) {
        // Scans the manager's current downloading list and keeps the index of the last entry whose
        // vid matches; with no match the index stays -1 and null is returned.
        int position = -1;
        List<AliyunDownloadMediaInfo> downloadingMedias = AliyunDownloadManager.getInstance(this).getDownloadingMedias();

        for (int i = 0; i < downloadingMedias.size(); i++) {
            if (vid.equals(downloadingMedias.get(i).getVid())) {
                position = i;
            }
        }
        if (position == -1 || position > downloadingMedias.size() - 1) {
            return null;
        }
        return downloadingMedias.get(position);

    }
}
