/*
 * Keeps cookies from Set-Cookie response headers in this object and sends them back as one Cookie
 * header on later POST requests made through the same instance.
 */
package com.bridalix.kuaishang.utils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 保存一次请求返回的 cookie（例如发短信时的会话），在同一个对象的下一次请求里带回去（例如注册）。
 */
public class HttpCookies {

    /**
     * Cookie names to values, in the order the server set them.
     */
    private Map<String, String> cookies = new LinkedHashMap<>();

    /**
     * 保存返回头里 Set-Cookie 的 name=value（path、expires 等属性不保存）
     */
    public void SaveCookies(HttpResponse httpResponse) {
        Header[] headers = httpResponse.getHeaders("Set-Cookie");
        if (headers == null) {
            return;
        }
        for (Header header : headers) {
            String value = header.getValue();
            if (value == null) {
                continue;
            }
            // Keeps only the name=value part before the first semicolon and splits it at the first
            // =. So sid=a=b; Path=/ stores sid with value a=b. Pairs with no name or no = are
            // skipped, and a repeated name replaces the earlier value.
            String pair = value.split(";")[0].trim();
            int index = pair.indexOf('=');
            if (index > 0) {
                cookies.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
            }
        }
    }

    /**
     * 把保存的 cookie 加到请求头里
     */
    public void AddCookies(HttpPost request) {
        if (cookies.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        // Entries are joined as a=1; b=2. addHeader adds a header rather than replacing one
        // already on the request.
        request.addHeader("Cookie", sb.toString());
    }
}
