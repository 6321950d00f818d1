/*
 * Shows one course's video downloads in a list, merging three sources: unfinished items already in
 * the shared download manager's queue, stopped items restored from the local database, and videos
 * passed in as JSON that still need a play auth and preparation. onCreate builds this state in
 * that order, then registers a weakly held listener so that manager callbacks (prepared, start,
 * progress, stop, completion, error, wait) update the adapter rows and the stored records. The
 * start-all and stop-all bars are swapped by button clicks, by the start and stop callbacks, and
 * when database items are restored. A network watcher pauses downloads on a switch from WiFi to
 * mobile data and asks whether to resume.
 */
package com.example.aliyunplayer.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunRefreshPlayAuthCallback;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.Views.ConfirmDialog;
import com.example.aliyunplayer.db.model.DownloadRecord;
import com.example.aliyunplayer.db.dao.DownloadDao;
import com.example.aliyunplayer.util.PlayAuthProvider;
import com.fenvatec.zhiyeyishi.Activity.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.table.DbModel;

/*
 * 某科目的下载列表 一个列表ListView
 */
public class DownloadedActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * List that shows the adapter's rows, one per queued or restored download of this course.
     */
    private ListView downloadList;

    /**
     * Holds the rows shown; its count is compared with queue counts to decide which of the
     * start-all and stop-all bars to show.
     */
    private DownloadAdapter adapter;
    private RelativeLayout emptyLayout;//空页面

    /**
     * Set to this activity in onCreate so the anonymous dialog listeners can reach it.
     */
    private Context context;

    /**
     * Shared downloader instance; its queue holds downloads of every course, not just this one, so
     * the code filters by course where needed.
     */
    private AliyunDownloadManager downloadManager;

    /**
     * Started at the end of onCreate and stopped in onDestroy; its callbacks keep onWifi current.
     */
    private com.aliyun.vodplayerview.utils.NetWatchdog networkMonitor;

    /**
     * Kept so onDestroy can unregister exactly the listener object that was registered.
     */
    private AliyunDownloadInfoListener downloadInfoListener;

    /**
     * Database access for download records, saved video info and the course-to-vid mapping used by
     * isInCourse.
     */
    private DownloadDao downloadDao;


    /**
     * Course id from the "objectID" extra; defaults to 0 when absent, and is used to filter queue
     * items and load records.
     */
    private int objectId = 0;
    /**
     * Read from the "type" extra, defaulting to 0.
     */
    private int type = 0;
    /**
     * The stop-all and start-all bars are kept mutually exclusive: every place that shows one
     * hides the other.
     */
    private LinearLayout stopAllLayout;
    private LinearLayout startAllLayout;

    private LinearLayout bottomLayout;

    //true 表示本科目的视频全部在下载
    boolean downloading ;

    /**
     * Starts false and changes only in the watcher's WiFi-to-mobile and mobile-to-WiFi callbacks;
     * the start-all click reads it to decide whether to ask before using mobile data.
     */
    private boolean onWifi;
    //网络改变处理
    private AlertDialog alertDialog = null;
    private Dialog dialog = null;

    /**
     * Order matters here: views come first because initViews sets the bar visibility, the listener
     * must be registered before prepareVideos queues work so onPrepared reaches this activity, and
     * the adapter must exist before queue items, restored records or prepared items are added to
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded);
        context = this;

        Intent intent = getIntent();
        objectId = intent.getIntExtra("objectID", 0);
        type = intent.getIntExtra("type", 0);

        downloadDao = new DownloadDao(this);

        initViews();

        // A weak reference lets the manager's listener list outlive the activity without keeping
        // it alive; callbacks after collection are dropped.
        downloadInfoListener = new WeakDownloadListener(this);
        downloadManager = AliyunDownloadManager.getInstance(this);
        downloadManager.addDownloadInfoListener(downloadInfoListener);
        downloadManager.setRefreshAuthCallBack(refreshAuthCallback);

        adapter = new DownloadAdapter(this);
        downloadList.setAdapter(adapter);

        //本地下载的视频加入到列表
        //1.正在下载的视频显示状态  2. 没有下载的  列数据库查询到
        //1. 正在下载的完成了 应删除 不是列表中该科目的视频也应删除

        List<AliyunDownloadMediaInfo> downloadingMedias = downloadManager.getDownloadingMedias();
        // A copy is filtered so removals neither change the manager's own list nor disturb the
        // loop over downloadingMedias.
        List<AliyunDownloadMediaInfo> aliyunDownloadMediaInfoList=new ArrayList<>();

        aliyunDownloadMediaInfoList.addAll(downloadingMedias);

        LogUtils.e("---ldd-----" + downloadingMedias.size());

        for (int j = 0; j < downloadingMedias.size(); j++) {
            AliyunDownloadMediaInfo aliyunDownloadMediaInfo = downloadingMedias.get(j);
            LogUtils.e("--ldd---全部的---" + aliyunDownloadMediaInfo.getTitle() + "---状态---：" + aliyunDownloadMediaInfo.getStatus());
            if (aliyunDownloadMediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Complete) { //下载完成的
                // List.remove(Object) drops the first equal element, so completed items never
                // appear as rows.
                aliyunDownloadMediaInfoList.remove(aliyunDownloadMediaInfo);
                LogUtils.e("--ldd---aliyunDownloadMediaInfo---" + aliyunDownloadMediaInfo.getTitle());
            } else { //完成数据库里筛选是这个视频的
                // Unfinished items are kept only when the database maps their vid to this course;
                // e.g. with 3 queued items, 1 complete and 1 from another course, one row remains.
                boolean inCourse = downloadDao.isInCourse(objectId, aliyunDownloadMediaInfo.getVid());
                if (!inCourse) {//如果当前正在下载的不在这个科目下删除
                    aliyunDownloadMediaInfoList.remove(aliyunDownloadMediaInfo);
                    LogUtils.e("--ldd---不是这个科目的---" + aliyunDownloadMediaInfo.getTitle());
                }
            }
        }
        LogUtils.e("-ldd--筛选过后-----" + aliyunDownloadMediaInfoList.size());
        // Replaces the adapter contents with the filtered queue before database records are
        // appended by loadVideos.
        adapter.setList(aliyunDownloadMediaInfoList);
        adapter.notifyDataSetChanged();
        //本地下载视频加入到列表
        loadVideos(objectId);
        //网页要下载的视频
        prepareVideos(intent.getStringArrayExtra("videoJson"));

        //网路监听
        networkMonitor = new com.aliyun.vodplayerview.utils.NetWatchdog(this);
        // Only the WiFi-to-mobile switch has an effect on downloads; a disconnect is ignored here.
        networkMonitor.setNetChangeListener(new com.aliyun.vodplayerview.utils.NetWatchdog.NetChangeListener() {
            @Override
            public void onWifiTo4G() {
                // Checks the whole manager queue, so a running download of any course triggers the
                // pause and prompt.
                if (hasActiveDownloads()) {
                    // Stops every row this screen shows; the dialog's confirm button restarts
                    // them.
                    downloadManager.stopDownloadMedias(adapter.getList());
                    showMobileDataDialog();
                }
                onWifi = false;
            }

            @Override
            public void on4GToWifi() {
                onWifi = true;
            }

            @Override
            public void onNetDisconnected() {
            }
        });
        // Watching starts after the listener is set so the first change is delivered.
        networkMonitor.startWatch();

    }

    //将数据库中该科目未在下载队列的视频加入列表
    private void loadVideos(int courseId) {
        // This is a "*"-joined string of saved videos' vids. The contains check is a plain
        // substring test, so a vid found anywhere in the string counts as already saved.
        String savedVids = getSavedVideoVids(this);
        // Adds a row for each stored record of the course whose vid is neither in the manager
        // queue nor among the saved .mp4 files; with no records nothing is added and the bars stay
        // as initViews set them.
        List<DbModel> records = downloadDao.getRecords(courseId);
        LogUtils.e("---ldd-dataNums---" + records.size());
        if (records != null && records.size() > 0) {
            // restoredCount counts the records added from the database. It starts at -1, so it is 0
            // on the first one added.
            int restoredCount=-1;
            for (int i = 0; i < records.size(); i++) {
                AliyunDownloadMediaInfo mediaInfo = new AliyunDownloadMediaInfo();
                DbModel entity = records.get(i);
                String vid = entity.getString("vid");
                boolean isSaved = savedVids.contains(vid);

                String title = entity.getString("title");
                // Queue lookup by vid; together with isSaved this keeps a video from appearing
                // twice or being re-listed after it was saved.
                AliyunDownloadMediaInfo downloadByVid = findDownloadByVid(vid);

                LogUtils.e("ldd----" + downloadByVid + "---" + title + "---" + entity.getInt("status"));
                //如果在列表中没有当前这个item则添加
                if (downloadByVid == null && !isSaved) {
                    String quality = entity.getString("quality");
                    String savePath = entity.getString("savePath");
                    String videoName = entity.getString("title");
                    String coverUrl = entity.getString("coverUrl");
                    String format = entity.getString("format");
                    int _progress = entity.getInt("progress");
                    int _size = entity.getInt("size");
                    int _index = entity.getInt("downloadIndex");
                    int _isEncripted = entity.getInt("isEncripted");
                    long _duration = entity.getLong("duration");

                    // The media info is rebuilt field by field from the record so the manager can
                    // resume it with the same path, quality and format.
                    mediaInfo.setProgress(_progress);
                    mediaInfo.setSize(_size);
                    mediaInfo.setDownloadIndex(_index);
                    mediaInfo.setEncripted(_isEncripted);
                    mediaInfo.setDuration(_duration);
                    mediaInfo.setQuality(quality);
                    mediaInfo.setSavePath(savePath);
                    mediaInfo.setVid(vid);
                    mediaInfo.setTitle(videoName);
                    mediaInfo.setCoverUrl(coverUrl);
                    mediaInfo.setFormat(format);
                    // Every restored item starts as Stop whatever status was stored, so nothing
                    // resumes until the user starts it.
                    mediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Stop);
                    LogUtils.e("ldd-----"+videoName+"----"+entity.getInt("status"));
                    // Registers the item with the manager first and then adds the row, so later
                    // callbacks for it find a row to update.
                    addDownload(mediaInfo);
                    restoredCount++;
                    LogUtils.e("下载-----K:::"+restoredCount);
                    if (restoredCount==0){  //从数据库添加的只显示全部开始
                        // The first restored record forces the start-all bar, overriding the
                        // choice made in initViews, since restored items are all stopped.
                        startAllLayout.setVisibility(View.VISIBLE);
                        stopAllLayout.setVisibility(View.GONE);
                        LogUtils.e("----ldd---有上一次的视频：：");
                    }
                }
            }
        }
    }

    //网页给的视频记入 aliInfoNew（未缓存），在子线程取播放凭证后准备下载，准备好后由 onPrepared 开始下载
    private void prepareVideos(String[] videoJson) {
        // A null array is skipped, and a null element is skipped while the rest are still handled.
        for (int j = 0; videoJson != null && j < videoJson.length; j++) {
            if (videoJson[j] == null) {
                continue;
            }
            try {
                // Each element is an object with a "list" array plus "appID", "functionName",
                // "type" and "level"; a missing required key throws and skips the whole element,
                // including its preparation thread.
                JSONObject jsonObject = new JSONObject(videoJson[j]);
                final JSONArray list = jsonObject.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject video = list.getJSONObject(i);
                    // Each video is saved with its course data before preparation, which is what
                    // lets isInCourse later match it to this course.
                    downloadDao.saveVideo(video.getString("vid"), jsonObject.getInt("appID"), jsonObject.getString("functionName"),
                            jsonObject.getInt("type"), jsonObject.getInt("level"), video.optString("oneBook", null),
                            video.optString("twoBook", null), video.getString("title"));
                }
                // Play auths are fetched off the main thread; the final JSONArray is read by the
                // thread after the saves are done.
                new Thread() {
                    @Override
                    public void run() {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject video = list.optJSONObject(i);
                            AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                            // optString gives "" for a missing vid, and the auth is requested per
                            // video, one after another.
                            aliyunPlayAuthBuilder.setPlayAuth(PlayAuthProvider.getPlayAuth(video.optString("vid")));
                            aliyunPlayAuthBuilder.setVid(video.optString("vid"));
                            aliyunPlayAuthBuilder.setTitle(video.optString("title"));
                            // Preparation reports back through onPrepared, which calls
                            // startPreparedDownload with the available qualities.
                            downloadManager.prepareDownloadMedia(aliyunPlayAuthBuilder.build());
                        }
                    }
                }.start();
            } catch (JSONException e) {
                // A parse error only logs; earlier elements already saved and started stay in
                // effect.
                e.printStackTrace();
            }
        }
    }

    /**
     * True as soon as any item in the whole queue is Start or Wait; an empty queue gives false.
     */
    private boolean hasActiveDownloads() {
        List<AliyunDownloadMediaInfo> downloadingMedias = downloadManager.getDownloadingMedias();
        for (AliyunDownloadMediaInfo ad : downloadingMedias) {
            if (ad.getStatus() == AliyunDownloadMediaInfo.Status.Start
                    || ad.getStatus() == AliyunDownloadMediaInfo.Status.Wait) {
                return true;
            }
        }
        return false;
    }
    //由wifi转流量提示弹窗
private void showMobileDataDialog() {
    // Only one dialog exists at a time; both buttons clear the field so the next switch builds a
    // fresh one.
    if(alertDialog == null) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("网络切换为4G");
        builder.setMessage("是否继续下载？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog = null;
                dialog.dismiss();
                // Restarts every row, including ones the user had stopped before the switch.
                for (AliyunDownloadMediaInfo mediaInfo: adapter.getList()) {
                    downloadManager.startDownloadMedia(mediaInfo);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog = null;
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
    }
    // Guards against showing the same dialog twice when switches repeat while it is open.
    if(!alertDialog.isShowing()) {
        alertDialog.show();
    }
}

/**
 * Unregisters the listener and stops watching before super, so no callback or network event
 * reaches a destroyed activity.
 */
@Override
protected void onDestroy() {
    downloadManager.removeDownloadInfoListener(downloadInfoListener);
    networkMonitor.stopWatch();
    super.onDestroy();
}

/**
 * Binds the views and picks the initial bar from isAllCourseDownloading: stop-all if every item of
 * this course is active, otherwise start-all.
 */
private void initViews() {
    downloadList = (ListView) findViewById(R.id.download_list);
    RelativeLayout finishLayout = (RelativeLayout) findViewById(R.id.finish);
    stopAllLayout = (LinearLayout) findViewById(R.id.all_stop_l);
    startAllLayout = (LinearLayout) findViewById(R.id.all_start_l);
    emptyLayout = (RelativeLayout) findViewById(R.id.video_empty);
    bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

    stopAllLayout.setOnClickListener(this);
    startAllLayout.setOnClickListener(this);
    finishLayout.setOnClickListener(this);
    finishLayout.setOnClickListener(this);

    downloading = isAllCourseDownloading();
    LogUtils.e("lddd ----"+downloading );
    if (downloading){
        startAllLayout.setVisibility(View.GONE);
        stopAllLayout.setVisibility(View.VISIBLE);
    }else {
        startAllLayout.setVisibility(View.VISIBLE);
        stopAllLayout.setVisibility(View.GONE);
    }
}

/**
 * The manager calls this when a download needs a fresh auth; returning null when the provider
 * gives none leaves that download without an auth, and the quality, format and encryption flag are
 * passed back unchanged.
 */
private AliyunRefreshPlayAuthCallback refreshAuthCallback = new AliyunRefreshPlayAuthCallback() {
    @Override
    public AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean encripted) {
        LogUtils.e("下载更新参数：："+vid);
        // 下载时重新获取播放凭证，获取不到返回null
        AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = null;
        String playAuth = PlayAuthProvider.getPlayAuth(vid);
        if (playAuth == null){
            return null;
        }else {
            aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
            aliyunPlayAuthBuilder.setPlayAuth(playAuth);
            aliyunPlayAuthBuilder.setVid(vid);
            aliyunPlayAuthBuilder.setTitle(title);
            aliyunPlayAuthBuilder.setQuality(quality);
            aliyunPlayAuthBuilder.setFormat(format);
            // The builder takes the encryption flag as an int, so true maps to 1 and false to 0.
            aliyunPlayAuthBuilder.setIsEncripted(encripted ? 1 : 0);
        }
        AliyunPlayAuth aliyunPlayAuth = aliyunPlayAuthBuilder.build();
        return aliyunPlayAuth;
    }
};

/**
 * 添加一个下载项
 */
private void addDownload(AliyunDownloadMediaInfo info) {
    LogUtils.e("ldd------"+info.getStatus()+"---"+info.getTitle());
    downloadManager.addDownloadMedia(info);
    adapter.addItem(info);
}

//准备就绪后选出LD画质开始下载
private void startPreparedDownload(List<AliyunDownloadMediaInfo> infos) {
    // Chooses one quality among the prepared options and queues it unless that vid is already
    // queued.
    LogUtils.e("------准备下载：");
    // Defaults to the first option, so with no "LD" entry index 0 is downloaded.
    int qualityPosition = 0;
    LogUtils.e("------准备下载：");
    for (int i = 0; i < infos.size(); i++) {
        LogUtils.e("------准备下载：" + i + "," + infos.get(i).getSavePath() + "--------" + infos.get(i).getTitle()
                + ";;;;" + infos.get(i).getQuality());

        // A later match overwrites an earlier one, so the last "LD" entry wins; e.g. qualities FD,
        // LD, SD give position 1.
        if (infos.get(i).getQuality().equals("LD")) {
            qualityPosition = i;
        }
    }
    if (infos != null) {
        int position = qualityPosition;
        AliyunDownloadMediaInfo info = infos.get(position);
        LogUtils.e("------准备下载："+position+"-----"+info.getTitle());
        // The vid check keeps one queue entry per video even when the same video is prepared
        // again.
        AliyunDownloadMediaInfo downloadByVid = findDownloadByVid(info.getVid());
        if (downloadByVid == null) {
            // 添加视频到下载队列（和列表），添加到下载队列后才可以开始下载
            addDownload(info);
            // Started right after it is queued, then recorded in the database along with its save
            // path for later restoring and lookup.
            AliyunDownloadManager.getInstance(context).startDownloadMedia(info);

            DownloadRecord downloadRecord = new DownloadRecord(info);
            downloadDao.saveRecord(downloadRecord, 1);
            // 保存视频信息
            downloadDao.saveInfo(info.getVid(), "aliInfo", "videoSavePath", info.getSavePath());
        } else {
            LogUtils.e("------准备下载1111：");
            // An already queued video is restarted rather than added again, and the user is told
            // it is a duplicate.
            AliyunDownloadManager.getInstance(context).startDownloadMedia(downloadByVid);
            ToastUtils.showShort("您选择的视频已在下载队列，请勿重复添加");
        }
    } else {
        LogUtils.e("------准备下载2222：");
        ToastUtils.showShort("添加视频下载失败");
    }
}

/**
 * 开始下载
 * 只显示暂停
 *
 * @param info
 */
private void onDownloadStart(AliyunDownloadMediaInfo info) {
    // Refreshes the row, persists the new state, then switches to the stop-all bar when the count
    // of active items in the whole queue equals the row count.
    LogUtils.e("------开始下载2222：");
    adapter.updateItem(info);
    adapter.notifyDataSetChanged();

    //更新数据库
    DownloadRecord record = new DownloadRecord(info);
    downloadDao.updateRecord(record);

    List<AliyunDownloadMediaInfo> downloadInfo = downloadManager.getDownloadingMedias();

    // Start, Idle, Wait and Prepare all count as active; e.g. 2 rows with both Start give num 2,
    // which equals getCount.
    int num = 0;
    for (int i1 = 0; i1 < downloadInfo.size(); i1++) {
        AliyunDownloadMediaInfo.Status status = downloadInfo.get(i1).getStatus();
        if (status == AliyunDownloadMediaInfo.Status.Start
                || status == AliyunDownloadMediaInfo.Status.Idle
                || status == AliyunDownloadMediaInfo.Status.Wait
                || status == AliyunDownloadMediaInfo.Status.Prepare) {
            num += 1;
        }
    }
    if (num == adapter.getCount()) {
        startAllLayout.setVisibility(View.GONE);
        stopAllLayout.setVisibility(View.VISIBLE);
        downloading = false;
    }
}

/**
 * Each progress event rewrites the row and the stored record, so a restored record resumes from
 * the last reported progress.
 */
private void onDownloadProgress(AliyunDownloadMediaInfo info, int progress) {
    LogUtils.e("------下载进度2222：");
    adapter.updateItem(info);
    adapter.notifyDataSetChanged();

    //更新数据库
    DownloadRecord record = new DownloadRecord(info);
    downloadDao.updateRecord(record);
}

/**
 * After saving the stop, the start-all bar is shown when the number of Stop items in the queue
 * equals the row count.
 */
private void onDownloadStop(AliyunDownloadMediaInfo info) {
    LogUtils.e("------暂停下载2222：");
    adapter.updateItem(info);
    adapter.notifyDataSetChanged();

    DownloadRecord record = new DownloadRecord(info);
    downloadDao.updateRecord(record);

    List<AliyunDownloadMediaInfo> downloadInfo = downloadManager.getDownloadingMedias();
    int num = 0;
    for (int i1 = 0; i1 < downloadInfo.size(); i1++) {
        if (downloadInfo.get(i1).getStatus() == AliyunDownloadMediaInfo.Status.Stop) {
            num += 1;
        }
    }
    if (num == adapter.getCount()) {
        startAllLayout.setVisibility(View.VISIBLE);
        stopAllLayout.setVisibility(View.GONE);
        downloading = false;
    }

}

/**
 * Persists the final record and marks the video's aliInfoNew entry as saved, which later lets
 * getSavedVideoVids and the database filter skip it.
 */
private void onDownloadComplete(AliyunDownloadMediaInfo info) {

    LogUtils.e("------下载完成2222：" + info.getTitle() + "---" + info.getStatus());
    adapter.updateItem(info);
    adapter.notifyDataSetChanged();

    DownloadRecord record = new DownloadRecord(info);
    LogUtils.e("------下载完成2222：" + record.toString());
    downloadDao.updateRecord(record);

    downloadDao.updateInfo("aliInfoNew", "isSave", 1, "vid", info.getVid());
    int count = adapter.getCount();
    LogUtils.e("下载=====：：count："+count);
    // The screen closes only when the adapter reports zero rows after the update.
    if (count==0){//列表为空时关闭当前页
        finish();
    }

}

/**
 * Every error first updates the row and record; then the code picks a user message or removes the
 * task.
 */
private void onDownloadError(AliyunDownloadMediaInfo info, int code, String msg, String requestId) {
    LogUtils.e("------下载出错2222：" + code + "---" + msg);
    adapter.updateItem(info);
    adapter.notifyDataSetChanged();

    DownloadRecord record = new DownloadRecord(info);
    downloadDao.updateRecord(record);

    // Code 107 shows a toast only when there is no network; with a network it falls through to the
    // later branches.
    if (code == 107 && !com.aliyun.vodplayerview.utils.NetWatchdog.hasNet(this)) {
        Toast toast = Toast.makeText(getApplicationContext(), "网络已断开", Toast.LENGTH_LONG);
        toast.show();
    } else if (code == 4023 || code == 4110) {
        // Codes 4023 and 4110 show a dialog whose message reports low storage; both buttons only
        // close it and the task stays queued.
        new ConfirmDialog(context).create()
                .setTitle(context.getResources().getString(R.string.app_tip))
                .setMessage("手机存储空间不足，视频下载暂停")
                .setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .show();

    } else if (code != 4114) {
        // 彻底删除这个下载任务
        AliyunDownloadManager.getInstance(context).removeDownloadMedia(info);
        // Any other code except 4114 removes the task from both the manager and the database, so
        // it will not be restored.
        downloadDao.deleteByVid(info.getVid());
    }
}

/**
 * Persists Wait so a restored record reflects the last known state.
 */
private void onDownloadWait(AliyunDownloadMediaInfo info) {
    adapter.updateItem(info);
    adapter.notifyDataSetChanged();

    DownloadRecord record = new DownloadRecord(info);
    downloadDao.updateRecord(record);
}

/**
 * Segment index updates need no handling on this screen.
 */
private void onDownloadM3u8IndexUpdate(AliyunDownloadMediaInfo info, int index) {
}

/**
 * Finish closes the screen; start-all and stop-all act on the whole manager queue, not only this
 * course.
 */
@Override
public void onClick(View v) {
    switch (v.getId()) {
        case R.id.finish:
            finish();
            break;
        case R.id.all_start_l:
            // Off WiFi, starting everything needs confirmation in a dialog; cancelling changes
            // nothing.
            if (!onWifi) {
                new ConfirmDialog(this).create()
                        .setTitle(getResources().getString(R.string.app_tip))
                        .setMessage("您现在不处于WIFI环境，缓存视频将消耗流量，确定缓存视频吗？")
                        .setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Flag set here and cleared by stop-all; it is not read elsewhere
                                // in this class.
                                allStarted = true;

                                startAllLayout.setVisibility(View.GONE);
                                stopAllLayout.setVisibility(View.VISIBLE);

                                // Every queued download is started, including items from other
                                // courses.
                                List<AliyunDownloadMediaInfo> downloadInfo = downloadManager.getDownloadingMedias();
                                for (int i = 0; i < downloadInfo.size(); i++) {
                                    downloadManager.startDownloadMedia(downloadInfo.get(i));
                                }
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .show();
            } else {
                allStarted = true;
                startAllLayout.setVisibility(View.GONE);
                stopAllLayout.setVisibility(View.VISIBLE);
                LogUtils.e("全部开始");

                List<AliyunDownloadMediaInfo> downloadInfo = downloadManager.getDownloadingMedias();
                for (int i = 0; i < downloadInfo.size(); i++) {
                    downloadManager.startDownloadMedia(downloadInfo.get(i));
                }
                adapter.notifyDataSetChanged();
            }
            break;
        case R.id.all_stop_l:
            LogUtils.e("全部暂停");
            startAllLayout.setVisibility(View.VISIBLE);
            stopAllLayout.setVisibility(View.GONE);
            allStarted = false;
            // Stops everything queued in the manager, then redraws the rows.
            downloadManager.stopDownloadMedias(downloadManager.getDownloadingMedias());
            adapter.notifyDataSetChanged();

            break;
    }
}

/**
 * Every callback looks up the activity and forwards only if it is still reachable, so events after
 * collection are silently dropped.
 */
private static class WeakDownloadListener
        implements AliyunDownloadInfoListener {
    private WeakReference<DownloadedActivity> activityRef;

    public WeakDownloadListener(DownloadedActivity activity) {
        activityRef = new WeakReference<DownloadedActivity>(activity);
    }

    @Override
    public void onPrepared(List<AliyunDownloadMediaInfo> infos) {
        // Prepared options go to startPreparedDownload, which picks one quality and queues it.
        DownloadedActivity activity = activityRef.get();
        if (activity != null) {
            activity.startPreparedDownload(infos);
        }
    }

    @Override
    public void onStart(AliyunDownloadMediaInfo info) {
        DownloadedActivity activity = activityRef.get();
        if (activity != null) {
            activity.onDownloadStart(info);
        }
    }

    @Override
    public void onProgress(AliyunDownloadMediaInfo info, int progress) {
        DownloadedActivity activity = activityRef.get();
        if (activity != null) {
            activity.onDownloadProgress(info, progress);
        }
    }

    @Override
    public void onStop(AliyunDownloadMediaInfo info) {
        DownloadedActivity activity = activityRef.get();
        if (activity != null) {
            activity.onDownloadStop(info);
        }
    }

    @Override
    public void onCompletion(AliyunDownloadMediaInfo info) {
        DownloadedActivity activity = activityRef.get();
        if (activity != null) {
            activity.onDownloadComplete(info);
        }
    }

    @Override
    public void onError(AliyunDownloadMediaInfo info, int code, String msg, String requestId) {
        DownloadedActivity activity = activityRef.get();
        if (activity != null) {
            activity.onDownloadError(info, code, msg, requestId);
        }
    }

    @Override
    public void onWait(AliyunDownloadMediaInfo info) {
        DownloadedActivity activity = activityRef.get();
        if (activity != null) {
            activity.onDownloadWait(info);
        }

    }

    @Override
    public void onM3u8IndexUpdate(AliyunDownloadMediaInfo info, int index) {
        DownloadedActivity activity = activityRef.get();
        if (activity != null) {
            activity.onDownloadM3u8IndexUpdate(info, index);
        }
    }

}

/**
 * The last entry with a matching vid is returned, or null if there is none. The bounds check
 * always passes whenever position is not -1.
 */
private AliyunDownloadMediaInfo findDownloadByVid(String vid) {
    // Queried fresh on each call so that it reflects additions and removals made since onCreate.
    List<AliyunDownloadMediaInfo> downloadMediaList = AliyunDownloadManager.getInstance(this).getDownloadingMedias();
    int position = -1;
    for (int i = 0; i < downloadMediaList.size(); i++) {
        if (vid.equals(downloadMediaList.get(i).getVid())) {
            position = i;
        }
    }
    if (position != -1 && position <= downloadMediaList.size() - 1) {
        return downloadMediaList.get(position);
    } else {
        return null;
    }

}

/**
 * Written by the start-all and stop-all clicks.
 */
boolean allStarted;

//判断是所有视频在列表里面的状态
private boolean isAllCourseDownloading() {
    // Decides whether every queue item of this course is active; Complete counts as active here.
    List<AliyunDownloadMediaInfo> downloadingMedias = AliyunDownloadManager
            .getInstance(this).getDownloadingMedias();
    LogUtils.e("ldd=====开始："+downloadingMedias.size());
    int activeCount = 0;
    int size = downloadingMedias.size();
    // Items of other courses are taken out of size instead of counted. Example: with 3 queued
    // items, 1 from another course and 2 in Start, activeCount is 2 and size is 2, so the result is true.
    for (int i = 0; i < downloadingMedias.size(); i++) {
        AliyunDownloadMediaInfo info = downloadingMedias.get(i);
        boolean result = downloadDao.isInCourse(objectId, info.getVid());
        if (result) {
            AliyunDownloadMediaInfo.Status status = info.getStatus();
            if (
                    status == AliyunDownloadMediaInfo.Status.Start
                            || status == AliyunDownloadMediaInfo.Status.Complete
                            || status == AliyunDownloadMediaInfo.Status.Wait
            ) {
                activeCount += 1;
            }
        } else {
            size -= 1;
        }
    }
    LogUtils.e("is == downloadingMedias.size()=====ldd==="+activeCount+"-----"+size);
    // An empty queue, or one with no items of this course, gives false because activeCount is 0.
    return activeCount == size && activeCount > 0;
}

/**
 * This lists .mp4 files in yingBase/save on external storage that have a database record and joins
 * their vids, each followed by "*". Example: two files give "a*b*".
 */
public static String getSavedVideoVids(Context context) {
    // A missing directory is created and an empty string returned, so callers then treat no vid as
    // saved.
    StringBuffer vidString = new StringBuffer();
    if (FileUtils.isDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yingBase/save/")) {
        List<File> files = FileUtils.listFilesInDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yingBase/save/");
        if (EmptyUtils.isNotEmpty(files)) {

            for (int i = 0; i < files.size(); i++) {
                String name = files.get(i).getName();

                if (name.endsWith(".mp4")) {
                    // The record count by file name decides whether the file's vid is included;
                    // files without a record are skipped.
                    DownloadDao downloadDao = new DownloadDao(context);
                    boolean isSaved = downloadDao.countByName(name) > 0;
                    if (isSaved) {
                        vidString.append(downloadDao.getVideoVid(name) + "*");
                    }
                }

            }
        } else {
            LogUtils.e("本地无视频");
        }
    } else {
        new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yingBase/save/").mkdirs();
    }
    LogUtils.e("leee-------" + vidString.toString());
    return vidString.toString();
}


}
