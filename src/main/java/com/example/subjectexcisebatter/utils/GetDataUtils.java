/*
 * Answers calls from a WebView page with JSON strings. Each data set is served from the local
 * CacheDb when a usable row exists; otherwise it is fetched with a blocking xUtils request and the
 * response is written back. A cached row carries a state flag, and true sends the next read to the
 * network. monitorBehavior sets that flag and exitLogin wipes the cache, so the page controls when
 * data is fetched again. The subject menu is keyed by appId alone, and the per-chapter sets are
 * keyed by appId, cptId and a numeric code.
 */
package com.example.subjectexcisebatter.utils;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.LogUtils;
import com.example.subjectexcisebatter.db.CacheDb;
import com.example.subjectexcisebatter.bean.SubjectMenuBean;
import com.example.subjectexcisebatter.bean.UserAnswerCardBean;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class GetDataUtils {


    private CacheDb cacheDb;

    /**
     * Leaves cacheDb null, so only the two-argument constructor yields an instance whose bridge
     * methods can reach the cache.
     */
    public GetDataUtils() {

    }

    public GetDataUtils(Context ctx, Handler handler) {
        cacheDb = new CacheDb(ctx);
    }

    @JavascriptInterface//将缓存标记为过期，下次从网络重新获取
    public void monitorBehavior(String appId,String cptId) {
        LogUtils.e("------sql-11-updateState--"+appId+"cptid:"+cptId);
        cacheDb.updateChapterState(appId,cptId,true);
        cacheDb.updateSubjectState(appId,true);
    }
    @JavascriptInterface//用户退出登录了 就把用户缓存的数据也删掉
    public void exitLogin() {
        cacheDb.clearCache();
    }

    @JavascriptInterface//章节练习目录
    public String getSubjectData(String appId, String guid) {
        LogUtils.e("sql章节练习目录数据data::getSubjectData");
        // Only appID and guid are sent to the server, while the cache lookup uses appId alone.
        Map<String, Object> paramMap = new ArrayMap<>();
        paramMap.put("appID", appId);
        paramMap.put("guid", guid);

        Map<String, Object> cptData = cacheDb.querySubjectMenu(appId);
        boolean state = false;
        // The flag is read only from a non-empty row. With no row, state stays false, but the
        // cache branch is still skipped because the row test fails.
        if (cptData != null && cptData.size()>0) {
            state = (boolean) cptData.get("state");
        }
        String result = "";
            // A cache hit needs a non-empty row whose state is false; a row saved earlier and then
            // flagged by monitorBehavior has state true and falls through to the network branch.
            if (cptData != null && cptData.size() > 0&&!state) {
                result = (String) cptData.get("data");
                LogUtils.e("sql章节练习目录数据data::"+result);
                return result;
            } else {
                RequestParams params = new RequestParams("https://api.service.example/api/chapterMenu/getCptStatistics");
                if (paramMap != null) {
                    for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                        params.addParameter(entry.getKey(), entry.getValue());
                    }
                }
                LogUtils.e("ldd*******1111***" + params.toString());
                try {
                    // getSync blocks this thread until the whole response comes back as a String.
                    result = x.http().getSync(params, String.class);
                    SubjectMenuBean subjectMenuBean = new SubjectMenuBean(appId, result, false);
                    // The response is stored only after a successful request, so a failed fetch
                    // leaves any existing row untouched.
                    cacheDb.saveSubjectMenu(subjectMenuBean, 1);
                    LogUtils.e("sql*******1111***" + result);
                    return result;
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtils.e("sql" + "---");

                    // Any failure, whether in the request or in the save, gives the page an empty
                    // string instead of an exception.
                    return "";

                }
            }

    }

    @JavascriptInterface//章节练习答题卡数据
    public String getuserAnswerCardData(String appId, String cptId, int queryHistory, int queryTestInfo, int queryKnowledge, String guid) {
        LogUtils.e("sql章节练习目录数据data::getuserAnswerCardData"+appId+"--cptid:"+cptId);
        Map<String, Object> paramMap = new ArrayMap<>();
        paramMap.put("appID", appId);
        paramMap.put("cptID", cptId);
        paramMap.put("queryHistory", queryHistory);
        paramMap.put("queryTestInfo", queryTestInfo);
        paramMap.put("queryKnowledge", queryKnowledge);
        paramMap.put("guid", guid);
        // Answer-card data is looked up with code 1 under appId and cptId.
        Map<String, Object> cptData = cacheDb.queryCache(appId,cptId,1);
        boolean state = false;
        if (cptData != null && cptData.size()>0) {
            state = (boolean) cptData.get("state");
        }
        String result = "";
            if (cptData != null && cptData.size() > 0&&!state) {
                result = (String) cptData.get("data");
                LogUtils.e("sql章节练习目录数据data::"+result);
                return result;
            } else {
                RequestParams params = new RequestParams("https://api.service.example/api/exam/getChapterTestExAddPyNight");
                if (paramMap != null) {
                    for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                        params.addParameter(entry.getKey(), entry.getValue());
                    }
                }
                LogUtils.e("ldd*******1111***" + params.toString());
                try {
                    // This endpoint is called with postSync, unlike the three GET requests in this
                    // class.
                    result = x.http().postSync(params, String.class);
                    // The bean key joins the two ids with an underscore, so appId "a1" and cptId
                    // "7" are saved as "a1_7".
                    UserAnswerCardBean userAnswerCardBean = new UserAnswerCardBean(appId + "_" + cptId, result,"","",false);
                    cacheDb.saveAnswerCard(userAnswerCardBean, 1);
                    LogUtils.e("sql*******1111***" + result);
                    return result;
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtils.e("sql" + "---");

                    return "";

                }
            }

    }
    @JavascriptInterface//模块信息
    public String getuserAnswerCardData(String appId, String cptId, String guid) {
        LogUtils.e("sql章节练习目录数据data::getuserAnswerCardData"+appId+"--cptid:"+cptId);
        Map<String, Object> paramMap = new ArrayMap<>();
        paramMap.put("guid", guid);
        Map<String, Object> cptData = cacheDb.queryCache(appId,cptId,2);
        boolean state = false;
        if (cptData != null && cptData.size()>0) {
            state = (boolean) cptData.get("state");
        }
        String result = "";
        if (cptData != null && cptData.size() > 0&&!state) {
            result = (String) cptData.get("data");
            LogUtils.e("sql章节练习目录数据data::"+result);
            return result;
        } else {
            RequestParams params = new RequestParams("https://api.service.example/api/modular/getModularInfo");
            if (paramMap != null) {
                for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                    params.addParameter(entry.getKey(), entry.getValue());
                }
            }
            LogUtils.e("ldd*******1111***" + params.toString());
            try {
                result = x.http().getSync(params, String.class);
                // Stores the response under the same appId and cptId pair that was used for the
                // lookup.
                cacheDb.saveModularInfo(appId,cptId,result);
                LogUtils.e("sql*******1111***" + result);
                return result;
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.e("sql" + "---");

                return "";

            }
        }

    }
    @JavascriptInterface//浏览记录
    public String getuserAnswerCardData1(String appId, String cptId, String guid) {
        LogUtils.e("sql章节练习目录数据data::getuserAnswerCardData1"+appId+"--cptid:"+cptId);
        Map<String, Object> paramMap = new ArrayMap<>();
        paramMap.put("appID", appId);
        // The chapter parameter is named CptID here, with a capital C, while the answer-card
        // request uses cptID.
        paramMap.put("CptID", cptId);
        paramMap.put("guid", guid);
        Map<String, Object> cptData = cacheDb.queryCache(appId,cptId,3);
        boolean state = false;
        if (cptData != null && cptData.size()>0) {
            state = (boolean) cptData.get("state");
        }
        String result = "";
        if (cptData != null && cptData.size() > 0&&!state) {
            result = (String) cptData.get("data");
            LogUtils.e("sql章节练习目录数据data::"+result);
            return result;
        } else {
            RequestParams params = new RequestParams("https://api.service.example/api/modular/getbrowseRrecords");
            if (paramMap != null) {
                for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                    params.addParameter(entry.getKey(), entry.getValue());
                }
            }
            LogUtils.e("ldd*******1111***" + params.toString());
            try {
                result = x.http().getSync(params, String.class);
                // Stores the new response under the same appId and cptId that were used for the
                // code 3 lookup.
                cacheDb.saveBrowseRecords(appId,cptId,result);
                LogUtils.e("sql*******1111***" + result);
                return result;
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.e("sql" + "---");

                return "";

            }
        }

    }


}
