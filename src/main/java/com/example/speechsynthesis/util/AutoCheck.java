/*
 * Builds a text report of the synthesis setup on a background thread. The report covers the engine
 * mode, whether INTERNET permission is granted, whether any system TTS engine service is
 * installed, and each engine parameter as key=value. One instance is kept for the app, and its
 * report buffer is reused from run to run.
 */
package com.example.speechsynthesis.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;

import com.example.speechsynthesis.control.InitConfig;

import java.util.Map;

/**
 * 自动检查合成环境：联网权限、系统的语音引擎、初始化参数。检查在子线程里进行，
 * 完成后向传入的 Handler 发送 what 为 100 的消息，obj 为本对象，结果由 obtainDebugMessage 读取
 */
public class AutoCheck {
    private static AutoCheck instance;

    private Context context;
    private StringBuilder report = new StringBuilder();

    private AutoCheck(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AutoCheck getInstance(Context context) {
        if (instance == null) {
            instance = new AutoCheck(context);
        }
        return instance;
    }

    public void check(final InitConfig initConfig, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the instance stops two checks running at once from mixing their lines
                // in the shared report. setLength(0) discards the previous run's text.
                synchronized (AutoCheck.this) {
                    report.setLength(0);
                    report.append("TtsMode: ").append(initConfig.getTtsMode()).append('\n');
                    if (context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET)
                            != PackageManager.PERMISSION_GRANTED) {
                        report.append("【error】缺少权限: android.permission.INTERNET\n");
                    }
                    // Counts the services that answer the standard TTS service intent. Zero adds a
                    // warning but does not stop the check.
                    int engines = context.getPackageManager()
                            .queryIntentServices(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0).size();
                    if (engines == 0) {
                        report.append("【warning】系统未安装语音引擎\n");
                    }
                    for (Map.Entry<String, String> e : initConfig.getParams().entrySet()) {
                        report.append(e.getKey()).append('=').append(e.getValue()).append('\n');
                    }
                }
                // Sent after the lock is released. The receiver gets this object as obj and reads
                // the report through obtainDebugMessage.
                handler.sendMessage(Message.obtain(handler, 100, AutoCheck.this));
            }
        }).start();
    }

    public String obtainDebugMessage() {
        return report.toString();
    }
}
