/*
 * Keeps an id, a title, a vid and an encrypted video path for one item. The four-argument
 * constructor logs the new object at error level through LogUtils; the no-argument one logs
 * nothing.
 */
package com.example.Bean;

import com.blankj.utilcode.util.LogUtils;

public class LastBookBean {

    private String videoEncryptPath;
    private String title;
    private String id;
    private String vid;
    public LastBookBean() {
    }

    /**
     * The id comes first here, unlike the field order, so callers must pass id, path, title and
     * vid in that order.
     */
    public LastBookBean(String id, String videoEncryptPath, String title, String vid) {
        this.videoEncryptPath = videoEncryptPath;
        this.title = title;
        this.id = id;
        this.vid = vid;
        // Builds the log text from toString, which leaves out vid.
        LogUtils.e("视频权限：："+toString());
    }

    @Override
    public String toString() {
        return "LastBookBean{" +
                " videoEncryptPath='" + videoEncryptPath + '\'' +
                ", title='" + title + '\'' +
                ", id=" + id +
                '}';
    }

    public String getVideoEncryptPath() {
        return videoEncryptPath;
    }

    public void setVideoEncryptPath(String videoEncryptPath) {
        this.videoEncryptPath = videoEncryptPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The accessors are spelled VId while the field is vid.
     */
    public String getVId() {
        return vid;
    }

    public void setVId(String vid) {
        this.vid = vid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
