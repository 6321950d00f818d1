// Stand-in for the JPush client SDK (not served by any registry): the receiver of the
// "cn.jpush.android.intent.RECEIVE_MESSAGE" broadcast by which the JPush service reports the result
// of a tag/alias operation. It reads the result from the extras below and hands it to the callback
// for that operation. The push service is not rebuilt: a run sends this broadcast itself.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION"; // tag, check_tag, alias
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_TAGS = "cn.jpush.android.TAGS";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_CHECK_TAG = "cn.jpush.android.CHECK_TAG";
    public static final String EXTRA_CHECK_STATE = "cn.jpush.android.CHECK_STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String[] tags = intent.getStringArrayExtra(EXTRA_TAGS);
        Set<String> tagSet = tags == null ? null : new LinkedHashSet<>(Arrays.asList(tags));
        JPushMessage message = new JPushMessage(intent.getIntExtra(EXTRA_SEQUENCE, 0),
                intent.getIntExtra(EXTRA_ERROR_CODE, 0), tagSet, intent.getStringExtra(EXTRA_ALIAS),
                intent.getStringExtra(EXTRA_CHECK_TAG), intent.getBooleanExtra(EXTRA_CHECK_STATE, false));
        String operation = intent.getStringExtra(EXTRA_OPERATION);
        if ("tag".equals(operation)) {
            onTagOperatorResult(context, message);
        } else if ("check_tag".equals(operation)) {
            onCheckTagOperatorResult(context, message);
        } else if ("alias".equals(operation)) {
            onAliasOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
