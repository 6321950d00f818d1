/*
 * Sends a raw POST body and returns the response bytes, or an empty array when any I/O step fails.
 */
package com.example.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * POST 请求，返回应答内容；出错时返回空内容
     * body 是按 ISO8859-1 转过的字符串（见 MainActivity 的 signedBody），按原字节发出
     */
    public static byte[] post(String url, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            // ISO8859-1 maps each char from 0 to 255 to exactly one byte, so a body built from
            // bytes this way is sent byte for byte.
            out.write(body.getBytes("ISO8859-1"));
            out.close();
            // For an error status, getInputStream throws IOException, so such replies also end in
            // the empty array.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }
}
