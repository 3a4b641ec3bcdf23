/*
 * Uploads one file as a multipart/form-data POST to XIUGAIDATA_URL and reports the outcome as a
 * string. uploadFile reads the saved token, sends the login cookies from Constant.cookieStore
 * through cookieHeader, and writes three parts in order: token, tag, then the file under the field
 * name data. It reads the reply through readAll and passes the body to isAccepted. Each failure,
 * whether a server refusal or an exception, comes back as text rather than being thrown, so
 * callers only compare the result with SUCCESS.
 */
package com.bridalix.kuaishang.DBHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 上传图片：把文件以 multipart 表单提交到 XIUGAIDATA_URL（和“我的信息”上传头像相同：
 * 文件字段 data，token，tag=avator），带上登录的 cookie。要在子线程里调用。
 */
public class UploadUtil {

    private static final String TAG = "UploadUtil";
    /**
     * Callers compare the result with this value; any other returned string describes the failure.
     */
    public static final String SUCCESS = "SUCCESS";
    /**
     * 10 000 ms, used for both the connect and the read timeout; a timeout ends up in the catch
     * block below.
     */
    private static final int TIME_OUT = 10 * 1000;
    /**
     * Multipart headers and delimiters are separated by CRLF.
     */
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    /**
     * 上传文件
     *
     * @return 服务器接受了上传（HTTP 200 且返回的 code 为 200）时返回 "SUCCESS"；
     * 否则返回服务器的回答（状态码和返回内容）或出错的原因
     */
    public static String uploadFile(File file) {
        // Each call gets a new boundary; the same value goes into the Content-Type header and into
        // every delimiter written below.
        String boundary = UUID.randomUUID().toString();
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        // A missing token is sent as an empty string, and the request is still made.
        String token = preferences.getString("token", "");
        HttpURLConnection conn = null;
        try {
            URL url = new URL(IpAddressConstants.XIUGAIDATA_URL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            String cookie = cookieHeader();
            // Leaves the header out when there are no cookies, so an empty Cookie header is never
            // sent.
            if (cookie.length() > 0) {
                conn.setRequestProperty("Cookie", cookie);
            }

            // Opening the output stream starts the request, so every request property has to be
            // set before this line.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            writeField(dos, boundary, "token", token);
            writeField(dos, boundary, "tag", "avator");
            // The file part's header reads "--<boundary>", then Content-Disposition with name data
            // and the file's name, then Content-Type, then a blank line before the raw bytes.
            dos.write((PREFIX + boundary + LINE_END).getBytes("UTF-8"));
            dos.write(("Content-Disposition: form-data; name=\"data\"; filename=\"" + file.getName() + "\"" + LINE_END)
                    .getBytes("UTF-8"));
            dos.write(("Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            // A missing file throws FileNotFoundException here, which the catch below turns into
            // the "上传失败：" text; the finally block closes the stream even if a write fails.
            InputStream is = new FileInputStream(file);
            try {
                // Copies the file in 1024-byte chunks: for example, a 2500-byte file is written as
                // 1024, 1024 and 452 bytes.
                byte[] bytes = new byte[1024];
                int len;
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
            } finally {
                is.close();
            }
            dos.write(LINE_END.getBytes("UTF-8"));
            // The closing delimiter "--<boundary>--" ends the body, after the CRLF that ends the
            // file bytes.
            dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            dos.flush();
            dos.close();

            // Waits for the server's status line; the body has already been sent in full.
            int res = conn.getResponseCode();
            // For a status of 400 or more the body comes from the error stream, because
            // getInputStream would throw; a null error stream gives an empty result.
            InputStream in = res >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String result = in == null ? "" : readAll(in);
            Log.i(TAG, "response code:" + res + " " + result);
            // Both tests must pass: HTTP 200 with {"code":500} is returned as "200
            // {\"code\":500}", not as SUCCESS.
            if (res == HttpURLConnection.HTTP_OK && isAccepted(result)) {
                return SUCCESS;
            }
            return res + " " + result;
        } catch (Exception e) {
            e.printStackTrace();
            // The exception's toString names its class and message, for example a timeout
            // exception.
            return "上传失败：" + e;
        } finally {
            if (conn != null) {
                // Runs on every path, including after an exception.
                conn.disconnect();
            }
        }
    }

    /**
     * Writes one text part: the delimiter, the Content-Disposition line with the field name, a
     * blank line, then the value encoded as UTF-8, followed by CRLF.
     */
    private static void writeField(DataOutputStream dos, String boundary, String name, String value) throws Exception {
        dos.write((PREFIX + boundary + LINE_END).getBytes("UTF-8"));
        dos.write(("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END + LINE_END).getBytes("UTF-8"));
        dos.write((value + LINE_END).getBytes("UTF-8"));
    }

    /**
     * The server answers {"code":200,...}; the code may come as a number or a string.
     */
    private static boolean isAccepted(String result) {
        try {
            // optString turns both 200 and "200" into "200"; a missing code gives "", and a body
            // that is not JSON (such as an empty one) throws, so both cases are false.
            return "200".equals(new JSONObject(result).optString("code"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Joins every stored cookie as "name=value" pairs with "; ", for example "a=1; b=2"; a null
     * store or no cookies gives "".
     */
    private static String cookieHeader() {
        StringBuilder sb = new StringBuilder();
        if (Constant.cookieStore != null) {
            for (Cookie c : Constant.cookieStore.getCookies()) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(c.getName()).append("=").append(c.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * Reads the stream until it ends, closes it even on error, and decodes the collected bytes as
     * UTF-8.
     */
    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
