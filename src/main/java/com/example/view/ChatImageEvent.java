/*
 * Carries the path of one uploaded chat image; it is set in the constructor and only read back
 * afterwards.
 */
package com.example.view;

/**
 * EventBus 事件：聊天图片已上传，path 为上传后的路径
 */
public class ChatImageEvent {
    private String path;

    public ChatImageEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
