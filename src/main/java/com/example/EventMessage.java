/*
 * Immutable event carrying an integer code and an optional data string; the one-argument
 * constructor leaves data null.
 */
package com.example;

/**
 * EventBus 事件：微信回调发给应用的消息（9 支付成功，10 登录拿到 openid，36 分享成功）
 */
public class EventMessage {
    private int code;
    private String data;

    public EventMessage(int code) {
        this.code = code;
    }

    public EventMessage(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }
}
