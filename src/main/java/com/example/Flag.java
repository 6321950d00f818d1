package com.example;

/**
 * EventBus 事件：1 头像上传成功（刷新页面），2 刷新页面，3 上传失败，4 今日分享
 */
public class Flag {
    private int number;

    /**
     * The number is fixed at construction; its meanings are listed in the class comment.
     */
    public Flag(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
