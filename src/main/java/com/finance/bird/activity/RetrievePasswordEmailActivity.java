/*
 * Handles password recovery by email. Tapping the retrieve button hides the keyboard and asks the
 * post presenter to send a request, which is built from iStringView at send time so it carries the
 * email as currently typed. On a "success" error code the input views are hidden and a result
 * panel shows the address; any other code shows the error description in a toast. The other
 * buttons either switch to phone recovery, return result code 1 to the caller, or simply close the
 * screen.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.presenter.PostStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.InputMethodUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.view.IStringView;
import com.wu.utils.okhttp.model.HttpParams;

/**
 * 找回密码（邮箱）页面
 */

public class RetrievePasswordEmailActivity extends BaseActivity implements View.OnClickListener {

    private ScrollView scrollView;
    private ImageView imgLogo;
    private LinearLayout linearRegisterName;
    private ImageView imgMark;
    private EditText etEmail;
    private Button btnRetrieve;
    private RelativeLayout relativeEmail;
    private TextView tvPhone;
    private LinearLayout linearResultName;
    private TextView tvEmail;
    private Button btnResultLogin;
    private TextView tvBack;
    private PostStringPresenter presenter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_email_layout);
        // iStringView is a field initializer, so it already exists when the presenter is built
        // here.
        presenter = new PostStringPresenter(mContext, iStringView);
        assignViews();
    }

    private void assignViews() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        imgLogo = (ImageView) findViewById(R.id.img_logo);
        linearRegisterName = (LinearLayout) findViewById(R.id.linear_register_name);
        imgMark = (ImageView) findViewById(R.id.img_mark);
        etEmail = (EditText) findViewById(R.id.et_email);
        btnRetrieve = (Button) findViewById(R.id.btn_retrieve);
        relativeEmail = (RelativeLayout) findViewById(R.id.relative_email);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        linearResultName = (LinearLayout) findViewById(R.id.linear_result_name);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        btnResultLogin = (Button) findViewById(R.id.btn_result_login);
        tvBack = (TextView) findViewById(R.id.tv_back);

        btnRetrieve.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        btnResultLogin.setOnClickListener(this);
        tvBack.setOnClickListener(this);

        tvBack.setCompoundDrawablePadding(10);

        // Touching the email field forces the keyboard up and scrolls to the bottom of the
        // ScrollView. Returning false lets the EditText still handle the touch itself, for example
        // focus and cursor placement.
        etEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodUtils.forceShowInputMethod(mContext, btnRetrieve);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                return false;
            }
        });
    }


    public IStringView iStringView = new IStringView() {

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("authorize/send_find_password_email", AppUtils.getCurrentClassName(), false);
            HttpParams params = requestUrl.getParams();
            // The email is trimmed, and the same trimmed text is what the result panel shows on
            // success.
            params.put("email", etEmail.getText().toString().trim());
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            // Only an error_code equal to "success" counts as sent; every other value goes to the
            // toast branch.
            if (StringUtils.isEquals("success", returnObject.getError_code())) {
                //找回密码邮件发送成功
                linearRegisterName.setVisibility(View.GONE);
                btnRetrieve.setVisibility(View.GONE);
                relativeEmail.setVisibility(View.GONE);
                linearResultName.setVisibility(View.VISIBLE);
                tvEmail.setText(etEmail.getText().toString().trim());
            } else {
                longToast(returnObject.getError_description());
            }
        }
    };


    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The keyboard is hidden before any click is handled, whatever the button.
        InputMethodUtils.forceHideInputMethod(mContext, btnRetrieve);
        switch (v.getId()) {
            case R.id.btn_retrieve:
                presenter.getData();
                break;
            case R.id.tv_phone:
                intent = new Intent(this, RetrievePasswordPhoneActivity.class);
                // finish() is called here, but the intent is still started after the switch, so
                // the phone recovery screen replaces this one.
                finish();
                break;
            case R.id.btn_result_login:
                // Hands result code 1 with an empty intent back to the caller, unlike tv_back,
                // which finishes without setting a result.
                setResult(1, new Intent());
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
