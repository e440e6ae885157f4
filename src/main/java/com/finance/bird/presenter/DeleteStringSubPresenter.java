/*
 * Runs a request for a SubIStringView and passes a 200 response body back to it, along with the
 * lifecycle events. The request uses DeleteModel, or the model a subclass supplies. getData checks
 * the network, sends the view's RequestUrl, and posts a 200 body through the handler so that
 * onResponse runs on the handler's thread. onBefore, onAfter and onError are forwarded straight to
 * the view. Without a network the view's netConnection() is called and a toast is shown.
 */
package com.finance.bird.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.finance.bird.model.DeleteModel;
import com.finance.bird.model.InterfaceModel;
import com.finance.bird.ui.http.callback.StringDialogCallback;
import com.finance.bird.ui.utils.LogUtils;
import com.finance.bird.ui.utils.NetUtils;
import com.finance.bird.view.SubIStringView;
import com.wu.utils.okhttp.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DeleteStringSubPresenter {

    private Context mContext;
    /**
     * Handler() takes the constructing thread's Looper, so build the presenter on a thread that
     * has one, such as the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            iStringView.onResponse(msg.obj.toString());
        }
    };
    private SubIStringView iStringView;
    /**
     * Not final, so the protected constructor can replace it after the public constructor has set
     * it.
     */
    private InterfaceModel.model model;

    public DeleteStringSubPresenter(Context context, SubIStringView stringView) {
        this.mContext = context;
        this.iStringView = stringView;
        model = new DeleteModel();
    }

    /**
     * For the presenters that work the same way but send with another model's verb.
     */
    protected DeleteStringSubPresenter(Context context, SubIStringView stringView, InterfaceModel.model model) {
        // this(...) first installs a DeleteModel, which the next line then replaces with the given
        // model.
        this(context, stringView);
        this.model = model;
    }

    public void getData() {
        if (NetUtils.isNetworkAvailable(mContext)) {
            model.data(iStringView.getRequestUrl(), new StringDialogCallback(mContext) {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    LogUtils.i("状态码：" + response.code() + "\n" + "返回值：" + s);
                    // A non-200 status toasts here and is not passed to the view's onError;
                    // onAfter still reaches the view through the library callback.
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
                    // Unlike the plain presenters, failures go to the view, so it can react to
                    // them itself.
                    iStringView.onError(isFromCache, call, response, e);
                }

                @Override
                public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onAfter(isFromCache, s, call, response, e);
                    // Forwarded so the view can finish its work, such as hiding its own progress
                    // state.
                    iStringView.onAfter(isFromCache, s, call, response, e);
                }

                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    // Forwarded before sending, so the view can see or adjust the request.
                    iStringView.onBefore(request);
                }
            });
        } else {
            // The view is told first so it can show its own offline state; the toast follows.
            iStringView.netConnection();
            Toast.makeText(mContext, "网络断开，请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used only for non-200 replies; a null response means no server answer, so a connection
     * message is shown instead.
     */
    private void handlerError(Response response) {
        if (response != null) {
            Toast.makeText(mContext, "服务器发生" + response.code() + "错误,请重新请求", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "连接错误，请重新连接！", Toast.LENGTH_SHORT).show();
        }
    }
}
