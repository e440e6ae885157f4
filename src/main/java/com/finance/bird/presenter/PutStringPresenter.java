/*
 * Runs a PUT, or the model a subclass supplies, for an IStringView and passes a 200 response body
 * back to that view. getData checks the network, asks the view for its RequestUrl, and sends it
 * through the model. A 200 body is posted through the handler, so onResponse runs on the thread
 * whose Looper built the presenter. Other statuses and errors only show a toast; the view hears
 * nothing in those cases.
 */
package com.finance.bird.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.finance.bird.model.InterfaceModel;
import com.finance.bird.model.PutModel;
import com.finance.bird.ui.http.callback.StringDialogCallback;
import com.finance.bird.ui.utils.LogUtils;
import com.finance.bird.ui.utils.NetUtils;
import com.finance.bird.view.IStringView;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class PutStringPresenter {
    private Context mContext;
    /**
     * Handler() binds to the constructing thread's Looper, so create this presenter on the main
     * thread or another thread that has a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            iStringView.onResponse(msg.obj.toString());
        }
    };
    private IStringView iStringView;
    /**
     * Not final, so the protected constructor can swap the verb after the public constructor has
     * set it.
     */
    private InterfaceModel.model model;

    public PutStringPresenter(Context context, IStringView stringView) {
        this.mContext = context;
        this.iStringView = stringView;
        model = new PutModel();
    }

    /**
     * For the presenters that work the same way but send with another model's verb.
     */
    protected PutStringPresenter(Context context, IStringView stringView, InterfaceModel.model model) {
        // this(...) first sets a PutModel, which the next line then overrides with the given
        // model.
        this(context, stringView);
        this.model = model;
    }

    /**
     * The RequestUrl is taken fresh from the view on each call.
     */
    public void getData() {
        if (NetUtils.isNetworkAvailable(mContext)) {
            model.data(iStringView.getRequestUrl(), new StringDialogCallback(mContext) {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    LogUtils.i("状态码：" + response.code() + "\n" + "返回值：" + s);
                    // Only exactly 200 counts as success; for example, a 201 falls through to
                    // handlerError.
                    if (response.code() == 200) {
                        Message message = handler.obtainMessage();
                        message.obj = s;
                        handler.sendMessage(message);
                    } else {
                        handlerError(response);
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onError(isFromCache, call, response, e);
                    // Errors reach the user only as a toast and never reach the view.
                    handlerError(response);
                }
            });
        } else {
            // With no network nothing is sent and the view is not called.
            Toast.makeText(mContext, "网络断开，请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A non-null response shows the server's code, for example "服务器发生500错误"; null means no reply
     * arrived.
     */
    private void handlerError(Response response) {
        if (response != null) {
            Toast.makeText(mContext, "服务器发生" + response.code() + "错误,请重新请求", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "连接错误，请重新连接！", Toast.LENGTH_SHORT).show();
        }
    }
}
