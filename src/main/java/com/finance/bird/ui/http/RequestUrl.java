package com.finance.bird.ui.http;

import com.wu.utils.okhttp.model.HttpHeaders;
import com.wu.utils.okhttp.model.HttpParams;

/**
 * A request's address and tag, with the params and headers that callers fill in before it is sent.
 */
public class RequestUrl {
    public String url;
    public String tag;
    private HttpParams params;
    private HttpHeaders heads;

    public RequestUrl(String url, String tag) {
        this.url = url;
        this.tag = tag;
    }

    /**
     * The bootstrap server's root. It is a setting, api.base, so that a run can point the app at
     * a server of its own.
     */
    public static String root() {
        return System.getProperty("api.base", "http://api.service.example:8081/");
    }

    public HttpParams getParams() {
        if (params == null) {
            params = new HttpParams();
        }
        return params;
    }

    public HttpHeaders getHeads() {
        if (heads == null) {
            heads = new HttpHeaders();
        }
        return heads;
    }
}
