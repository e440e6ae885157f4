// Stand-in for the "com.wu.utils.okhttp" HTTP helper (not served by any registry), written for this
// project from the app's call sites. Requests really go out through okhttp3.
package com.wu.utils.okhttp;

import com.wu.utils.okhttp.request.BaseRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils instance;

    private final OkHttpClient client = new OkHttpClient();
    /** Requests whose callbacks have not been delivered yet; touched on the main thread only. */
    private final List<BaseRequest> pending = new ArrayList<>();

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static BaseRequest get(String url) {
        return new BaseRequest("GET", url);
    }

    public static BaseRequest post(String url) {
        return new BaseRequest("POST", url);
    }

    public static BaseRequest put(String url) {
        return new BaseRequest("PUT", url);
    }

    public static BaseRequest delete(String url) {
        return new BaseRequest("DELETE", url);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public void add(BaseRequest request) {
        pending.add(request);
    }

    public void remove(BaseRequest request) {
        pending.remove(request);
    }

    /** Cancels the calls with this tag; none of their callbacks is delivered afterwards. */
    public void cancelTag(Object tag) {
        Iterator<BaseRequest> it = pending.iterator();
        while (it.hasNext()) {
            BaseRequest request = it.next();
            if (tag != null && tag.equals(request.getTag())) {
                request.cancel();
                it.remove();
            }
        }
    }
}
