/*
 * Flat copy of one download task's fields, matching the aliInfo columns that saveRecord and
 * updateRecord write.
 */
package com.example.aliyunplayer.db.model;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

/**
 * 下载记录：表 aliInfo 的一行，取自一个下载任务
 */
public class DownloadRecord {
    public String vid;
    public String title;
    public String quality;
    public String format;
    public String coverUrl;
    public String savePath;
    public int status;
    public int progress;
    public int size;
    public int downloadIndex;
    public int isEncripted;
    public long duration;

    public DownloadRecord(AliyunDownloadMediaInfo info) {
        vid = info.getVid();
        title = info.getTitle();
        quality = info.getQuality();
        format = info.getFormat();
        coverUrl = info.getCoverUrl();
        savePath = info.getSavePath();
        // The status is stored as its enum ordinal, so stored numbers depend on the enum's
        // declaration order. Null also maps to 0, the same number as the first constant.
        status = info.getStatus() == null ? 0 : info.getStatus().ordinal();
        progress = info.getProgress();
        size = info.getSize();
        downloadIndex = info.getDownloadIndex();
        isEncripted = info.isEncripted();
        duration = info.getDuration();
    }

    @Override
    public String toString() {
        // Leaves out format, coverUrl and the index, encryption and duration fields.
        return "DownloadRecord{vid='" + vid + "', title='" + title + "', quality='" + quality + "', status=" + status
                + ", progress=" + progress + ", size=" + size + ", savePath='" + savePath + "'}";
    }
}
