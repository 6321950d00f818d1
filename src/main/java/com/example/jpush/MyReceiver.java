/*
 * Handles JPush broadcasts by branching on the intent action. It logs registration ids, custom
 * messages, received notifications, rich-push callbacks and connection changes. When a
 * notification is opened, it reads the extra JSON and starts either ADSActivity with a title and
 * link or ShowPushActivity with the alert text. extrasToString builds the log text for every
 * broadcast before the branch runs. sendCustomMessageBroadcast passes a bundle's extra JSON on as
 * a local broadcast inside the process. The outer try catches any exception, so a bad broadcast
 * only prints a stack trace.
 */
package com.example.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.example.Activity.ADSActivity;
import com.example.Activity.ShowPushActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Tag used by every android.util.Log call in this class; LogUtils calls go through their own
     * logger.
     */
    private static final String TAG = "JIGUANG-Example";

    /**
     * Overwritten with the receiving context on every broadcast.
     */
    private Context context;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the try block, so it runs for every intent whatever the action.
        VdsAgent.onBroadcastReceiver(this, context, intent);
        try {
            this.context=context;
            Bundle bundle = intent.getExtras();
            // When the intent has no extras, bundle is null and extrasToString throws, which the
            // outer catch absorbs, so none of the action branches below run.
            Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));

            // At most one branch runs per intent; an unknown action only reaches the final log
            // line.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt gives 0 when the key is absent.
                int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
                String extra=bundle.getString(JPushInterface.EXTRA_EXTRA);
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + extra);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
                String text=bundle.getString(JPushInterface.EXTRA_EXTRA);
                try
                {
                    JSONObject json=new JSONObject();
                    if (!TextUtils.isEmpty(text)) {
                        try {
                            // On a parse failure the error is logged and json stays the empty
                            // object created above.
                            json=new JSONObject(text);
                        } catch (JSONException e) {
                            LogUtils.e("e---"+e.toString());
                        }
                    }
                    // ADSActivity opens only when the extra JSON has both keys. Otherwise, also
                    // when the extra is missing or no JSON, the alert text is shown in
                    // ShowPushActivity with an empty title.
                    if(json.has("标题")&&json.has("网址"))
                    {
                        String url=json.getString("网址");
                        LogUtils.e("网址："+url+context);

                        String title=json.getString("标题");

                        Intent adsIntent=new Intent(context, ADSActivity.class);
                        adsIntent.putExtra("type","push");
                        adsIntent.putExtra("title",title);
                        adsIntent.putExtra("link",url);
                        // Starting an activity from a receiver's context, which is not an
                        // activity, needs FLAG_ACTIVITY_NEW_TASK.
                        adsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(adsIntent);
                    }else{
                        // May be null when the push has no alert; it is passed on unchanged as
                        // content.
                        String content=bundle.getString(JPushInterface.EXTRA_ALERT);


                        Intent alertIntent=new Intent(context, ShowPushActivity.class);
                        alertIntent.putExtra("title","");
                        alertIntent.putExtra("content",content);
                        alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(alertIntent);
                    }


                }catch (JSONException e)
                {
                    // Only the two getString calls in the ADSActivity branch can throw here, since
                    // both keys were checked with has().
                    LogUtils.e("e---"+e.toString());
                    e.printStackTrace();
                }

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    // 将所有的 intent extra 数据拼接成字符串
    private static String extrasToString(Bundle bundle) {
        // Each bundle key adds one "\nkey:..., value:..." entry, except the extra JSON, which adds
        // one entry per inner key.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                // These two keys are read with their own types, because getString would give null
                // for them.
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty or missing extra adds nothing to the text; it only logs a note.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();

                    // For an extra of {"a":"1"} this appends "\nkey:" + EXTRA_EXTRA + ", value: [a
                    // - 1]".
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // On a parse failure no entry is added for this key and the loop goes on.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Bundle.getString returns null for a value that is not a String, so such keys log
                // "value:null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


    /**
     * Sends a local broadcast with action "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION" carrying
     * the extra JSON under "extras"; only receivers registered with LocalBroadcastManager in this
     * process get it.
     */
    private void sendCustomMessageBroadcast(Context context, Bundle bundle) {

        {
            LogUtils.e("processCustomMessage打开通知");
            String data=bundle.getString(JPushInterface.EXTRA_EXTRA);

            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");

            // A null or empty extra becomes "", so receivers always find the "extras" key.
            if(data != null && data.length() > 0) {
                msgIntent.putExtra("extras", data);
            }else{
                msgIntent.putExtra("extras","");
            }

            // 将消息发送出去
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);


        }
    }

}
