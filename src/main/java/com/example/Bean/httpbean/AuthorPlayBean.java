/*
 * Groups two nested classes, Data and Meta, that declare no fields or methods.
 */
package com.example.Bean.httpbean;

/**
 * 视频播放凭证接口的返回：Data 为播放凭证，Meta 为视频信息（只用到类型名）
 */
public class AuthorPlayBean {

    public static class Data {
    }

    public static class Meta {
    }
}
