/*
 * Lets the user submit an invite code. The OK button checks that the trimmed text is non-blank and
 * then asks postStringSubPresenter to send it. iStringView builds the "passport/set_icode" request
 * from the field's current text. It maps the response to a success popup, an already-bound popup
 * or a toast.
 */
package com.finance.bird.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.presenter.PostStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.pop.PopupWarnDialog;
import com.finance.bird.view.SubIStringView;
import com.wu.utils.okhttp.model.HttpParams;
import com.wu.utils.okhttp.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 输入邀请码页面
 */
public class MineInviteActivity extends BaseActivity {

    private EditText etInvite;
    private TextView tvOk;
    private PostStringSubPresenter postStringSubPresenter;
    private PopupWarnDialog popupWarnDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_layout);
        // The presenter takes its request from iStringView, which is a field initialiser and so is
        // already set here.
        postStringSubPresenter = new PostStringSubPresenter(mContext, iStringView);
        setToolBarMode(BACK, "输入邀请码");
        assignViews();
    }

    private void assignViews() {
        etInvite = (EditText) findViewById(R.id.et_invite);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        //设置 EditText 内部图片与文字的间距
        etInvite.setCompoundDrawablePadding(16);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input shows a toast and sends nothing; the text is read
                // and trimmed again when the request is built.
                if (!StringUtils.isBlank(etInvite.getText().toString().trim())) {
                    postStringSubPresenter.getData();
                } else {
                    longToast("你还没有输入邀请码");
                }
            }
        });
    }

    private SubIStringView iStringView = new SubIStringView() {

        // The error, before, after and no-network callbacks do nothing, so a failed request shows
        // the user no message.
        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {

        }

        @Override
        public void netConnection() {

        }

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("passport/set_icode", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            // Sends the trimmed field text as "code", read at the moment the request is built.
            params.put("code", etInvite.getText().toString().trim());
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            // A "success" code shows the success popup, the description "已设置推广码" shows the
            // already-bound popup, and any other reply is toasted with its description.
            if (StringUtils.isEquals("success", returnObject.getError_code())) {
                showPop("提交成功", R.drawable.invite_success);
            } else if (StringUtils.isEquals("已设置推广码", returnObject.getError_description())) {
                showPop("此帐号已绑定过邀请码", R.drawable.invite_fail);
            } else {
                longToast(returnObject.getError_description());
            }
        }
    };

    /**
     * Builds a popup with the given image and text and an empty button label; its click listener
     * does nothing, so the screen stays open.
     */
    private void showPop(String text, int drawable) {
        popupWarnDialog = PopupWarnDialog.createMuilt(mContext, drawable, text, "", new PopupWarnDialog.PopupClickListener() {
            @Override
            public void onClick(int button) {
            }
        });
        popupWarnDialog.show();
    }
}
