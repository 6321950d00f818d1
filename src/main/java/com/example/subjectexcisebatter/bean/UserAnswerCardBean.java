/*
 * Holds one chapter answer-card cache entry. CacheDb.saveAnswerCard stores its key, data and
 * expired flag, so the key must match the form that queryCache builds.
 */
package com.example.subjectexcisebatter.bean;

/**
 * 章节练习答题卡缓存，key 为 appId + "_" + cptId
 */
public class UserAnswerCardBean {
    private String key;
    private String data;
    private boolean state;//true：缓存已过期

    public UserAnswerCardBean(String key, String data, String reserve1, String reserve2, boolean state) {
        this.key = key;
        this.data = data;
        this.state = state;
    }

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }

    public boolean isState() {
        return state;
    }
}
