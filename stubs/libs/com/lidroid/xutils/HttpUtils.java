package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for xUtils 2's HttpUtils, written for this app: sends a GET, or a POST with the body
 * built by RequestParams (form or multipart with files), through Apache HttpClient's
 * DefaultHttpClient (4.0 API, the one Android's legacy classes share). The request runs on a
 * background thread; the callback is called on the main thread. When a CookieStore is
 * configured, its cookies go with the request and the cookies the server sets are added to it.
 */
public class HttpUtils {

    private static final String CHARSET = "UTF-8";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private CookieStore cookieStore;

    public HttpUtils() {
    }

    /**
     * Makes every later request of this HttpUtils share the given cookies (e.g. the login
     * session).
     */
    public HttpUtils configCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Sends the request; params are the POST body (null for none).
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUriRequest request;
                    if (method == HttpRequest.HttpMethod.POST) {
                        HttpPost post = new HttpPost(url);
                        if (params != null) {
                            post.setEntity(params.getEntity());
                        }
                        request = post;
                    } else {
                        request = new HttpGet(url);
                    }
                    DefaultHttpClient client = new DefaultHttpClient();
                    if (cookieStore != null) {
                        client.setCookieStore(cookieStore);
                    }
                    try {
                        HttpResponse response = client.execute(request);
                        StatusLine status = response.getStatusLine();
                        HttpEntity entity = response.getEntity();
                        String body = entity == null ? "" : EntityUtils.toString(entity, CHARSET);
                        if (status.getStatusCode() < 300) {
                            @SuppressWarnings("unchecked")
                            T result = (T) body;
                            deliverSuccess(callBack, new ResponseInfo<T>(result));
                        } else {
                            deliverFailure(callBack, new HttpException(status.getStatusCode(), status.getReasonPhrase()),
                                    status.getReasonPhrase());
                        }
                    } finally {
                        client.getConnectionManager().shutdown();
                    }
                } catch (Exception e) {
                    deliverFailure(callBack, new HttpException(e), e.getMessage());
                }
            }
        });
    }

    private static <T> void deliverSuccess(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private static <T> void deliverFailure(final RequestCallBack<T> callBack, final HttpException error, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
