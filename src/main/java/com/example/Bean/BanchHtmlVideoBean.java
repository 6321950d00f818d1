/*
 * Carries six values for one video entry: a name, a guid, a video type, an isFree code, an app ID
 * and a level string. It is filled either field by field through setters, or all at once by the
 * six-argument constructor. toString prints every field.
 */
package com.example.Bean;

public class BanchHtmlVideoBean {
    private String appCname;
    private String guid;
    private int videoType;
    private int isFree;
    private int appID;
    private String level;

    /**
     * Leaves the strings null and the ints 0 until the setters are called.
     */
    public BanchHtmlVideoBean() {
    }

    /**
     * The arguments are assigned in field order, so swapping two of the int arguments compiles
     * silently and mixes up videoType, isFree and appID.
     */
    public BanchHtmlVideoBean(String appCname, String guid, int videoType, int isFree, int appID, String level) {
        this.appCname = appCname;
        this.guid = guid;
        this.videoType = videoType;
        this.isFree = isFree;
        this.appID = appID;
        this.level = level;
    }

    public String getAppCname() {
        return appCname;
    }

    public void setAppCname(String appCname) {
        this.appCname = appCname;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    @Override
    public String toString() {
        return "BanchHtmlVideoBean{" +
                "appCname='" + appCname + '\'' +
                ", guid='" + guid + '\'' +
                ", videoType=" + videoType +
                ", isFree=" + isFree +
                ", appID=" + appID +
                ", level='" + level + '\'' +
                '}';
    }
}
