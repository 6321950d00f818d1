/*
 * Wraps a text-to-speech engine for Android. The Context constructor creates one shared
 * synthesizer through initialTts. The static playSpeech overloads turn either period-separated
 * text or JSON lists of data/tag items into (text, tag) pairs, and batchSpeak hands these to that
 * synthesizer. Lists longer than 100 items are spoken one group of 100 per call, and the next
 * group index is kept in preferences under YUYINKEY_ARR. The listener built in initialTts reacts
 * to an utterance id ending in ",continue" by calling playSpeech again with text read from
 * preferences, so groups follow one another without the caller. An instance must be constructed
 * with a Context before any static play method runs, because synthesizer is assigned only in
 * initialTts.
 */
package com.example.speechsynthesis;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.util.PreferenceUtils;
import com.example.speechsynthesis.control.InitConfig;
import com.example.speechsynthesis.control.MySyntherizer;
import com.example.speechsynthesis.control.NonBlockSyntherizer;
import com.example.speechsynthesis.listener.UiMessageListener;
import com.example.speechsynthesis.util.AutoCheck;
import com.example.speechsynthesis.util.OfflineResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechSynthesisOfBaiDu {

    /**
     * Static, so every instance and every static method shares one engine. It stays null until
     * initialTts runs, and batchSpeak dereferences it without a null check, unlike pause, resume,
     * stop and release.
     */
    protected static MySyntherizer synthesizer;

    protected String appId = "YOUR_APP_ID";
    protected String appKey = "YOUR_APP_KEY";
    protected String secretKey = "YOUR_SECRET_KEY";

    /**
     * Passed into InitConfig in initialTts together with the three credential fields above.
     */
    protected TtsMode ttsMode = TtsMode.ONLINE;
    protected String offlineVoice = "M";
    /**
     * Guards one-time initialisation. The Context constructor fills it with an inner instance on
     * which initialTts runs, and getInstance then overwrites it with the outer object it built.
     */
    private static SpeechSynthesisOfBaiDu speechSynthesisOfBaiDu;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * object, so instances must be built on a thread that has one. Messages from the synthesizer
     * and listener arrive here and are routed to handle.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SpeechSynthesisOfBaiDu.this.handle(msg);
        }

    };


    public SpeechSynthesisOfBaiDu() {

    }

    /**
     * The first call sees the static field as null and initialises the engine on a separate
     * no-argument instance. Later calls skip the block, so initialTts runs once while each
     * constructed object still reaches the same static synthesizer.
     */
    public SpeechSynthesisOfBaiDu(Context context) {
        if (speechSynthesisOfBaiDu == null) {
            synchronized (SpeechSynthesisOfBaiDu.class) {
                if (speechSynthesisOfBaiDu == null) {
                    speechSynthesisOfBaiDu = new SpeechSynthesisOfBaiDu();
                    speechSynthesisOfBaiDu.initialTts(context);//传入上下文，SpeechSynthesisOfBaiDu对象唯一，保证synthesizer语音合成对象唯一即可。
                }
            }
        }
    }

    /**
     * Each call returns a newly constructed object. For example, the first call builds outer A,
     * whose constructor creates and initialises inner B and stores it; getInstance then replaces
     * the stored B with A. A second call finds the field non-null, skips initialisation and
     * returns a fresh C.
     */
    public static SpeechSynthesisOfBaiDu getInstance(Context context) {
        speechSynthesisOfBaiDu = new SpeechSynthesisOfBaiDu(context);
        return speechSynthesisOfBaiDu;
    }

    /**
     * 初始化引擎，需要的参数均在InitConfig类里
     */
    protected void initialTts(final Context context) {
        LoggerProxy.printable(true); // 日志打印在logcat中
        // The listener receives mainHandler, so its callbacks and the synthesizer's messages end
        // up in the same handle method.
        UiMessageListener listener = new UiMessageListener(mainHandler) {
            @Override
            public void onSpeechFinish(String utteranceId) {
                super.onSpeechFinish(utteranceId);
                // 一组读完（最后一项标记 ",continue"）：正在朗读的文本再交给 playSpeech，读下一组
                if (utteranceId.endsWith(",continue")) {
                    // Posting defers the next playSpeech call until after this callback returns,
                    // and runs it on mainHandler's thread. The String overload that is called
                    // reads YUYINKEY_ARR to pick the next group of 100.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A non-empty DATIYE_FORMAT value takes precedence. Otherwise the list
                            // saved under KouDaiMiJiYuYin by the start-index overload is replayed.
                            // Both keys default to an empty string, so the String casts hold when
                            // nothing is stored.
                            String text = (String) PreferenceUtils.get(context, "DATIYE_FORMAT", "");
                            playSpeech(text.length() > 0 ? text : (String) PreferenceUtils.get(context, "KouDaiMiJiYuYin", ""), context);
                        }
                    });
                }
            }
        };

        Map<String, String> params = getParams(context);

        InitConfig initConfig = new InitConfig(appId, appKey, secretKey, ttsMode, params, listener);
        // The check reports back through this handler. Only messages whose what equals 100 are
        // handled, and they log the collected debug text while holding the AutoCheck object's
        // monitor.
        AutoCheck.getInstance(context).check(initConfig, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainDebugMessage();
                        LogUtils.e("语音合成：AutoCheckMessage", message);
                    }
                }
            }

        });

        // Assigning the static field here makes the engine visible to every static playSpeech and
        // batchSpeak call. A second call to initialTts would replace the shared engine.
        synthesizer = new NonBlockSyntherizer(context, initConfig, mainHandler);
    }

    /**
     * 语音合成最基本调用,传入以句号分隔的文本
     *
     * @param rawText 以句号分隔的文本
     */
    public static void playSpeech(String rawText) {
        LogUtils.e("语音合成---");
        // For example, "A。B。C" becomes ("A","0"), ("B","1"), ("C","end"). The list is passed
        // straight to the engine with no 100-item grouping.
        List<Pair<String, String>> list = doDataFormatChange(rawText);
        batchSpeak(list);
    }

    public static void playSpeech(String rawText, int start, Context context) {
        LogUtils.e("语音合成" + "---");
        if (rawText != null && rawText.length() > 0) {
            try {
                // A missing "list" key makes getJSONArray throw JSONException. A negative start
                // makes jarray.get throw JSONException. Both are caught below and only logged.
                JSONObject job = new JSONObject(rawText);
                JSONArray jarray = job.getJSONArray("list");
                JSONArray jar = new JSONArray();
                // start must be below the array length, otherwise nothing plays and a toast is
                // shown. Items from start onward are copied for playback.
                if (jarray != null && jarray.length() > 0 && jarray.length() > start) {
                    for (int i = start; i < jarray.length(); i++) {
                        jar.put(jarray.get(i));
                    }
                    JSONObject saved = new JSONObject();
                    // The whole original list is saved under KouDaiMiJiYuYin, not just the slice
                    // from start. The slice is then played through the JSONArray overload, which
                    // applies the 100-item grouping.
                    saved.put("list", jarray);
                    PreferenceUtils.put(context, "KouDaiMiJiYuYin", saved.toString());
                    SpeechSynthesisOfBaiDu.playSpeech(jar, context);
                } else {
                    ToastUtils.showShort("语音合成数据源为空");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("语音合成出错：" + e.toString());
            }
        } else {
            ToastUtils.showShort("语音合成数据源为空");
        }
    }


    /**
     * 语音合成,传入json格式数据源
     *
     * @param jsonRawText json数据：
     *                    "list": [
     *                    {
     *                    "data": "这是语音合成功能1",
     *                    "tag": "e50"
     *                    },
     *                    {
     *                    "data": "这是语音合成功能2",
     *                    "tag": "e200"
     *                    },
     *                    {
     *                    "data": "这是语音合成功能3",
     *                    "tag": "e200"
     *                    },
     *                    {
     *                    "data": "这是语音合成功能4",
     *                    "tag": "e200"
     *                    }
     *                    ]
     */
    public static void playSpeech(String jsonRawText, Context context) {
        // The tags this overload produces match those of the two-argument dataFormatChange. This
        // is the form the listener in initialTts recognises when it chains groups.
        LogUtils.e("语音合成--章节练习" + "    -" + jsonRawText);
        if (jsonRawText != null && jsonRawText.length() > 0) {
            try {
                JSONObject job = new JSONObject(jsonRawText);
                JSONArray jarray = job.getJSONArray("list");
                if (jarray != null && jarray.length() > 0) {
                    int count = jarray.length();
                    // Inputs of more than 100 items are played one group of 100 per call. The
                    // group index is kept in preferences under YUYINKEY_ARR so that successive
                    // calls continue where the last one stopped. For example, with 250 items,
                    // lastFullGroup is 1 and remainder is 50. Call one plays items 0–99 tagged
                    // continue and stores 1. Call two plays 100–199, still tagged continue because
                    // remainder is not 0, and stores 2. Call three plays 200–249 tagged end and stores
                    // nothing.
                    int remainder = count % 100;
                    ///100个为一组语音合成
                    int lastFullGroup = (count / 100) - 1;
                    LogUtils.e("语音合成组数-1：：" + lastFullGroup + "-----" + count);
                    // A list of exactly 100 items skips grouping and is spoken whole with its last
                    // tag marked end. No method in this class resets YUYINKEY_ARR, so a new long
                    // list starts from whatever index is already stored.
                    if (count > 100) {
                        //获取当前语音合成分组，下标
                        int groupIndex = (int) PreferenceUtils.get(context, "YUYINKEY_ARR", 0);
                        //当前分组起始点
                        int vStart = groupIndex * 100;
                        //当前分组结束点
                        int vEnd = groupIndex * 100 + 100;
                        if (groupIndex < lastFullGroup) {
                            JSONArray jar = new JSONArray();
                            //取出当前分组数据进行合成
                            for (int j = vStart; j < vEnd; j++) {
                                jar.put(jarray.get(j));
                            }
                            LogUtils.e("语音合成：" + (groupIndex + 1));
                            //数据合成完毕，合成组数据自增
                            PreferenceUtils.put(context, "YUYINKEY_ARR", (groupIndex + 1));
                            batchSpeak(dataFormatChange(jar, 0));
                        } else {
                            // This is the last full group. It ends the whole sequence only when
                            // the length is an exact multiple of 100. For 300 items, lastFullGroup is
                            // 2, and group 2 plays 200–299 tagged end.
                            if (groupIndex == lastFullGroup) {
                                JSONArray jar = new JSONArray();
                                //取出当前分组数据进行合成
                                for (int j = vStart; j < vEnd; j++) {
                                    jar.put(jarray.get(j));
                                }
                                if (remainder == 0) {
                                    batchSpeak(dataFormatChange(jar, 1));
                                } else {
                                    batchSpeak(dataFormatChange(jar, 0));
                                }
                                LogUtils.e("语音合成：" + (groupIndex + 1));
                                //数据合成完毕，合成组数据自增
                                PreferenceUtils.put(context, "YUYINKEY_ARR", (groupIndex + 1));
                            } else {
                                JSONArray jar = new JSONArray();
                                //取出当前分组数据进行合成
                                for (int j = vStart; j < count; j++) {
                                    jar.put(jarray.get(j));
                                }
                                batchSpeak(dataFormatChange(jar, 1));
                            }
                        }
                    } else {
                        batchSpeak(dataFormatChange(jarray, 1));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("语音合成出错：" + e.toString());
            }
        } else {
            ToastUtils.showShort("语音合成数据源为空");
        }
    }

    /**
     * 语音合成,传入json格式数据源
     *
     * @param jsonRawText json数据：
     *                    "list": [
     *                    {
     *                    "data": "这是语音合成功能1",
     *                    "tag": "e50"
     *                    },
     *                    {
     *                    "data": "这是语音合成功能2",
     *                    "tag": "e200"
     *                    },
     *                    {
     *                    "data": "这是语音合成功能3",
     *                    "tag": "e200"
     *                    },
     *                    {
     *                    "data": "这是语音合成功能4",
     *                    "tag": "e200"
     *                    }
     *                    ]
     */
    public static void playSpeech(String jsonRawText, Context context, int type) {
        // Identical grouping to the two-argument String overload, except that type is forwarded to
        // the three-argument dataFormatChange. Type 0 gives the same tags as that overload.
        LogUtils.e("语音合成--章节练习" + "    -" + jsonRawText);
        if (jsonRawText != null && jsonRawText.length() > 0) {
            try {
                JSONObject job = new JSONObject(jsonRawText);
                JSONArray jarray = job.getJSONArray("list");
                if (jarray != null && jarray.length() > 0) {
                    int count = jarray.length();
                    int remainder = count % 100;
                    ///100个为一组语音合成
                    int lastFullGroup = (count / 100) - 1;
                    LogUtils.e("语音合成组数-1：：" + lastFullGroup + "-----" + count);
                    if (count > 100) {
                        //获取当前语音合成分组，下标
                        int groupIndex = (int) PreferenceUtils.get(context, "YUYINKEY_ARR", 0);
                        //当前分组起始点
                        int vStart = groupIndex * 100;
                        //当前分组结束点
                        int vEnd = groupIndex * 100 + 100;
                        if (groupIndex < lastFullGroup) {
                            JSONArray jar = new JSONArray();
                            //取出当前分组数据进行合成
                            for (int j = vStart; j < vEnd; j++) {
                                jar.put(jarray.get(j));
                            }
                            LogUtils.e("语音合成：" + (groupIndex + 1));
                            //数据合成完毕，合成组数据自增
                            PreferenceUtils.put(context, "YUYINKEY_ARR", (groupIndex + 1));
                            // With a type other than 0, the last tag ends in ",continue章节". The
                            // listener's endsWith(",continue") test in initialTts does not match
                            // that, so the next group is not started automatically from that
                            // callback.
                            batchSpeak(dataFormatChange(jar, 0, type));
                        } else {
                            if (groupIndex == lastFullGroup) {
                                JSONArray jar = new JSONArray();
                                //取出当前分组数据进行合成
                                for (int j = vStart; j < vEnd; j++) {
                                    jar.put(jarray.get(j));
                                }
                                if (remainder == 0) {
                                    batchSpeak(dataFormatChange(jar, 1, type));
                                } else {
                                    batchSpeak(dataFormatChange(jar, 0, type));
                                }
                                LogUtils.e("语音合成：" + (groupIndex + 1));
                                //数据合成完毕，合成组数据自增
                                PreferenceUtils.put(context, "YUYINKEY_ARR", (groupIndex + 1));
                            } else {
                                JSONArray jar = new JSONArray();
                                //取出当前分组数据进行合成
                                for (int j = vStart; j < count; j++) {
                                    jar.put(jarray.get(j));
                                }
                                batchSpeak(dataFormatChange(jar, 1, type));
                            }
                        }
                    } else {
                        batchSpeak(dataFormatChange(jarray, 1, type));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("语音合成出错：" + e.toString());
            }
        } else {
            ToastUtils.showShort("语音合成数据源为空");
        }
    }

    /**
     * 语音合成,传入JSONArray数据源，每一项包含 "data" 与 "tag"
     *
     * @param items json数组
     */
    public static void playSpeech(JSONArray items, Context context) {
        // Same 100-item grouping and YUYINKEY_ARR bookkeeping as the String overloads, but type is
        // fixed at 1. Every tag therefore carries the 章节 marker, and continue tags end in
        // ",continue章节".
        LogUtils.e("语音合成" + "---");
        try {
            if (items != null && items.length() > 0) {
                int count = items.length();
                int remainder = count % 100;
                ///100个为一组语音合成
                int lastFullGroup = (count / 100) - 1;

                LogUtils.e("语音合成组数-1：：" + lastFullGroup + "-----" + count);
                if (count > 100) {
                    //获取当前语音合成分组，下标
                    int groupIndex = (int) PreferenceUtils.get(context, "YUYINKEY_ARR", 0);
                    //当前分组起始点
                    int vStart = groupIndex * 100;
                    //当前分组结束点
                    int vEnd = groupIndex * 100 + 100;
                    if (groupIndex < lastFullGroup) {
                        JSONArray jar = new JSONArray();
                        //取出当前分组数据进行合成
                        for (int j = vStart; j < vEnd; j++) {
                            jar.put(items.get(j));
                        }
                        LogUtils.e("语音合成：" + (groupIndex + 1));
                        //数据合成完毕，合成组数据自增
                        PreferenceUtils.put(context, "YUYINKEY_ARR", (groupIndex + 1));
                        batchSpeak(dataFormatChange(jar, 0, 1));
                    } else {
                        if (groupIndex == lastFullGroup) {
                            JSONArray jar = new JSONArray();
                            //取出当前分组数据进行合成
                            for (int j = vStart; j < vEnd; j++) {
                                jar.put(items.get(j));
                            }
                            if (remainder == 0) {
                                batchSpeak(dataFormatChange(jar, 1, 1));
                            } else {
                                batchSpeak(dataFormatChange(jar, 0, 1));
                            }
                            LogUtils.e("语音合成：" + (groupIndex + 1));
                            //数据合成完毕，合成组数据自增
                            PreferenceUtils.put(context, "YUYINKEY_ARR", (groupIndex + 1));
                        } else {
                            JSONArray jar = new JSONArray();
                            //取出当前分组数据进行合成
                            for (int j = vStart; j < count; j++) {
                                jar.put(items.get(j));
                            }
                            batchSpeak(dataFormatChange(jar, 1, 1));
                        }
                    }
                } else {
                    batchSpeak(dataFormatChange(items, 1, 1));
                }
            } else {
                // Unlike the String overloads, an empty or null array shows the toast here rather
                // than returning silently.
                ToastUtils.showShort("语音合成数据源为空");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("语音合成出错：" + e.toString());
        }
    }

    /**
     * 数据格式化，按句号分割文本，最后一句标记为 end
     *
     * @param rawText 以句号分隔的文本
     */
    private static List<Pair<String, String>> doDataFormatChange(String rawText) {
        List<Pair<String, String>> list = new ArrayList<>();
        //字符数据处理 分割并封装到数组
        String str[] = rawText.split("。");
        int len = str.length;//总长度
        LogUtils.e("语音识别：" + "length:" + len);

        for (int i = 0; i < len; i++) {
            LogUtils.e("语音识别：" + "i:" + i + "----" + str[i]);
            //设置是否为最后一句话
            String tag = "";
            // Only the final piece gets "end". Earlier pieces use their zero-based index as the
            // tag, so each utterance id in a batch is distinct.
            if (i + 1 == len) {
                tag = "end";
            } else {
                tag = "" + i;
            }
            Pair<String, String> pair = new Pair(str[i], tag);
            list.add(pair);
        }
        return list;
    }

    /**
     * 数据格式化，最后一项的 tag 追加 ",end" 或 ",continue"
     *
     * @param items 每一项包含 "data" 与 "tag" 的json数组
     */
    private static List<Pair<String, String>> dataFormatChange(JSONArray items, int isEnd) {
        List<Pair<String, String>> list = new ArrayList<>();
        int len = 0;
        if (items != null && items.length() > 0) {
            try {
                LogUtils.e("小于100或者等于100");
                //总长度
                len = items.length();
                for (int i = 0; i < items.length(); i++) {
                    // Each element must be a JSONObject. A missing "data" or "tag" key throws
                    // JSONException, which is caught below, so the list built up to that item is
                    // returned without the end or continue marker.
                    JSONObject js = (JSONObject) items.get(i);
                    String data = js.getString("data");
                    String tag = js.getString("tag");
                    // Only the last pair's tag is changed. For tags "e50","e200" with isEnd 0, the
                    // result is "e50" and "e200,continue".
                    if (i + 1 == len) {
                        if (isEnd == 1) {
                            tag = (tag + ",end");
                        } else {
                            tag = (tag + ",continue");
                        }
                    }
                    Pair<String, String> pair = new Pair(data, tag);
                    list.add(pair);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("语音合成---" + e.toString());
            }
        }
        return list;
    }

    /**
     * 数据格式化，type 为 1 时 tag 追加章节标记
     *
     * @param items 每一项包含 "data" 与 "tag" 的json数组
     */
    private static List<Pair<String, String>> dataFormatChange(JSONArray items, int isEnd, int type) {
        List<Pair<String, String>> list = new ArrayList<>();
        int len = 0;
        if (items != null && items.length() > 0) {
            try {
                LogUtils.e("小于100或者等于100");
                //总长度
                len = items.length();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject js = (JSONObject) items.get(i);
                    String data = js.getString("data");
                    String tag = js.getString("tag");
                    if (i + 1 == len) {
                        // For any type other than 0, every tag gets a chapter marker. For tags
                        // "e50","e200" with type 1 and isEnd 1, the result is "e50,章节" and
                        // "e200,end章节".
                        if (type == 0) {
                            if (isEnd == 1) {
                                tag = (tag + ",end");
                            } else {
                                tag = (tag + ",continue");
                            }
                        } else {
                            if (isEnd == 1) {
                                tag = (tag + ",end章节");
                            } else {
                                tag = (tag + ",continue章节");
                            }
                        }
                    } else {
                        if (type == 1) {
                            tag = (tag + ",章节");
                        }
                    }
                    Pair<String, String> pair = new Pair(data, tag);
                    list.add(pair);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("语音合成---" + e.toString());
            }
        }
        return list;
    }

    /**
     * 开始批量数据语音合成
     *
     * @param list {"这是语音合成功能",i+""}
     */
    public static void batchSpeak(List<Pair<String, String>> list) {
        // The engine receives its own list, so later changes to the caller's list do not reach it.
        List<Pair<String, String>> copy = new ArrayList<Pair<String, String>>();
        copy.addAll(list);
        // A nonzero return code is only logged through checkResult. Nothing is thrown and nothing
        // is retried.
        int result = synthesizer.batchSpeak(copy);//开始批量合成
        checkResult(result, "batchSpeak");
    }

    private static void checkResult(int result, String method) {
        // Zero means success. Any other code is written to the log with the name of the calling
        // method so failures can be traced.
        if (result != 0) {
            LogUtils.e("语音合成" + "---" + "error code :" + result + " method:" + method + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ");
        }
    }

    protected void toPrint(String str) {
        Message msg = Message.obtain();
        msg.obj = str;
    }

    /**
     * 合成的参数
     */
    protected Map<String, String> getParams(Context context) {
        // Every value is passed as a string, and the context argument is not read. Building a new
        // map on each call means later edits to it do not affect an existing InitConfig.
        Map<String, String> params = new HashMap<String, String>();
        // 设置在线发音人
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速
        params.put(SpeechSynthesizer.PARAM_SPEED, "4.5");
        // 设置合成的语调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        // The mix mode is set to the SDK's default constant.
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        return params;
    }

    protected OfflineResource createOfflineResource(Context context, String voiceName) {
        // On an IOException the method returns null and the error text goes to toPrint, so callers
        // have to handle a null result.
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(context, voiceName);
        } catch (IOException e) {
            // IO 错误自行处理
            e.printStackTrace();
            toPrint("【error】:copy files from assets failed." + e.getMessage());
        }
        return offlineResource;
    }

    /**
     * 合成暂停
     */
    public void pause() {
        // The guard makes the call a no-op before any instance has been initialised. Because
        // synthesizer is static, pausing through any instance pauses the shared engine.
        if (synthesizer == null) {
            return;
        }
        int result = synthesizer.pause();
        checkResult(result, "pause");
    }

    /**
     * 合成恢复
     */
    public void resume() {
        // Same null guard as pause. Resumes the shared engine, and a nonzero result is only
        // logged.
        if (synthesizer == null) {
            return;
        }
        int result = synthesizer.resume();
        checkResult(result, "resume");

    }

    /**
     * 合成停止
     */
    public void stop() {
        // Same null guard as pause. Stops the shared engine, and a nonzero result is only logged.
        if (synthesizer == null) {
            return;
        }
        int result = synthesizer.stop();
        checkResult(result, "stop");
    }

    /**
     * 合成结束，释放资源
     */
    public void release() {
        if (synthesizer == null) {
            return;
        }
        // The static field keeps its reference after release. initialTts is the only place that
        // reassigns it.
        synthesizer.release();
    }

    protected void handle(Message msg) {
        // Only the PRINT and UI_CHANGE_INPUT_TEXT_SELECTION kinds are logged. All other message
        // kinds are ignored.
        switch (msg.what) {
            case MainHandlerConstant.PRINT:
                LogUtils.e("ldd---语音合成，print:", msg);
                break;
            case MainHandlerConstant.UI_CHANGE_INPUT_TEXT_SELECTION:
                LogUtils.e("ldd---语音合成，UI_CHANGE_INPUT_TEXT_SELECTION:", msg.arg1);
                break;
            default:
                break;
        }
    }
}
