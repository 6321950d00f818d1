/*
 * Shows how many of this app's videos are downloaded in each section and how many are still
 * downloading, along with phone storage, and opens a section's list screen when its row is tapped.
 * onCreate parses a JSON data extra into a JumpBean once, keeping the app id and, per section, a
 * has-flag and a free-flag. Every onResume calls updateDownloadViews, which restarts a one-second
 * storage timer, finds the views, counts records through DownloadDao and sets visibility. onPause
 * and onDestroy cancel the timer, and it is also cancelled when all four counts are zero.
 */
package com.example.aliyunplayer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.example.Bean.JumpBean;
import com.example.aliyunplayer.db.dao.DownloadDao;
import com.example.video.util.StorageUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.fenvatec.zhiyeyishi.Activity.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.db.table.DbModel;

/**
 * 下载管理：显示已下载、下载中的视频数量和手机存储空间
 */
public class DownloadManagerActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout downloadedLayout;
    private LinearLayout downloadingLayout;
    private RelativeLayout finishLayout;
    private TextView sizeText;
    private TextView countText;
    private TextView headerText;
    private LinearLayout showCuotiLayout, showKaodianLayout, showZhentiLayout;
    private TextView downloadingCountText;
    private TextView cuotiCountText;
    private TextView kaodianCountText;
    private TextView zhentiCountText;
    private TextView cuotiLabel;
    private TextView zhentiLabel;
    private TextView kaodianLabel;
    private LinearLayout downloadingEntryLayout, kaodianLayout, cuotiLayout, zhentiLayout;
    private RelativeLayout emptyLayout;
    /**
     * Created in onCreate and queried on each resume for per-section counts and the task list, and
     * on each section tap for that section's level.
     */
    private DownloadDao downloadStore;
    /**
     * The app id from the jump data. It is the objectId filter in every DownloadDao query and the
     * objectID extra in every outgoing intent.
     */
    private int appId;
    /**
     * A has-flag enables its section only when it equals 1; any other value hides the row without
     * querying.
     */
    private int hasSpeakPoint;
    private int hasSpeakError, hasSprintOldExam;
    /**
     * The free-flags are used only as the per extra sent with the matching section.
     */
    private int isFreeSpeakPoint;
    private int isFreeSpeakError, isFreeSprintOldExam;
    private JumpBean jumpBean;
    // 定时器
    private Timer refreshTimer;
    // 内存信息
    private TextView memoryInfoText;
    private ProgressBar storageProgressBar;
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        // The whole launch payload arrives as one JSON string under the key data and is parsed
        // once here.
        String data = getIntent().getStringExtra("data");
        LogUtils.e("data::前端跳转：：" + data);
        downloadStore = new DownloadDao(this);
        jumpBean = new Gson().fromJson(data, JumpBean.class);
        appId = jumpBean.getAppID();
        JumpBean.Free isFree1 = jumpBean.getIsFree();
        LogUtils.e("isfree" + isFree1);
        // getIsFree and getHasType both return a JumpBean.Free holding one int per section, so the
        // three values are copied out field by field.
        isFreeSpeakError = isFree1.getSpeakError();
        isFreeSpeakPoint = isFree1.getSpeakPoint();
        isFreeSprintOldExam = isFree1.getSprintOldExam();
        JumpBean.Free hasType = jumpBean.getHasType();
        hasSpeakError = hasType.getSpeakError();
        hasSpeakPoint = hasType.getSpeakPoint();
        hasSprintOldExam = hasType.getSprintOldExam();
        LogUtils.e("data:::speakError:" + hasSpeakError + ";speakPoint:" + hasSpeakPoint + ";sprintOldExam:" + hasSprintOldExam);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts and views are rebuilt on every resume, so coming back from a list screen shows
        // current numbers.
        updateDownloadViews();

    }

    //页面不可见时停止刷新定时器，onResume 时重新开始
    @Override
    protected void onPause() {
        super.onPause();
        // refreshTimer is not null here, because onResume, which always runs before onPause,
        // creates it.
        refreshTimer.cancel();
    }

    private void updateDownloadViews() {
        // 定时器 读取SD信息
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        TimerTask refreshTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs its task on its own background thread, so view updates are posted to
                // the UI thread. This method itself runs on the UI thread, so the first posted
                // tick waits until it returns; by then memoryInfoText and storageProgressBar have
                // been found below.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 可用内存MB
                        String availableSpace =StorageUtils.getAvailableSize( DownloadManagerActivity.this);
                        // 总内存GB
                        String totalSpace =StorageUtils.getTotalSize( DownloadManagerActivity.this);
                        StorageUtils.getUsedPercent( DownloadManagerActivity.this);
                        //手机内存小于100M时提示
                        if (availableSpace != null && availableSpace.length() > 0 && (availableSpace.contains("MB") || availableSpace.contains("GB"))) {
                            // Drops the unit, e.g. 85.3MB becomes 85.3.
                            String availableNumber = availableSpace.substring(0, availableSpace.length() - 2);
                            // Only an MB value under 100 warns: 85.3MB shows the toast, while
                            // 0.5GB does not. The toast repeats on every tick, once a second,
                            // while space stays low.
                            if (availableSpace.substring(availableSpace.length() - 2, availableSpace.length()).equals("MB")&& Double.valueOf(availableNumber) < 100d){
                                ToastUtils.showShort("您的手机内存已不足100M，无法继续缓存视频");
                            }
                            memoryInfoText.setText("手机存储:总空间" + totalSpace + "/剩余" + availableSpace);

                            double ratio =  StorageUtils.getStorageRatio( DownloadManagerActivity.this);
                            // Truncates, e.g. a ratio of 0.734 becomes 73.
                            int usedPercent = (int) (ratio * 100);
                            storageProgressBar.setProgress(usedPercent);
                        }

                    }
                });
            }
        };
        // First run at once, then every 1000 ms until cancelled.
        refreshTimer.schedule(refreshTimerTask, 0, 1000);

        // Views are looked up again on every resume, and these lookups must come before the counts
        // below, which write into them.
        finishLayout = (RelativeLayout) findViewById(R.id.finish);
        downloadingLayout = (LinearLayout) findViewById(R.id.downloading_layout);
        downloadedLayout = (LinearLayout) findViewById(R.id.downloaded_layout);
        showKaodianLayout = (LinearLayout) findViewById(R.id.show_iskaodian);
        showZhentiLayout = (LinearLayout) findViewById(R.id.show_iszhenti);
        downloadingEntryLayout = (LinearLayout) findViewById(R.id.downloading);
        showCuotiLayout = (LinearLayout) findViewById(R.id.show_iscuoti);
        kaodianLayout = (LinearLayout) findViewById(R.id.kaodian);
        zhentiLayout = (LinearLayout) findViewById(R.id.zhenti);
        cuotiLayout = (LinearLayout) findViewById(R.id.cuoti);
        downloadingCountText = (TextView) findViewById(R.id.text_downloading);
        kaodianLabel = (TextView) findViewById(R.id.text_kaodian);
        zhentiLabel = (TextView) findViewById(R.id.text_zhenti);
        cuotiLabel = (TextView) findViewById(R.id.text_cuoti);
        kaodianCountText = (TextView) findViewById(R.id.text_kaodian_xiaz);
        zhentiCountText = (TextView) findViewById(R.id.text_zhenti_xiaz);
        cuotiCountText = (TextView) findViewById(R.id.text_cuoti_xiaz);
        memoryInfoText = (TextView) findViewById(R.id.neicuntv);
        emptyLayout = (RelativeLayout) findViewById(R.id.video_empty);
        storageProgressBar = (ProgressBar) findViewById(R.id.aviable_pro);
        kaodianLayout.setOnClickListener(this);
        downloadingEntryLayout.setOnClickListener(this);
        zhentiLayout.setOnClickListener(this);
        cuotiLayout.setOnClickListener(this);

        // A count stays 0 when its section's has-flag is not 1, and that 0 feeds the empty check
        // below.
        int speakErrorCount = 0;
        int speakPointCount = 0;
        int sprintOldExamCount = 0;
        // Type 1 is counted for the cuoti row, 0 for kaodian and 2 for zhenti. onClick sends the
        // same codes as the type extra, so each row's count and its list screen use the same
        // records.
        if (hasSpeakError == 1) {
            speakErrorCount = countDownloads(1, appId);
            if (speakErrorCount > 0) {
                cuotiCountText.setText(speakErrorCount + "个视频");
                cuotiLayout.setVisibility(View.VISIBLE);
            } else {
                showCuotiLayout.setVisibility(View.GONE);
                cuotiLayout.setVisibility(View.GONE);
            }

        } else {
            showCuotiLayout.setVisibility(View.GONE);
            cuotiLayout.setVisibility(View.GONE);
        }
        if (hasSpeakPoint == 1) {
            speakPointCount = countDownloads(0, appId);
            if (speakPointCount > 0) {
                kaodianCountText.setText(speakPointCount + "个视频");
                kaodianLayout.setVisibility(View.VISIBLE);
            } else {
                kaodianLayout.setVisibility(View.GONE);
            }
        } else {
            kaodianLayout.setVisibility(View.GONE);
        }
        if (hasSprintOldExam == 1) {
            sprintOldExamCount = countDownloads(2, appId);
            if (sprintOldExamCount > 0) {
                zhentiCountText.setText(sprintOldExamCount + "个视频");
                zhentiLayout.setVisibility(View.VISIBLE);
            } else {
                zhentiLayout.setVisibility(View.GONE);
            }
        } else {
            zhentiLayout.setVisibility(View.GONE);
        }

        // All tasks for this app; those whose vid appears in the saved-vid string count as
        // finished and are subtracted, and what is left is the number still downloading.
        List<DbModel> allTasks = downloadStore.getRecords(appId);
        int downloadingCount = allTasks == null ? 0 : allTasks.size();
        String verifiedVideoIdStr = DownloadedActivity.getSavedVideoVids(this);
        if (allTasks != null && allTasks.size() > 0) {
            for (int i = 0; i < allTasks.size(); i++) {
                DbModel task = allTasks.get(i);
                // The match is a substring test on the saved string. For example, 5 tasks of which
                // 3 have vids found in that string leave downloadingCount at 2.
                if (verifiedVideoIdStr.contains(task.getString("vid"))) {
                    downloadingCount--;
                }
            }
        }
        LogUtils.e("numE:" + speakErrorCount + ";numO:" + sprintOldExamCount + ";numP:" + speakPointCount + ";numD:" + downloadingCount);

        // With nothing downloaded and nothing downloading, the storage timer stops and only the
        // empty view remains. The next resume restarts the timer and checks again.
        if (speakErrorCount <= 0 && sprintOldExamCount <= 0 && speakPointCount <= 0&&downloadingCount <= 0) {
            refreshTimer.cancel();
            emptyLayout.setVisibility(View.VISIBLE);
            LogUtils.e("numE:" + speakErrorCount + ";numO:" + sprintOldExamCount + ";numP:" + speakPointCount + ";numD:" + downloadingCount+"visible::"+emptyLayout.getVisibility());
            memoryInfoText.setVisibility(View.GONE);
            storageProgressBar.setVisibility(View.GONE);
            downloadingLayout.setVisibility(View.GONE);
            downloadedLayout.setVisibility(View.GONE);
        } else {
            LogUtils.e("numE:" + speakErrorCount + ";numO:" + sprintOldExamCount + ";numP:" + speakPointCount + ";numD:" + downloadingCount);
            emptyLayout.setVisibility(View.GONE);
            // The downloaded block shows if any single section has videos, even when the others
            // are hidden.
            if (speakErrorCount > 0 || sprintOldExamCount > 0 || speakPointCount > 0) {
                downloadedLayout.setVisibility(View.VISIBLE);
            } else {
                downloadedLayout.setVisibility(View.GONE);
            }
            if (downloadingCount > 0) {
                downloadingCountText.setText(downloadingCount + "个视频");
                downloadingLayout.setVisibility(View.VISIBLE);
            } else {
                downloadingLayout.setVisibility(View.GONE);
            }
            memoryInfoText.setVisibility(View.VISIBLE);
            storageProgressBar.setVisibility(View.VISIBLE);
        }
        // Registered again on each resume; this replaces the previous listener.
        finishLayout.setOnClickListener(this);
    }

    private int countDownloads(int type, int objectId) {
        // A null result from the DAO counts as zero.
        List<DbModel> tasks = downloadStore.findByTypeAndObjectId(type, objectId);
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to the GrowingIO agent before handling it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.downloading:
                // The downloading row opens DownloadedActivity with type 2 and the app id.
                Intent intent = new Intent(this, DownloadedActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("objectID", appId);
                startActivity(intent);
                break;
            case R.id.kaodian:
                Intent intent1 = new Intent(this, KnowledgeDownloadingActivity.class);
                intent1.putExtra("type", 0);
                intent1.putExtra("objectID", appId);
                putFunction(intent1, "SpeakPoint", kaodianLabel);
                intent1.putExtra("per", isFreeSpeakPoint);
                startActivity(intent1);
                break;
            case R.id.zhenti:
                Intent intent2 = new Intent(this, KnowledgeDownloadingActivity.class);
                intent2.putExtra("type", 2);
                intent2.putExtra("objectID", appId);
                putFunction(intent2, "SprintOldExam", zhentiLabel);
                intent2.putExtra("per", isFreeSprintOldExam);
                startActivity(intent2);
                break;
            case R.id.cuoti:
                Intent intent3 = new Intent(this, KnowledgeDownloadingActivity.class);
                intent3.putExtra("type", 1);
                intent3.putExtra("objectID", appId);
                putFunction(intent3, "SpeakError", cuotiLabel);
                intent3.putExtra("per", isFreeSpeakError);
                startActivity(intent3);
                break;
        }
    }

    // KnowledgeDownloadingActivity reads these as VideoManagerActivity passes them: lists by functionName, routes by level, shows name
    private void putFunction(Intent intent, String functionName, TextView label) {
        // The name sent is the row label's text at the time of the click.
        intent.putExtra("functionName", functionName);
        intent.putExtra("name", label.getText().toString());
        // The level entry of the map is cast to Integer, so this call resolves to putExtra(String,
        // Serializable) and stores the value boxed; a null entry is stored as null instead of
        // throwing.
        intent.putExtra("level", (Integer) downloadStore.queryLevelStats(appId, functionName).get("level"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // refreshTimer is null if the activity is destroyed before its first onResume. Calling
        // Timer.cancel again after onPause has no effect.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }
}
