/*
 * Sends a password-reset SMS request for the phone number typed into the form. When the server
 * answers with the error code "success", the form is swapped for a result panel that repeats the
 * number; any other code shows the server's description as a toast. A tap on the retrieve button
 * starts the request through the presenter, which is given iStringView to build the request and
 * handle the reply. The other taps switch to the email page, return to the caller, or close the
 * page.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * 找回密码（手机）页面，与邮箱找回页面相互切换.
 */
public class RetrievePasswordPhoneActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout linearRegisterName;
    private EditText etPhone;
    private Button btnRetrieve;
    private RelativeLayout relativePhone;
    private LinearLayout linearResultName;
    private TextView tvPhone;
    private PostStringPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_phone_layout);
        // iStringView is a field set when the activity is constructed, so it already exists when
        // it is handed to the presenter here.
        presenter = new PostStringPresenter(mContext, iStringView);
        linearRegisterName = (LinearLayout) findViewById(R.id.linear_register_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnRetrieve = (Button) findViewById(R.id.btn_retrieve);
        relativePhone = (RelativeLayout) findViewById(R.id.relative_phone);
        linearResultName = (LinearLayout) findViewById(R.id.linear_result_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        btnRetrieve.setOnClickListener(this);
        findViewById(R.id.tv_email).setOnClickListener(this);
        findViewById(R.id.btn_result_login).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_back)).setCompoundDrawablePadding(10);
    }

    private IStringView iStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            // The phone number is read when the request is built, so it is whatever is in the box
            // at the moment the button is tapped.
            RequestUrl requestUrl = bindUrl("authorize/send_find_password_sms", AppUtils.getCurrentClassName(), false);
            HttpParams params = requestUrl.getParams();
            params.put("phone", etPhone.getText().toString().trim());
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            // Only the exact code "success" counts as sent.
            if (StringUtils.isEquals("success", returnObject.getError_code())) {
                // The entry row, the button and the phone box are hidden together, so the request
                // cannot be sent again from this screen after a success.
                linearRegisterName.setVisibility(View.GONE);
                btnRetrieve.setVisibility(View.GONE);
                relativePhone.setVisibility(View.GONE);
                linearResultName.setVisibility(View.VISIBLE);
                tvPhone.setText(etPhone.getText().toString().trim());
            } else {
                longToast(returnObject.getError_description());
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any tap is handled, whichever view was tapped.
        InputMethodUtils.forceHideInputMethod(mContext, btnRetrieve);
        switch (v.getId()) {
            case R.id.btn_retrieve:
                presenter.getData();
                break;
            case R.id.tv_email:
                // This page finishes after opening the email page, so switching between the two
                // does not stack them.
                startActivity(new Intent(this, RetrievePasswordEmailActivity.class));
                finish();
                break;
            case R.id.btn_result_login:
                // Result code 1 with an empty intent comes only from the result panel's login
                // button; the back button finishes with no result set here.
                setResult(1, new Intent());
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
