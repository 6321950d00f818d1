/*
 * Passes share data from a web page's JavaScript to a handler as message 191801, with the string
 * under "shareData".
 */
package com.example.htmlinterface;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.LogUtils;

/*
 * 描述：分享接口的回调方法
 */
public class HtmlShareUtils {
    private Context context;
    private Handler handler;

    public HtmlShareUtils(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @JavascriptInterface
    public void sweetShareUtils(String shareData){
        LogUtils.e("-fenx--"+shareData);
        Message message=new Message();
        message.what= 191801;
        Bundle bundle=new Bundle();
        bundle.putString("shareData",shareData);
        message.setData(bundle);
        // Time 0 has already passed, so the handler runs the message without delay on its own
        // thread.
        handler.sendMessageAtTime(message,0);
    }
}
