/*
 * Holds one audio item's identifiers, its recording state and its file data: guid, question,
 * rejoin and app IDs, a flag, a content string, a list-display length, a numeric length and a
 * path. Every field is private and has a plain getter and setter, and no setter checks or converts
 * its input.
 */
package com.example.Bean;

public class AudioBean {
    private String guid;
    private int questionID;
    /**
     * The field name is capitalised, so the setter's parameter rejoinID differs only in case and
     * can assign without this.
     */
    private int RejoinID;
    private int appID;
    private String flag;
    private boolean recorded;
    private String content;//图文音类型
    /**
     * The length as display text, kept apart from the numeric mLength; each has its own setter,
     * and nothing keeps the two in step.
     */
    private String mAudioLenInList;
    private long mLength;
    private String mPath;

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getQuestionID() {
        return questionID;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public int getRejoinID() {
        return RejoinID;
    }

    public void setRejoinID(int rejoinID) {
        RejoinID = rejoinID;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isRecorded() {
        return recorded;
    }

    /**
     * The parameter named audio becomes the recorded flag, which stays false until this is called.
     */
    public void setRecorded(boolean audio) {
        recorded = audio;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAudioLenInList(String s) {
        mAudioLenInList = s;
    }

    public void setLength(long length) {
        mLength = length;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getAudioLenInList() {
        return mAudioLenInList;
    }

    public long getLength() {
        return mLength;
    }

    public String getPath() {
        return mPath;
    }
}
