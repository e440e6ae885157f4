// Stand-in for the "com.wu.utils.okhttp" callback base (not served by any registry), written for
// this project from the app's call sites. Every method runs on the main thread.
package com.wu.utils.okhttp.callback;

import com.wu.utils.okhttp.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Called before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    /** Reads the reply off the main thread. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** Any HTTP reply whose body was read, whatever its status. */
    public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

    /** No reply arrived: response is null and e says why. */
    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }

    /** Called last, after onResponse or onError. */
    public void onAfter(boolean isFromCache, T t, Call call, Response response, Exception e) {
    }
}
