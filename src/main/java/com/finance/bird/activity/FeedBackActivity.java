/*
 * Collects a contact mail and a feedback text and posts them to the feedback endpoint. A tap on
 * the OK view first validates both fields, which also copies them into the mail and content
 * fields. It then shows a loading indicator and asks the presenter to send, and the presenter
 * reads those fields back through getRequestUrl. The reply is shown as a success popup or an error
 * toast, and the indicator is hidden in onAfter or netConnection.
 */
package com.finance.bird.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.presenter.PostStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.DensityUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.pop.PopupDialog;
import com.finance.bird.view.SubIStringView;
import com.wu.utils.okhttp.model.HttpParams;
import com.wu.utils.okhttp.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public class FeedBackActivity extends BaseActivity {
    private Toolbar toolbar;
    private EditText etFeedbackMail;
    private EditText etFeedbackContent;
    private TextView tvOk;
    private TextView tvContent;
    private String   mail;
    private String   content;
    private PostStringSubPresenter postStringSubPresenter;
    private PopupDialog            popupDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar, together with the transparent toolbar set in assignViews,
        // lets the layout draw behind the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_mine_feedback_layout);
        postStringSubPresenter = new PostStringSubPresenter(this, iStringView);
        setToolBarMode(BACK, "意见反馈");
        assignViews();
        initData();

    }





    private void assignViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        etFeedbackMail = (EditText) findViewById(R.id.et_feedback_mail);
        tvContent = (TextView) findViewById(R.id.tv_content);
        etFeedbackContent = (EditText) findViewById(R.id.et_feedback_content);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty returns true when input is missing. It also stores the mail and content
                // fields that the request reads.
                if (!isEmpty()) {
                    showLoading();
                    postStringSubPresenter.getData();
                }

            }
        });
    }

    /**
     * Restyles the hint text from character 3 to the end in grey at 12sp, leaving the first three
     * characters as the layout draws them. For example, a 20-character text gets characters 3
     * through 19 styled.
     */
    private void initData() {
        String str = tvContent.getText().toString().trim();
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffaaaaaa);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        builder.setSpan(colorSpan, 3, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 12)), 3, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(builder);
    }

    /**
     * 判断输入是否为空
     */
    private boolean isEmpty() {
        // Starts as true and is cleared only when both fields are non-blank. Mail is checked
        // first, so with both blank only the mail toast appears.
        boolean isFlag = true;
        mail = etFeedbackMail.getText().toString().trim();
        content = etFeedbackContent.getText().toString().trim();
        if (StringUtils.isBlank(mail)) {
            longToast("邮箱不能为空");
        } else if (StringUtils.isBlank(content)) {
            longToast("内容不能为空");

        } else {
            isFlag = false;
        }
        return isFlag;
    }

    /**
     * Callbacks for the feedback post. The request is built when the presenter calls
     * getRequestUrl, after isEmpty has filled mail and content.
     */
    private SubIStringView iStringView = new SubIStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = mActivity.bindUrl("passport/feedback", AppUtils.getCurrentClassName(), false);
            HttpParams params = requestUrl.getParams();
            // The mail goes out as "title", the text as "content", and "t" is fixed at "1".
            params.put("title", mail + "");
            params.put("content", content + "");
            params.put("t", 1 + "");
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            if (returnObject != null) {
                // Success is signalled by error_code "success"; any other code shows
                // error_description as a toast.
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    // The popup's click handler is empty.
                    popupDialog = PopupDialog.createMuilt(mContext,"提交成功",R.drawable.close, new PopupDialog.PopupClickListener() {
                        @Override
                        public void onClick(int button) {
                        }
                    });
                    popupDialog.show();
                } else {
                    longToast(returnObject.getError_description());
                }
            }
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void onAfter(boolean isFromCache, String body, Call call, Response response, Exception e) {
            dismissLoading();
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void netConnection() {
            dismissLoading();
        }
    };


}
