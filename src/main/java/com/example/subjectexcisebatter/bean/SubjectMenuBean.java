/*
 * Holds one subject's catalogue cache entry: the app id, the cached text and an expired flag.
 * CacheDb.saveSubjectMenu writes these as one table row.
 */
package com.example.subjectexcisebatter.bean;

/**
 * 章节练习目录缓存（一个科目一条）
 */
public class SubjectMenuBean {
    private String appId;
    private String data;
    private boolean state;//true：缓存已过期

    public SubjectMenuBean(String appId, String data, boolean state) {
        this.appId = appId;
        this.data = data;
        this.state = state;
    }

    public String getAppId() {
        return appId;
    }

    public String getData() {
        return data;
    }

    public boolean isState() {
        return state;
    }
}
