package com.finance.bird.view;

import com.wu.utils.okhttp.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Adds hooks around a request: before it starts, on error with a cache flag, after it ends, and on
 * connection failure.
 */
public interface SubIStringView extends IStringView {


    void onBefore(BaseRequest request);

    /**
     * 错误
     *
     * @param isFromCache
     * @param call
     * @param response
     * @param e
     */
    void onError(boolean isFromCache, Call call, Response response, Exception e);


    /**
     * 执行完毕请求后
     *
     * @param isFromCache
     * @param s
     * @param call
     * @param response
     * @param e
     */
    void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e);

    /**
     * 网络连接错误
     */
    void netConnection();
}
