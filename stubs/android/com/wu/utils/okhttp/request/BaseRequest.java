// Stand-in for the "com.wu.utils.okhttp" request builder (not served by any registry), written for
// this project from the app's call sites. Sends the request through okhttp3 and delivers the
// callbacks on the main thread.
package com.wu.utils.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.wu.utils.okhttp.OkHttpUtils;
import com.wu.utils.okhttp.callback.AbsCallback;
import com.wu.utils.okhttp.model.HttpHeaders;
import com.wu.utils.okhttp.model.HttpParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseRequest {

    private final String method;
    private final String url;
    private Object tag;
    private HttpParams params;
    private HttpHeaders headers;
    private long connectTimeout;
    private Call call;
    private boolean cancelled;

    public BaseRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseRequest params(HttpParams params) {
        this.params = params;
        return this;
    }

    public BaseRequest headers(HttpHeaders headers) {
        this.headers = headers;
        return this;
    }

    public BaseRequest connectTimeout(long millis) {
        this.connectTimeout = millis;
        return this;
    }

    /** A label for the request; it does not change what is sent. */
    public BaseRequest content(String content) {
        return this;
    }

    public Object getTag() {
        return tag;
    }

    /** Cancels the call; called on the main thread, so no callback of it is delivered after. */
    public void cancel() {
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (connectTimeout > 0) {
            client = client.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();
        }
        call = client.newCall(buildRequest());
        OkHttpUtils.getInstance().add(this);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(callback, c, null, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    deliver(callback, c, response, callback.parseNetworkResponse(response), null);
                } catch (Exception e) {
                    deliver(callback, c, null, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void deliver(final AbsCallback<T> callback, final Call c, final Response response,
                             final T t, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                OkHttpUtils.getInstance().remove(BaseRequest.this);
                if (e == null) {
                    callback.onResponse(false, t, c.request(), response);
                } else {
                    callback.onError(false, c, null, e);
                }
                callback.onAfter(false, t, c, response, e);
            }
        });
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder().tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.getMap().entrySet()) {
                if (h.getValue() != null) {
                    builder.header(h.getKey(), h.getValue());
                }
            }
        }
        if ("GET".equals(method)) {
            StringBuilder query = new StringBuilder(url);
            if (params != null) {
                for (Map.Entry<String, String> p : params.getMap().entrySet()) {
                    if (p.getValue() != null) {
                        query.append(query.indexOf("?") < 0 ? '?' : '&')
                                .append(encode(p.getKey())).append('=').append(encode(p.getValue()));
                    }
                }
            }
            return builder.url(query.toString()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> p : params.getMap().entrySet()) {
                if (p.getValue() != null) {
                    form.add(p.getKey(), p.getValue());
                }
            }
        }
        return builder.url(url).method(method, form.build()).build();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
