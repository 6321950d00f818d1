/*
 * Gives WebView pages JavaScript bridge methods that steer native speech playback. Each method
 * writes preference keys, posts a Message to the given handler, or both. The icon methods send
 * what 1203, and arg1 tells show (1), hide (0) or position (2) apart. The exercise methods send
 * what 1044: arg1 0 carries formatted question text in "data", 1 means pause or continue, 2 means
 * stop. The question JSON lives under "DATIYE", so saveDatas must run before speechExerciseStart
 * or speechExerciseNew can read it. formatForSpeech turns that JSON into a {"list":[{tag,data}]}
 * string.
 */
package com.example.speechsynthesis;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.util.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 针对H5界面的数据交互
 */
public class DataInterchangeUtilsOfBaiduSpeech {
    private Handler handler;
    private Context context;

    public DataInterchangeUtilsOfBaiduSpeech(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }


    /*html 控制原生页面悬浮语音图标的显示*/
    @JavascriptInterface
    public void showYuYinBaiDuIcon(String title, String state) {
        Message message = new Message();
        message.what = 1203;
        message.arg1 = 1;
        // A null state throws here before any message is sent; any value other than "true" sends
        // arg2 0.
        if (state.equals("true")) {
            message.arg2 = 1;
            // The title is saved and the speech index reset only when the icon is shown.
            PreferenceUtils.put(context, "KouDaiMiJiYuYin", title);
            PreferenceUtils.put(context, "YUYINKEY_ARR", 0);
        } else {
            message.arg2 = 0;
        }
        handler.sendMessage(message);
    }

    /*html 控制原生页面收起悬浮语音图标，传入"false"时同时停止语音并清除标题*/
    @JavascriptInterface
    public void insideYuYinBaiDuIcon(String title) {
        Message message = new Message();
        message.what = 1203;
        message.arg1 = 0;
        // The hide message is sent before the check, so it goes out whatever title holds.
        handler.sendMessage(message);
        if (title.equals("false")) {
            // For "false", playback is stopped and the saved title cleared after the hide message
            // is queued.
            SpeechSynthesisOfBaiDu speechSynthesisOfBaiDu = SpeechSynthesisOfBaiDu.getInstance(context);
            speechSynthesisOfBaiDu.stop();
            PreferenceUtils.put(context, "KouDaiMiJiYuYin", "");
            PreferenceUtils.put(context, "YUYINKEY_ARR", 0);
        }

    }

    /*html  语音控制(位置播放语音)*/
    @JavascriptInterface
    public void speechInPosition(String title) {
        // Preferences are written before the message is sent, so they already hold the new values
        // when the handler runs it.
        PreferenceUtils.put(context, "KouDaiMiJiYuYin", title);
        PreferenceUtils.put(context, "YUYINKEY_ARR", 0);
        Message message = new Message();
        message.what = 1203;
        message.arg1 = 2; //status
        message.arg2 = 2; //position
        handler.sendMessage(message);
    }


    /**
     * @param p 开始朗读的题目下标
     */
    @JavascriptInterface
    public void speechExerciseNew(int p) {
        // Clears "DATIYE_FORMAT" but, unlike speechExerciseStart, leaves "YUYINKEY_ARR" alone.
        PreferenceUtils.put(context, "DATIYE_FORMAT", "");
        Message message = new Message();
        message.what = 1044;
        message.arg1 = 0;
        Bundle b = new Bundle();
        // If "DATIYE" was never saved, the empty string fails to parse and data is "".
        String data = formatForSpeech((String) PreferenceUtils.get(context, "DATIYE", ""), p);
        b.putString("data", data);
        message.setData(b);
        handler.sendMessage(message);
    }

    /**
     * @param json       保存的题目数据
     * @param startIndex 开始朗读的题目下标
     */
    public void saveDatas(String json, int startIndex) {

        // Not exposed to JavaScript; it stores the questions and starts playback at startIndex in
        // one call.
        PreferenceUtils.put(context, "DATIYE", json);
        PreferenceUtils.put(context, "YUYINKEY_ARR", 0);
        String data = formatForSpeech(json, startIndex);
        Message message = new Message();
        message.what = 1044;
        message.arg1 = 0;
        Bundle b = new Bundle();
        LogUtils.e("xyz--章节练习--" + data);
        b.putString("data", data);
        message.setData(b);
        handler.sendMessage(message);

    }


    @JavascriptInterface
    public void saveDatas(String json) {
        // This JavaScript overload only stores the questions and resets the index; playback starts
        // later through speechExerciseStart or speechExerciseNew.
        PreferenceUtils.put(context, "DATIYE", json);
        PreferenceUtils.put(context, "YUYINKEY_ARR", 0);
    }

    @JavascriptInterface
    public void speechExerciseStart(int p) {
        String json = (String) PreferenceUtils.get(context, "DATIYE", "");
        PreferenceUtils.put(context, "YUYINKEY_ARR", 0);
        String data = formatForSpeech(json, p);
        Message message = new Message();
        message.what = 1044;
        message.arg1 = 0;
        Bundle b = new Bundle();
        LogUtils.e("xyz--章节练习--" + data);
        b.putString("data", data);
        message.setData(b);

        handler.sendMessage(message);
    }


    @JavascriptInterface
    public void speechExerciseControl(String title) {
        Message message = new Message();
        message.what = 1044;
        message.arg1 = 1;
        // arg2 stays 0 for any title other than "continue", so unknown values act like "pause".
        message.arg2 = 0;
        switch (title) {
            case "pause":
                message.arg2 = 0;
                break;
            case "continue":
                message.arg2 = 1;
                break;
            default:
        }
        handler.sendMessage(message);
    }

    /**
     * @param status 0停止语音播放，1停止语音播放并且清除数据
     */
    @JavascriptInterface
    public void speechExerciseStop(int status) {
        // Any status other than 1 only stops playback and keeps the stored questions.
        if (status == 1) {
            PreferenceUtils.put(context, "DATIYE", "");
            PreferenceUtils.put(context, "DATIYE_FORMAT", "");
            PreferenceUtils.put(context, "YUYINKEY_ARR", 0);
        }
        Message message = new Message();
        message.what = 1044;
        message.arg1 = 2;
        message.arg2 = 2;
        handler.sendMessage(message);
    }

    /*
     * 对于章节练习的语音播放，进行数据的处理
     * */

    public String formatForSpeech(String json, int startIndex) {
        LogUtils.e("语音章节练习：" + startIndex + "====" + json);
        // Stays "" when startIndex is too large or on any JSONException, such as a missing "data"
        // array, a question without one of the five fields, a non-object element, or a negative
        // startIndex failing on the first get.
        String res = "";
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = new JSONArray();
            JSONArray questions = object.getJSONArray("data");
            // startIndex equal to the length passes and gives an empty list. Only a larger value
            // shows the toast.
            if (startIndex > questions.length()) {
                ToastUtils.showShort("总题数不够");
                return res;
            }
            // Questions before startIndex are skipped; each later one adds one or more entries to
            // array.
            for (int i = startIndex; i < questions.length(); i++) {
                JSONObject question = (JSONObject) questions.get(i);
                String title = question.getString("title");
                String selectItems = question.getString("selectItems");
                String answer = question.getString("answer");
                String explain=question.getString("explain");
                int tag = question.getInt("tag");
                // For tag 5, title "T", selectItems "A B" and answer "A" this gives "第5题T。A
                // B答案:A".
                String str = "第" + tag + "题" + title + "。" + selectItems + "答案:" + answer; //拼接题干、选项、答案
                // The explanation is appended only when it is non-empty.
                if (explain != null && explain.length() > 0) {
                    str = str + "。" + "解析:" + explain;
                }
                int size = str.length();
                // Long text is cut into 100-char pieces. For 250 chars, remainder = 50,
                // fullPieces = 2 and pieces = 3, giving pieces 0–100, 100–200 and 200–250. For
                // exactly 200 chars, pieces = 2, so no empty piece. Split entries get a string tag
                // such as "5,part0", while whole ones keep the int tag.
                if (size > 100) {//如果长度大于100就进行切割
                    int remainder = size % 100; //余数
                    int fullPieces = size / 100;
                    int pieces = remainder > 0 ? fullPieces + 1 : fullPieces;
                    for (int part = 0; part < pieces; part++) {
                        JSONObject pieceItem = new JSONObject();
                        pieceItem.put("tag", tag + "," + "part" + part);
                        String pieceText = "";
                        if (part + 1 < pieces) {
                            pieceText = str.substring(part * 100, (part + 1) * 100);
                        } else {
                            pieceText = str.substring(part * 100, size);
                        }
                        LogUtils.e("xyz数据处理---" + pieceText);
                        pieceItem.put("data", pieceText);
                        array.put(pieceItem);
                    }
                } else { //不进行切割不做任何处理直接进行数据的拼接
                    JSONObject item = new JSONObject();
                    // An unsplit entry keeps tag as an int, so readers of the list must accept
                    // both int and string tags.
                    item.put("tag", tag);
                    item.put("data", str);
                    LogUtils.e("语音----" + i + "---" + item.toString());
                    array.put(item);
                }

            }
            // The output has the form {"list":[{"tag":...,"data":...}, ...]} in question order,
            // with pieces of one question kept in order.
            JSONObject result = new JSONObject();
            result.put("list", array);

            res = result.toString();
            LogUtils.e("语音章节练习---：" + res);
        } catch (JSONException e) {
            LogUtils.e("语音章节练习：---：" + e.toString());
            e.printStackTrace();
        }

        return res;
    }
}
