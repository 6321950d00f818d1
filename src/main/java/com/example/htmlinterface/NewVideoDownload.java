/*
 * Bridges a web page's JavaScript to the native video download pages. Download data from the page
 * is held in two static fields so it outlives the bridge instance. moreVideoDownloadInfo stores
 * the batch data and, on Wi-Fi, hands both stored strings to downloadKeptVideos;
 * batchDownloadVideoInfo only stores its string for a later downloadKeptVideos call.
 * jumpDownLoadManager fetches category names from a server and posts them to the handler as
 * message 11924. sendVideoListNew answers the page directly with the vids of saved mp4 files that
 * match an app and category.
 */
package com.example.htmlinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.example.Activity.MainActivity;
import com.example.AppConfig;
import com.example.aliyunplayer.db.dao.DownloadDao;
import com.example.aliyunplayer.ui.DownloadedActivity;
import com.example.common.NetworkUtils;
import com.example.common.http.PostHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 描述：批量下载视频功能新版本
 */
public class NewVideoDownload {
    private  Activity context;
    private Handler handler;
    /**
     * Static so the stored data stays available to the static downloadKeptVideos after the bridge
     * call returns; that method reads and clears both fields.
     */
    private static String videoJson;
    private static String videoSingleJson;

    public NewVideoDownload(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }


    @JavascriptInterface
    public void moreVideoDownloadInfo(String data){
        LogUtils.e("data----111new批量:"+data);
        videoJson =data;
        // On Wi-Fi the batch download starts at once; otherwise the 1224 result starts it when the
        // user comes back from the Wi-Fi settings (MainActivity.onActivityResult).
        if (NetworkUtils.checkWifi(context, 1224)) {
            downloadKeptVideos(context);
        }

    }

    /**
     * 1224 的结果：网页给的下载数据各取一次，打开（第一份的）科目的下载列表，由它记下视频并准备下载
     */
    public static void downloadKeptVideos(Activity activity) {
        // Both fields are cleared before any launch, so each stored string is used once; if
        // neither parses, both are dropped and no page opens.
        String[] kept = {getVideoJson(), getVideoSingleJson()};
        setVideoJson(null);
        setVideoSingleJson(null);
        // The first non-null string that parses supplies appID and type. For example, with the
        // batch string null and the single string set, the single string's values are used. The
        // whole array, nulls included, goes along as videoJson.
        for (String json : kept) {
            try {
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    activity.startActivity(new Intent(activity, DownloadedActivity.class).putExtra("objectID", jsonObject.getInt("appID"))
                            .putExtra("type", jsonObject.getInt("type")).putExtra("videoJson", kept));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    //-----------------------------------------------------------------------------------
    //跳转到下载管理

    @JavascriptInterface
    public void jumpDownLoadManager(String data){
        LogUtils.e("data111跳转界面:"+data);
        try {
            JSONObject jsonObject=new JSONObject(data);
        // Declared final because the callback below reads it; a missing appID, hasArr, appEName or
        // guid key throws before the request is sent.
        final int  appID=jsonObject.getInt("appID");
        String hasArr=jsonObject.getString("hasArr");
        String appEName=jsonObject.getString("appEName");
        String guid=jsonObject.getString("guid");
            Map<String, String> params=new HashMap<>();
            params.put("functionPointEName",hasArr);
            params.put("appEName",appEName);
            params.put("guid",guid);
            //请求接口回来，传给前端所有的标题名称
            PostHelper.post("https://slb-video.edu-app.example/api/batch/functionPointName", params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {

                    LogUtils.e("请求功能点名称---"+s);
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        int result=jsonObject.getInt("status");
                        // Only a status-200 reply reaches the handler, carrying the raw reply and
                        // the app ID; errors, cancellation and other statuses send nothing.
                        if (result==200){
                            Message msg=new Message();
                            msg.what= 11924;
                            Bundle bundle=new Bundle();
                            bundle.putString("data",s);
                            bundle.putInt("appID",appID);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cancelled) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //-----------------------------------------------------------------------------------

    @JavascriptInterface
    public String sendVideoListNew(String data){
        // Returned as-is, so the page gets an empty string when the input JSON lacks gnName or
        // appID.
        String vidDownLoaded="";
        LogUtils.e("data-----111--传本地视频列表给前端"+data);
        try {
            JSONObject jsonObject=new JSONObject(data);
            String type=jsonObject.getString("gnName");
            int  appID=jsonObject.getInt("appID");
            vidDownLoaded=getVideoList(appID,type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vidDownLoaded;
    }




    @JavascriptInterface
    public void batchDownloadVideoInfo(String data){

        LogUtils.e("data----111new单个批量:"+data);
        // Only stored here; downloading waits for a later downloadKeptVideos call.
        videoSingleJson=data;
    }




    public static String getVideoSingleJson() {
        return videoSingleJson;
    }

    public static void setVideoSingleJson(String videoSingleJson) {
        NewVideoDownload.videoSingleJson = videoSingleJson;
    }

    public static String getVideoJson() {
        return videoJson;
    }

    public static void setVideoJson(String videoJson) {
        NewVideoDownload.videoJson = videoJson;
    }
    /**
     * Scans the saved-video folder on external storage. For each mp4 file whose name countMatching
     * finds for this app ID and gnName, it appends the vid and a "*". Two matches give
     * "vidA*vidB*" with a trailing star; a missing folder, no files or no match gives an empty
     * string.
     */
    public  String getVideoList( int appID, String gnName){

        // This folder is only created here; the scan below reads a different folder.
        String fileDir = AppConfig.ROOT_PATH + "/fenvatec/file";
        //得到全部缓存的视频
        StringBuffer names=new StringBuffer();
        //创建视频目录
        MainActivity.createDirectory(new File(fileDir));
        if (FileUtils.isDir(Environment.getExternalStorageDirectory().getAbsolutePath()+"/yingBase/save/")){
            //得到本地视频
            List<File> fileList = FileUtils.listFilesInDir(Environment.getExternalStorageDirectory().getAbsolutePath()+"/yingBase/save/");
            if (EmptyUtils.isNotEmpty(fileList)) {
                for (int i = 0; i < fileList.size(); i++) {
                    String videoId=fileList.get(i).getName();
                    //只处理mp4视频文件
                    if (videoId.endsWith(".mp4")){
                        DownloadDao downloadDao=new DownloadDao(context);
                        int num = downloadDao.countMatching(videoId, appID, gnName);
                        if (num>0){
                            names.append(downloadDao.getVideoVid(videoId)+"*");
                        }
                    }
                }
            } else {
                LogUtils.e("本地无视频");

            }
        } else {
            // Creates the missing folder, and the result stays empty for this call.
            new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/yingBase/save/").mkdirs();
        }
        LogUtils.e("leee-------"+names.toString());
        return names.toString();
    }

}
