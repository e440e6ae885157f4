/*
 * Sends a RequestUrl as an HTTP POST through OkHttpUtils with its tag and params, and reports the
 * result to the given dialog callback.
 */
package com.finance.bird.model;

import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.http.callback.StringDialogCallback;
import com.wu.utils.okhttp.OkHttpUtils;

public class PostModel implements InterfaceModel.model {
    @Override
    public void data(RequestUrl requestUrl, StringDialogCallback stringDialogCallback) {
        // POST is the only verb model here that also forwards the request's headers from
        // getHeads().
        OkHttpUtils.post(requestUrl.url)//
                .tag(requestUrl.tag)
                .params(requestUrl.getParams())//
                .headers(requestUrl.getHeads())
                .execute(stringDialogCallback);
    }
}
