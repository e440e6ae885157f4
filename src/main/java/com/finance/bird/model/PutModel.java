/*
 * Sends a RequestUrl as an HTTP PUT through OkHttpUtils with its params and tag, and reports to
 * the given dialog callback.
 */
package com.finance.bird.model;

import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.http.callback.StringDialogCallback;
import com.wu.utils.okhttp.OkHttpUtils;

public class PutModel implements InterfaceModel.model {
    @Override
    public void data(RequestUrl requestUrl, StringDialogCallback stringDialogCallback) {
        OkHttpUtils.put(requestUrl.url)
                .params(requestUrl.getParams())
                .tag(requestUrl.tag)
                .execute(stringDialogCallback);
    }
}
