/*
 * Sends a form-encoded POST through xUtils: each entry of params becomes one body parameter of the
 * request, and the callback receives the response text on the main thread.
 */
package com.example.common.http;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * 表单 POST 请求（xUtils），结果回调在主线程
 */
public class PostHelper {
    public static void post(String url, Map<String, String> params, Callback.CommonCallback<String> callback) {
        RequestParams requestParams = new RequestParams(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        x.http().post(requestParams, callback);
    }
}
