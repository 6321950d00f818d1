/*
 * Lists download tasks in a plain ListView, showing each task's title, a progress bar and a status
 * label. Entries are keyed by vid: addItem skips a vid already present, and updateItem replaces
 * the entry in place. No list method redraws, so callers must call notifyDataSetChanged after a
 * change.
 */
package com.example.aliyunplayer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.fenvatec.zhiyeyishi.Activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表适配器：标题、进度、状态
 */
public class DownloadAdapter extends BaseAdapter {
    private Context context;
    private List<AliyunDownloadMediaInfo> list = new ArrayList<>();

    public DownloadAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<AliyunDownloadMediaInfo> list) {
        // The caller's list is kept as is, so later addItem and updateItem calls change it too.
        this.list = list;
    }

    public List<AliyunDownloadMediaInfo> getList() {
        return list;
    }

    public void addItem(AliyunDownloadMediaInfo info) {
        // A duplicate vid is ignored, but an info with a null vid never matches and is always
        // appended.
        if (indexOf(info) < 0) {
            list.add(info);
        }
    }

    /** 按vid替换列表中的同一视频 */
    public void updateItem(AliyunDownloadMediaInfo info) {
        int i = indexOf(info);
        if (i >= 0) {
            list.set(i, info);
        }
    }

    private int indexOf(AliyunDownloadMediaInfo info) {
        // Linear scan. Entries whose own vid is null are skipped, so they can never be found or
        // replaced.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getVid() != null && list.get(i).getVid().equals(info.getVid())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_download, parent, false);
        }
        AliyunDownloadMediaInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.download_title)).setText(info.getTitle());
        ((ProgressBar) convertView.findViewById(R.id.download_progress)).setProgress(info.getProgress());
        ((TextView) convertView.findViewById(R.id.download_status)).setText(statusText(info));
        return convertView;
    }

    private static String statusText(AliyunDownloadMediaInfo info) {
        // A null status throws NullPointerException when switching on an enum. Start and Stop
        // append the progress, so 42 shows as 下载中 42%.
        switch (info.getStatus()) {
            case Wait:
                return "等待中";
            case Start:
                return "下载中 " + info.getProgress() + "%";
            case Stop:
                return "已暂停 " + info.getProgress() + "%";
            case Complete:
                return "已完成";
            case Error:
                return "下载失败";
            default:
                return "准备中";
        }
    }
}
