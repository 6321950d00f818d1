/*
 * Immutable holder for one video under a second-level group; the constructor sets all five strings
 * and getters only read them.
 */
package com.example.Bean;

/**
 * 二级目录下的一个视频
 */
public class ChildrenItem {
    private String id;
    private String name;
    private String videoEncryptPath;
    private String videoID;
    private String vid;

    /**
     * The adapter uses id as the selection key, checks and plays videoEncryptPath as a local file,
     * and passes vid to the player.
     */
    public ChildrenItem(String id, String name, String videoEncryptPath, String videoID, String vid) {
        this.id = id;
        this.name = name;
        this.videoEncryptPath = videoEncryptPath;
        this.videoID = videoID;
        this.vid = vid;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVideoEncryptPath() {
        return videoEncryptPath;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getVid() {
        return vid;
    }
}
