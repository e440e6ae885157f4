/*
 * Registers a new account from a user name and password and, on success, signs the user in: it
 * stores the returned access token and uid, sets a push alias built from the uid, reports that
 * push id to the server, and finishes with result code 1. Two presenters share the screen, one
 * posting the registration and one posting the push id. The second reads the uid that the first
 * one's success handler stored, so it may only run after a successful registration.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.finance.bird.R;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.entity.ReturnObjectSuccess;
import com.finance.bird.presenter.PostStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.InputMethodUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.view.IStringView;
import com.wu.utils.okhttp.model.HttpParams;

/**
 * 注册界面：注册成功即登录（与登录界面一样保存 access_token、uid 和推送别名），返回 1.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private PostStringPresenter presenter;
    private PostStringPresenter pushPresenter;
    private EditText etName;
    private EditText etPassWord;
    private Button btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend beneath the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_register_layout);
        presenter = new PostStringPresenter(mContext, registerIStringView);
        pushPresenter = new PostStringPresenter(mContext, pushIStringView);
        etName = (EditText) findViewById(R.id.et_name);
        etPassWord = (EditText) findViewById(R.id.et_pass_word);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_back)).setCompoundDrawablePadding(10);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before either action, so it does not stay over the toast or the
        // previous screen.
        InputMethodUtils.forceHideInputMethod(mContext, btnRegister);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_register:
                // Both fields are checked after trimming, so input made only of spaces counts as
                // blank; the request is sent only when both are filled.
                if (StringUtils.isBlank(etName.getText().toString().trim())) {
                    longToast("请输入用户名");
                } else if (StringUtils.isBlank(etPassWord.getText().toString().trim())) {
                    longToast("请输入密码");
                } else {
                    showLoading();
                    presenter.getData();
                }
                break;
        }
    }

    private IStringView registerIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("authorize/register", AppUtils.getCurrentClassName(), false);
            HttpParams params = requestUrl.getParams();
            // The fields are read again at send time and trimmed as in the check, so the sent
            // values match what was validated.
            params.put("account_name", etName.getText().toString().trim());
            params.put("password", etPassWord.getText().toString().trim());
            params.put("device", "4");
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            dismissLoading();
            // Any body that contains "error_description" is treated as a failure and decoded as a
            // ReturnObject; any other body is decoded as a success that carries a token and a uid.
            if (response.indexOf("error_description") < 0) {
                ReturnObjectSuccess success = gson.fromJson(response, ReturnObjectSuccess.class);
                SPUtils.putString(mContext, "access_token", success.getAccess_token());
                // The uid is stored as a string; pushIStringView reads it back from here when it
                // builds its request.
                SPUtils.putString(mContext, "uid", "" + success.getUid());
                // Name and password are saved only when the "mind" preference is set.
                if (SPUtils.getBoolean(mContext, "mind")) {
                    SPUtils.putString(mContext, "name", etName.getText().toString().trim());
                    SPUtils.putString(mContext, "passWord", etPassWord.getText().toString().trim());
                }
                // The alias is "A" followed by the uid, the same value that pushIStringView sends
                // as push_id, so the alias and the server record agree; uid 42 gives "A42".
                JPushInterface.setAliasAndTags(getApplicationContext(), "A" + success.getUid(), null, null);
                // This must come after the uid is stored above, because the push request reads the
                // uid from preferences.
                pushPresenter.getData();
                // Result 1 tells the caller the user is now signed in; the screen closes without
                // waiting for the push request to answer.
                setResult(1, new Intent());
                finish();
            } else {
                popupDialog(gson.fromJson(response, ReturnObject.class).getError_description());
            }
        }
    };

    private IStringView pushIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("authorize/set_pushid", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            params.put("proxy_id", "1");
            params.put("push_id", "A" + SPUtils.getString(mContext, "uid", ""));
            return requestUrl;
        }

        // The push-id answer is ignored, since registration has already finished.
        @Override
        public void onResponse(String response) {
        }
    };
}
