/*
 * Helpers for a payment request: building the XML body of the order request, a random hex string,
 * the device's IPv4 address, and an asynchronous call. That call posts the parameters to a signing
 * server and returns the signature through a Handler, so the signature is computed on the server
 * and this class holds no key.
 */
package com.example.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 微信支付的辅助：签名由服务器计算（商户密钥不放在客户端）
 */
public class WxPayHelper {
    private static final String SIGN_URL = "https://pay.example/WxSign.aspx";

    public WxPayHelper(Context context) {
    }

    // 参数拼成统一下单接口要的 xml
    public static String toXml(List<NameValuePair> params) {
        // Each pair becomes a name element holding its value, in list order, inside one xml root,
        // and values are appended as given. For example, the pairs (a, 1) and (b, x) give
        // <xml><a>1</a><b>x</b></xml>.
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (NameValuePair param : params) {
            sb.append("<").append(param.getName()).append(">");
            sb.append(param.getValue());
            sb.append("</").append(param.getName()).append(">");
        }
        sb.append("</xml>");
        return sb.toString();
    }

    // 随机字符串：随机数的 md5
    public static String randomMd5() {
        try {
            // The input is the decimal text of a random number from 0 to 9999. The 16-byte digest
            // becomes 32 lowercase hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(new Random().nextInt(10000)).getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into a value from 0 to 255, so negative bytes do
                // not print as ffffffxx.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Returns null if the platform has no MD5 provider.
            return null;
        }
    }

    // 本机的 IPv4 地址，没有联网时是回环地址
    public String getIpAddress() {
        // The loopback address is computed first. It is returned when no interface has a
        // non-loopback IPv4 address or when listing the interfaces fails.
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte raw address means IPv4. The first one found, in the order
                    // interfaces are listed, is returned.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return loopback;
    }

    /**
     * 在子线程里把参数交给服务器签名：成功时 handler 收到 what 200，obj 为签名；否则 what 为应答码（出错为 -1）
     */
    public void requestSign(final Handler handler, final List<NameValuePair> params, ProgressDialog dialog) {
        new Thread() {
            @Override
            public void run() {
                // Starts with what set to -1, so any exception path still sends an error message.
                Message msg = handler.obtainMessage(-1);
                try {
                    StringBuilder body = new StringBuilder();
                    for (NameValuePair param : params) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        // Each name and value is URL-encoded in UTF-8, and the pairs are joined as
                        // name=value with '&'. For example, name "body" with value "a b" gives
                        // "body=a+b".
                        body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(SIGN_URL).openConnection();
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // The status code becomes what. Only a 200 reply has its body read, so other
                    // codes arrive with obj set to null.
                    msg.what = conn.getResponseCode();
                    if (msg.what == 200) {
                        InputStream in = conn.getInputStream();
                        StringBuilder sign = new StringBuilder();
                        byte[] b = new byte[1024];
                        int n;
                        while ((n = in.read(b)) != -1) {
                            sign.append(new String(b, 0, n, "UTF-8"));
                        }
                        in.close();
                        // trim removes any whitespace or line breaks the server adds around the
                        // signature.
                        msg.obj = sign.toString().trim();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    msg.what = -1;
                }
                // sendMessage queues the result on the handler's thread, so the caller handles it
                // there and not on this worker thread.
                handler.sendMessage(msg);
            }
        }.start();
    }
}
