/*
 * Shows the cached-video manager for the app ID passed in the intent: a count of videos still
 * downloading, a list of categories that have saved videos, and a live phone-storage bar. Each
 * onResume rebuilds the whole screen through initView. It restarts a one-second storage timer,
 * reloads the category list from the intent's JSON filtered by download records, and chooses
 * between the empty view and the content views. onPause cancels that timer, so the refresh runs
 * only while the page is visible. Tapping a category opens a detail page chosen by its level, and
 * tapping the downloading row opens the download list.
 */
package com.example.aliyunplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.example.Bean.DataList;
import com.example.Bean.MenuListBean;
import com.example.Views.WrapContentListView;
import com.example.aliyunplayer.db.dao.DownloadDao;
import com.example.video.util.StorageUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.fenvatec.zhiyeyishi.Activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.db.table.DbModel;
import org.xutils.x;

/**
 * * 视频管理页面
 */
public class VideoManagerActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Created once in onCreate; initView and loadMenuList read download records through it, so
     * onCreate must run before either of them.
     */
    private DownloadDao downloadDao;

    private TextView downloadingText;//正在下载的视频的个数
    private LinearLayout downloadingLayout;//正在下载总布局
    private RelativeLayout finishLayout;//完成

    private TextView storageText;//手机内存显示
    private ProgressBar storageProgress;//手机内存进度显示



    private WrapContentListView listView;//知识点类型列表
    /**
     * Refilled in place on every initView; the adapter and the item-click handler read this same
     * instance, so click positions line up with the rows shown.
     */
    private List<MenuListBean> menuList = new ArrayList<>();
    private MenuAdapter adapter;
    /**
     * Replaced on each initView and cancelled in onPause, which relies on onResume having created
     * it first.
     */
    private Timer refreshTimer;
    private RelativeLayout emptyLayout;
    /**
     * Sent as the type extra only when a category of level below 2 is opened.
     */
    private int downloadType = 0;//本地就是0
    private LinearLayout downloadedLayout;
    private LinearLayout downloadingButton;
    /**
     * Defaults to 0 when the intent has no data extra; it scopes the database queries and is
     * forwarded to every page opened from here.
     */
    private int objectId;//传递过来的appID
    /**
     * Raw JSON of the category list, parsed again by loadMenuList on each resume.
     */
    private String dataArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_manager);

        Intent intent = getIntent();
        objectId = intent.getIntExtra("data", 0);
        dataArray = intent.getStringExtra("dataArr");

        LogUtils.e("data::前端跳转：：" + objectId);

        downloadDao = new DownloadDao(VideoManagerActivity.this);


    }

    //页面可见时调用
    @Override
    protected void onResume() {
        super.onResume();
        // The screen is rebuilt on every resume rather than once in onCreate, so the counts
        // reflect downloads that finished or were removed on the pages opened from here.
        initView();

    }

    //页面不可见时停止刷新定时器，onResume 时重新开始
    @Override
    protected void onPause() {
        super.onPause();
        // refreshTimer is never null here because onResume always runs initView before any pause.
        refreshTimer.cancel();
    }

    private void initView() {

        //停止上一次的刷新定时器
        if (refreshTimer != null) {
            // Without this, a second resume would leave the old timer running alongside the new
            // one.
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        // First run at once, then every 1000 ms. The task runs on the timer's own thread, so the
        // view updates are posted to the UI thread. The first posted run executes only after
        // initView returns, so the storage views looked up below are set by then.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String available = StorageUtils.getAvailableSize(VideoManagerActivity.this);
                        String total = StorageUtils.getTotalSize(VideoManagerActivity.this);
                        StorageUtils.getUsedPercent(VideoManagerActivity.this);
                        if (available != null && available.length() > 0 && (available.contains("MB") || available.contains("GB"))) {
                            // The last two characters are taken as the unit: "85.20MB" gives num
                            // "85.20" and unit "MB", which passes the check below and shows the
                            // warning; a GB value never warns.
                            String num = available.substring(0, available.length() - 2);
                            String unit = available.substring(available.length() - 2, available.length());
                            //判断手机内存大小，小于100M时提示
                            if (unit.equals("MB") && Double.valueOf(num) < 100) {
                                ToastUtils.showShort("您的手机内存已不足100M，无法继续缓存视频");
                            }

                            storageText.setText("手机存储:总空间" + total + "/剩余" + available);
                            // The ratio is scaled and truncated, so 0.734 becomes 73.
                            int usedPercent = (int) (StorageUtils.getStorageRatio(VideoManagerActivity.this) * 100);
                            storageProgress.setProgress(usedPercent);

                        }
                    }
                });

            }
        }, 0, 1000);


        finishLayout = (RelativeLayout) findViewById(R.id.finish);//返回按钮
        downloadingText = (TextView) findViewById(R.id.text_downloading);//正在下载
        downloadingLayout = (LinearLayout) findViewById(R.id.downloading_layout);
        downloadedLayout = (LinearLayout) findViewById(R.id.downloaded_layout);
        //手机存储
        storageText = (TextView) findViewById(R.id.neicuntv);
        //下载知识点类型列表
        listView = (WrapContentListView) findViewById(R.id.listViews);

        finishLayout.setOnClickListener(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.video_empty);


        //下载管理
        downloadingButton = (LinearLayout) findViewById(R.id.downloading);
        //手机内存进度
        storageProgress = (ProgressBar) findViewById(R.id.aviable_pro);



        downloadingButton.setOnClickListener(this);

        emptyLayout = (RelativeLayout) findViewById(R.id.video_empty);


        // Cleared before refilling so repeated resumes don't append duplicate categories.
        menuList.clear();
        menuList.addAll(loadMenuList());
        List<DbModel> downloads = downloadDao.getRecords(objectId);
        //下载列表全部视频个数
        int count = downloads == null ? 0 : downloads.size();
        String savedVids = DownloadedActivity.getSavedVideoVids(VideoManagerActivity.this);

        if (downloads != null && downloads.size() > 0) {
            for (int i = 0; i < downloads.size(); i++) {
                // This is a substring test on one combined string, so a vid that appears inside
                // another saved vid is also counted as saved.
                if (savedVids.contains(downloads.get(i).getString("vid"))) {
                    //数据库中的某个视频在缓存文件夹中存在，减去这个视频的个数
                    count -= 1;
                }

            }
        }
        // The empty view appears only when nothing is downloading and no category has videos; the
        // storage timer is stopped too, because its views are hidden.
        if (count <= 0 && (menuList == null || menuList.size() <= 0)) {
            refreshTimer.cancel();
            emptyLayout.setVisibility(View.VISIBLE);
            storageText.setVisibility(View.GONE);
            storageProgress.setVisibility(View.GONE);//进度条
            downloadingLayout.setVisibility(View.GONE);
            downloadedLayout.setVisibility(View.GONE);

        } else {
            if (count > 0) {
                downloadingText.setText(count + "个视频");
                downloadingLayout.setVisibility(View.VISIBLE);
            } else {
                downloadingLayout.setVisibility(View.GONE);
            }
            emptyLayout.setVisibility(View.GONE);

            if (menuList != null && menuList.size() > 0) {
                downloadedLayout.setVisibility(View.VISIBLE);
            } else {
                downloadedLayout.setVisibility(View.GONE);
            }


            storageText.setVisibility(View.VISIBLE);
            storageProgress.setVisibility(View.VISIBLE);//进度条
        }
        // A new adapter is bound on each resume, wrapping the same menuList instance.
        adapter = new MenuAdapter(menuList, VideoManagerActivity.this, R.layout.worpcontent_list_item_downing_video);
        listView.setAdapter(adapter);//为ListView绑定适配器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                //运用Intent跳转
                if (menuList.get(position).getLevelNum() < 2) {
                    //干干货区
                    Intent in = new Intent();
                    // Reached when the category level is below 2; only this branch passes the type
                    // extra.
                    in.setClass(VideoManagerActivity.this, ErrorNextVideoActivity.class);
                    in.putExtra("functionName", menuList.get(position).getFunctionPointEName());
                    in.putExtra("objectID", objectId);
                    in.putExtra("per", 0);
                    in.putExtra("type", downloadType);//0
                    in.putExtra("name", menuList.get(position).getFunctionPointName());
                    in.putExtra("level", menuList.get(position).getLevelNum());
                    VideoManagerActivity.this.startActivity(in);
                } else {
                    //知识点区
                    Intent in = new Intent();
                    // Reached for level 2 and above; it passes the same extras as the other branch
                    // except type.
                    in.setClass(VideoManagerActivity.this, KnowledgeDownloadingActivity.class);
                    in.putExtra("functionName", menuList.get(position).getFunctionPointEName());
                    in.putExtra("objectID", objectId);
                    in.putExtra("name", menuList.get(position).getFunctionPointName());
                    in.putExtra("per", 0);
                    in.putExtra("level", menuList.get(position).getLevelNum());
                    VideoManagerActivity.this.startActivity(in);
                }

            }
        });

    }


    /**
     * Parses dataArray into a DataList and keeps only items from a status-200 response whose
     * queryLevelStats result has a positive nums count, copying that count and the returned level
     * onto the bean. Any exception ends the parse, including one from a null or malformed string
     * or a non-Integer value; items kept before it are still returned, so a failure at the start
     * yields an empty list.
     */
    private List<MenuListBean> loadMenuList() {
        List<MenuListBean> menuList = new ArrayList<>();
        try {
            Gson jsonParser = new Gson();
            LogUtils.e("initdata---onresume:"+dataArray);
            DataList entity = jsonParser.fromJson(dataArray, DataList.class);
            if (entity != null) {
                int status = entity.getStatus();
                List<MenuListBean> listBeans = entity.getData();
                if (status == 200 && listBeans != null && listBeans.size() > 0) {
                    for (int i = 0; i < listBeans.size(); i++) {
                        MenuListBean bean = listBeans.get(i);
                        String functionPointEName = bean.getFunctionPointEName();
                        Map<String, Object> queryResult = downloadDao.queryLevelStats(objectId, functionPointEName);
                        if (queryResult != null && queryResult.size() > 0) {
                            int num = (Integer) queryResult.get("nums");
                            if (num > 0) {
                                bean.setLevelNum((Integer) queryResult.get("level"));
                                bean.setNums(num);
                                menuList.add(bean);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 解析出错
        }
        return menuList;
    }


    /**
     * 知识点类型列表适配器
     */
    private class MenuAdapter extends BaseAdapter {

        /**
         * The same list instance the activity refills, so getCount follows its current size.
         */
        private List<MenuListBean> menuModels;
        private Context context;
        private int layoutId;
        private MenuAdapter.ViewHolder holder;

        public MenuAdapter(List<MenuListBean> menuModel, Context context, int layoutId) {
            this.menuModels = menuModel;
            this.context = context;
            this.layoutId = layoutId;
        }

        @Override
        public int getCount() {
            return menuModels != null ? menuModels.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return menuModels != null ? menuModels.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Child views are looked up and the image and texts rebound on every call; the holder
            // is only carried through the view's tag.
            MenuListBean menuModel = menuModels.get(position);
            holder = null;
            if (convertView == null) {
                holder = new MenuAdapter.ViewHolder();
                convertView = LayoutInflater.from(context).inflate(layoutId, null);
                convertView.setTag(holder);
            } else {
                holder = (MenuAdapter.ViewHolder) convertView.getTag();
            }

            holder.imageView = (ImageView) convertView.findViewById(R.id.downloaded_image_);
            holder.nameView = (TextView) convertView.findViewById(R.id.function_tv);
            holder.countView = (TextView) convertView.findViewById(R.id.text_sp_xiaz);
            // Thumbnails load at 100 by 60 dp, cropped and stretched to fit, with img_down shown
            // while loading and on failure.
            org.xutils.image.ImageOptions options = new org.xutils.image.ImageOptions.Builder()
                    .setSize(org.xutils.common.util.DensityUtil.dip2px(100.0F), org.xutils.common.util.DensityUtil.dip2px(60.0F))
                    .setCrop(true)
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setLoadingDrawableId(R.drawable.img_down)
                    .setFailureDrawableId(R.drawable.img_down)
                    .setUseMemCache(true)
                    .build();

            x.image().bind(holder.imageView, menuModel.getImgUrl(), options);
            holder.nameView.setText(menuModel.getFunctionPointName());
            // nums is the positive count that loadMenuList set on the bean.
            holder.countView.setText(menuModel.getNums() + "个视频");
            return convertView;
        }

        private class ViewHolder {
            private ImageView imageView;
            private TextView nameView, countView;
        }
    }

    //点击事件
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the back row and the downloading row register this listener, so other views fall to
        // the default case.
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;

            case R.id.downloading:
                //跳到视频下载
                Intent in1 = new Intent(VideoManagerActivity.this, DownloadedActivity.class);
                in1.putExtra("type", 2);
                in1.putExtra("objectID", objectId);
                startActivity(in1);
                break;
            default:
                break;
        }
    }
}
