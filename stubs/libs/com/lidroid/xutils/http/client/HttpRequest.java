package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's HttpRequest, written for this app: it only holds the request methods
 * the app names as HttpRequest.HttpMethod.GET and HttpRequest.HttpMethod.POST.
 */
public final class HttpRequest {

    private HttpRequest() {
    }

    /**
     * The HTTP methods HttpUtils.send understands.
     */
    public enum HttpMethod {
        GET,
        POST
    }
}
