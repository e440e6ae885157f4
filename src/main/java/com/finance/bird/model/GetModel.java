/*
 * Sends a RequestUrl as an HTTP GET through OkHttpUtils with its tag and params, and reports the
 * result to the given dialog callback.
 */
package com.finance.bird.model;

import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.http.callback.StringDialogCallback;
import com.wu.utils.okhttp.OkHttpUtils;

public class GetModel implements InterfaceModel.model {
    @Override
    public void data(RequestUrl requestUrl, StringDialogCallback stringDialogCallback) {
        // Only this verb sets a connect timeout, and it sends no headers.
        OkHttpUtils.get(requestUrl.url)//
                .tag(requestUrl.tag)//
                .connectTimeout(10_000)
                .params(requestUrl.getParams())
                .execute(stringDialogCallback);
    }
}
