package com.finance.bird.ui.http.callback;

import android.content.Context;
import android.support.annotation.Nullable;

import com.finance.bird.ui.utils.LogUtils;
import com.wu.utils.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The presenters' callback. The screens show and hide their own loading dialog, so this one only
 * logs failed requests.
 */
public abstract class StringDialogCallback extends StringCallback {
    protected Context mContext;

    public StringDialogCallback(Context context) {
        this.mContext = context;
    }

    @Override
    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
        super.onError(isFromCache, call, response, e);
        LogUtils.i("请求失败：" + call.request().url() + " " + (response != null ? response.code() : e));
    }
}
