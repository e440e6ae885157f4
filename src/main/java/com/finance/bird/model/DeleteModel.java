/*
 * Sends a RequestUrl as an HTTP DELETE through OkHttpUtils, passing its params and tag, and hands
 * the result to the given dialog callback.
 */
package com.finance.bird.model;

import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.http.callback.StringDialogCallback;
import com.wu.utils.okhttp.OkHttpUtils;

public class DeleteModel implements InterfaceModel.model {
    @Override
    public void data(RequestUrl requestUrl, StringDialogCallback stringDialogCallback) {
        // Of the verb models, only DELETE also sets a content string on the request.
        OkHttpUtils.delete(requestUrl.url)//
                .params(requestUrl.getParams())
                .tag(requestUrl.tag)//
                .content("删除")
                .execute(stringDialogCallback);
    }
}
