// Stand-in for the Aliyun VOD player SDK (not served by any registry): one download task.
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadMediaInfo {
    public enum Status {Idle, Prepare, Wait, Start, Stop, Complete, Error}

    private String vid;
    private String title;
    private String quality;
    private String format;
    private String coverUrl;
    private String savePath;
    private Status status = Status.Idle;
    private int progress;
    private int size;
    private int downloadIndex;
    private int encripted;
    private long duration;

    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getQuality() { return quality; }
    public void setQuality(String quality) { this.quality = quality; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public String getSavePath() { return savePath; }
    public void setSavePath(String savePath) { this.savePath = savePath; }
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public int getDownloadIndex() { return downloadIndex; }
    public void setDownloadIndex(int downloadIndex) { this.downloadIndex = downloadIndex; }
    public int isEncripted() { return encripted; }
    public void setEncripted(int encripted) { this.encripted = encripted; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
