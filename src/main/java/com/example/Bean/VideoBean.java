/*
 * Per-video state for one quality option: the source URL and ID, the download progress text and an
 * in-progress flag, and the save and encrypted paths. It also holds the IconFontTextView button
 * showing that state, so callers can update the widget from the bean.
 */
package com.example.Bean;

import com.example.Views.IconFontTextView;

public class VideoBean{
    private String mVideoUrl;
    private String mVideoID;
    /**
     * Progress is stored as display text, not a number.
     */
    private String downLoadProgress;
    private boolean isDownloadIng;
    /**
     * This holds a live view reference, which stays reachable for as long as the bean does.
     */
    private IconFontTextView mButton;
    /*0:360流畅,1:480高清  2:720超高清  3:1080全高清*/
    private String quality;
    private String videoSavePath;
    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public IconFontTextView getButton() {
        return mButton;
    }

    public void setButton(IconFontTextView button) {
        mButton = button;
    }

    public boolean isDownloadIng() {
        return isDownloadIng;
    }

    public void setDownloadIng(boolean downloadIng) {
        isDownloadIng = downloadIng;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public String getVideoID() {
        return mVideoID;
    }

    public void setVideoID(String videoID) {
        mVideoID = videoID;
    }

    public String getDownLoadProgress() {
        return downLoadProgress;
    }

    public void setDownLoadProgress(String downLoadProgress) {
        this.downLoadProgress = downLoadProgress;
    }

    public String getVideoSavePath() {
        return videoSavePath;
    }

    public void setVideoSavePath(String videoSavePath) {
        this.videoSavePath = videoSavePath;
    }

    public String getVideoEncryptPath() {
        return videoEncryptPath;
    }

    public void setVideoEncryptPath(String videoEncryptPath) {
        this.videoEncryptPath = videoEncryptPath;
    }

    /**
     * It is declared after the accessors that use it, which Java allows for fields, so it behaves
     * like the others.
     */
    private String videoEncryptPath;

}
