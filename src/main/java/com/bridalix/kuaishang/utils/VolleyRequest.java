/*
 * Wraps a map of form fields in a Volley request whose response body is mapped onto a given class
 * with Gson. newInstance stores the fields, and newGsonRequest2 builds a GsonRequest around them
 * and queues it on one lazily created queue shared by all instances. Volley then calls getParams
 * to build the form body, parseNetworkResponse on a worker thread to turn the bytes into an object
 * or a ParseError, and deliverResponse with a successful result.
 */
package com.bridalix.kuaishang.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.bridalix.kuaishang.application.MyApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley 请求：把参数 Map 作为表单字段提交，用 Gson 把返回的 json 解析成指定的类。
 * 整个应用共用一个请求队列。
 */
public class VolleyRequest {

    /**
     * Created on first use under the class lock and kept for the life of the process.
     */
    private static RequestQueue requestQueue;
    /**
     * A single Gson instance serves all requests; Gson is thread-safe, which matters because
     * parsing runs off the main thread.
     */
    private static final Gson gson = new Gson();
    /**
     * The same map object goes to every request this instance sends; Volley sends no form body
     * when the map is null or empty.
     */
    private Map<String, String> params;

    private VolleyRequest(Map<String, String> params) {
        this.params = params;
    }

    public static VolleyRequest newInstance(Map<String, String> params) {
        return new VolleyRequest(params);
    }

    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MyApplication.getContext());
        }
        return requestQueue;
    }

    /**
     * 发送请求（加入请求队列）。回调在主线程执行；返回的内容不能解析成 clazz 时走 errorListener。
     *
     * @param method Request.Method.POST 等
     */
    public <T> void newGsonRequest2(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                                    Response.ErrorListener errorListener) {
        GsonRequest<T> request = new GsonRequest<>(method, url, params, clazz, listener, errorListener);
        // The same URL is posted with different fields, so one answer must not stand in for another.
        request.setShouldCache(false);
        getRequestQueue().add(request);
    }

    private static class GsonRequest<T> extends Request<T> {
        private final Map<String, String> params;
        private final Class<T> clazz;
        private final Response.Listener<T> listener;

        GsonRequest(int method, String url, Map<String, String> params, Class<T> clazz,
                    Response.Listener<T> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.params = params;
            this.clazz = clazz;
            this.listener = listener;
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the Content-Type header, falling back to UTF-8 when none
                // is named.
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                T result = gson.fromJson(json, clazz);
                // Gson returns null for an empty body, for example zero bytes, and that case is
                // reported as a parse error rather than as a null success.
                if (result == null) {
                    return Response.error(new ParseError(response));
                }
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JsonSyntaxException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            // Runs on the main thread and only for successful responses; failures go to the
            // ErrorListener passed to super.
            listener.onResponse(response);
        }
    }
}
