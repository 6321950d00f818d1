/*
 * Logs the outcome of push tag and alias operations. One shared instance is created lazily. Each
 * of the three result methods writes the message's sequence number, then the tags, the tag-check
 * state or the alias involved, then a success or failure suffix that result builds from the error
 * code. Nothing is stored or returned.
 */
package com.example.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * 处理极光推送 tag/alias 操作的结果：errorCode 为 0 表示成功，其余为失败
 */
public class JPushTagAliasHandler {
    private static final String TAG = "JIGUANG-TagAliasHandler";

    private static JPushTagAliasHandler instance;

    private JPushTagAliasHandler() {
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and create two
     * instances.
     */
    public static synchronized JPushTagAliasHandler getInstance() {
        if (instance == null) {
            instance = new JPushTagAliasHandler();
        }
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "action - onTagOperatorResult, sequence:" + jPushMessage.getSequence()
                + ", tags:" + jPushMessage.getTags() + result(jPushMessage));
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "action - onCheckTagOperatorResult, sequence:" + jPushMessage.getSequence()
                + ", checktag:" + jPushMessage.getCheckTag() + ", bind:" + jPushMessage.getTagCheckStateResult()
                + result(jPushMessage));
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "action - onAliasOperatorResult, sequence:" + jPushMessage.getSequence()
                + ", alias:" + jPushMessage.getAlias() + result(jPushMessage));
    }

    /**
     * Builds the suffix added to each log line: errorCode 0 gives ", 成功", and errorCode 5 gives ",
     * 失败, errorCode:5".
     */
    private static String result(JPushMessage jPushMessage) {
        int errorCode = jPushMessage.getErrorCode();
        return errorCode == 0 ? ", 成功" : ", 失败, errorCode:" + errorCode;
    }
}
