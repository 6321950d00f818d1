/*
 * Captures uncaught exceptions, saves each one as a JSON record through LogFileStorage, and
 * uploads saved records when init runs. init must come first, because it stores the Context that
 * every later step uses, installs this handler in front of the previous default and starts an
 * upload. uncaughtException saves a record followed by a separator string, then passes the crash
 * on to the previous handler. uploadFile splits the log on that separator, parses each piece and
 * posts the pieces as one JSON list in a form field. The log file is deleted only when that post
 * succeeds.
 */
package com.lanberio.util;

import android.content.Context;
import android.os.Build;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.lanberio.bean.ErrorMsgBean;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBYCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "DBYCrashHandler";
    private static final String KEY = "result";
    private static final String LOG_UPLOAD_URL = "https://log.sdkvendor.example/client/sdk-android";
    private static final String LOG_UPLOAD_URL_BK = "https://log-bk.sdkvendor-backup.example/client/sdk-android";
    private static DBYCrashHandler myCrashHandler;
    @SuppressWarnings("FieldCanBeLocal")
    private final String splitStr = "2f93ad880ce1f6d8";
    private Context context;
    private String lastErrorLog;
    // 系统默认的异常处理器
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    private ErrorMsgBean emBean;

    private DBYCrashHandler() {

    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized DBYCrashHandler getInstance() {
        if (myCrashHandler != null) {
            return myCrashHandler;
        } else {
            myCrashHandler = new DBYCrashHandler();
            return myCrashHandler;
        }
    }

    public void init(Context context) {
        this.context = context;
        // Without a context, or when LogCollectorUtility.hasPermission is false, no handler is
        // installed and nothing is uploaded.
        if (this.context != null && LogCollectorUtility.hasPermission(this.context)) {
            // 获取系统默认的UncaughtException处理器
            mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
            // 设置该DBYCrashHandler为程序的默认处理器
            Thread.setDefaultUncaughtExceptionHandler(this);
            uploadFile();
        }
    }

    @Override
    public synchronized void uncaughtException(final Thread thread, Throwable ex) {
        String vn = LogCollectorUtility.getVerName(context);
        String vc = LogCollectorUtility.getVerCode(context);
        String osVer = Build.VERSION.RELEASE;
        String man = Build.MANUFACTURER;
        String dev = Build.MODEL;
        String mid = LogCollectorUtility.getMid(context);
        String ei = LogCollectorUtility.getErrorInfo(ex);
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date());
        emBean = new ErrorMsgBean(vn, vc, osVer, man, dev, mid, date, ei);
        String str = JsonUtils.GsonString(emBean);
        // The separator follows every record, so saved records sit end to end and can be split
        // again later.
        str += splitStr;
        LogFileStorage.getInstance(context).saveLogFile2Internal(str);
        LoggerManager.d(TAG, "write log success");
        ex.printStackTrace();
        // 如果系统提供了默认的异常处理器，则交给系统去结束进程，否则由我们自己结束自己
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void uploadFile() {
        final File file = LogFileStorage.getInstance(context).getUploadLogFile();
        if (file == null) {
            return;
        }
        // The file is read on the calling thread, while parsing and posting run on a new thread,
        // because the OkHttp call blocks and Android forbids network use on the main thread.
        lastErrorLog = FileUtil.readFile(file).toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ErrorMsgBean> list = new ArrayList<>();
                    String[] strs = lastErrorLog.split(splitStr);
                    for (int i = 0; i < strs.length; i++) {
                        try {
                            // A piece that fails to parse is skipped, so one corrupt record does
                            // not stop the rest from being sent.
                            ErrorMsgBean emBean2 = JsonUtils.GsonToBean(strs[i], ErrorMsgBean.class);
                            list.add(emBean2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String str = JsonUtils.GsonString(list);
                    // On failure the file is kept, so the next init tries the upload again.
                    if (uploadFile(LOG_UPLOAD_URL, KEY, str)) {
                        LoggerManager.d(TAG, "upload log success");
                        // 上传成功删除文件
                        LogFileStorage.getInstance(context).deleteUploadLogFile();
                    } else {
                        LoggerManager.e(TAG, "upload log fail");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Sends value under key as a single form-encoded POST field and blocks until a response
     * arrives. A network IOException returns false instead of propagating.
     */
    public static boolean uploadFile(String url, String key, String value) throws IOException {
        OkHttpClient okHttpClient = new OkHttpClient();

        // 构造上传请求，kv对类似表单提交的post请求
        FormBody formBody = new FormBody.Builder()
                .add(key, value)
                .build();
        // 创建请求实体
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        // 创建call，用于提交请求
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Success needs both the isSuccessful() check and HTTP status 200 exactly; any other
        // status counts as failure.
        return response.isSuccessful() && response.code() == 200;
    }
}
