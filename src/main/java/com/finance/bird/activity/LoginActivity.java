/*
 * Login screen that checks the entered account name and password, posts them to "authorize/login",
 * and on success keeps the session. A successful login stores access_token and uid in SPUtils,
 * sets a JPush alias, clears the "resume" entry for that uid, then sends two requests that both
 * read the stored uid: one registers the push id and one fetches the user's profile. Only a
 * profile of type 1 closes the screen with result code 1; other types clear the token and show a
 * message. A "remember" toggle decides whether the name and password are saved and filled in again
 * on the next visit. Coming back from registration with data also closes the screen with result
 * code 1.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.finance.bird.R;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.entity.ReturnObjectSuccess;
import com.finance.bird.entity.User;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.presenter.PostStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.InputMethodUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.view.IStringView;
import com.finance.bird.view.SubIStringView;
import com.wu.utils.okhttp.OkHttpUtils;
import com.wu.utils.okhttp.model.HttpParams;
import com.wu.utils.okhttp.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录界面.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for RegisterActivity, checked again in onActivityResult.
     */
    public static final int REQUEST_REGISTER = 100;
    private PostStringSubPresenter presenter;
    private PostStringSubPresenter pushPresenter;
    private GetStringPresenter userInfoPresenter;
    private ScrollView scrollView;
    private EditText etName;
    private EditText etPassWord;
    private Button btnLogin;
    private TextView tvRegister;
    private TextView tvBack;
    private TextView tvForgetPW;
    private ImageView imgMind;
    private LinearLayout linearLoginMind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_login_layout);
        presenter = new PostStringSubPresenter(mActivity, loginIStringView);
        userInfoPresenter = new GetStringPresenter(mContext, userInfoIStringView);
        pushPresenter = new PostStringSubPresenter(mActivity, stringView);
        initView();
    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        etName = (EditText) findViewById(R.id.et_name);
        etPassWord = (EditText) findViewById(R.id.et_pass_word);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvForgetPW = (TextView) findViewById(R.id.tv_forget_pw);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvBack = (TextView) findViewById(R.id.tv_back);
        linearLoginMind = (LinearLayout) findViewById(R.id.linear_login_mind);
        imgMind = (ImageView) findViewById(R.id.img_mind);

        btnLogin.setOnClickListener(this);
        tvForgetPW.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        linearLoginMind.setOnClickListener(this);
        tvBack.setCompoundDrawablePadding(10);
        // On touch, shows the keyboard and scrolls to the bottom so the fields and button stay in
        // view; returning false lets the EditText still handle the touch and take focus.
        etName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodUtils.forceShowInputMethod(mContext, btnLogin);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                return false;
            }
        });
        etPassWord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodUtils.forceShowInputMethod(mContext, btnLogin);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                return false;
            }
        });

        // When "mind" is true, fills the fields from the saved name and password and shows the
        // active icon; blank saved values are skipped.
        if (SPUtils.getBoolean(mContext, "mind")) {
            if (!StringUtils.isBlank(SPUtils.getString(mContext, "name", "")))
                etName.setText("" + SPUtils.getString(mContext, "name"));
            if (!StringUtils.isBlank(SPUtils.getString(mContext, "passWord", "")))
                etPassWord.setText("" + SPUtils.getString(mContext, "passWord"));
            imgMind.setImageResource(R.drawable.sign_mind_active);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The keyboard is hidden before any click is handled.
        InputMethodUtils.forceHideInputMethod(mContext, btnLogin);
        switch (id) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_login:
                String name = etName.getText().toString().trim();
                String pw = etPassWord.getText().toString().trim();
                // Both fields blank gives one combined message; otherwise each blank field gets
                // its own message, and the request is sent only when both have text.
                if (StringUtils.isBlank(name) && StringUtils.isBlank(pw)) {
                    longToast("请输入用户名和密码");
                } else if (StringUtils.isBlank(name)) {
                    longToast("请输入用户名");
                } else if (StringUtils.isBlank(pw)) {
                    longToast("请输入密码");
                } else {
                    // The loading indicator opened here is closed by loginIStringView in onAfter
                    // or netConnection.
                    showLoading();
                    presenter.getData();
                }
                break;
            case R.id.tv_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivityForResult(intent, REQUEST_REGISTER);
                break;
            case R.id.linear_login_mind:
                // Turning remembering on saves nothing yet; the name and password are written only
                // on the next successful login. Turning it off also erases the saved name and
                // password.
                if (!SPUtils.getBoolean(mContext, "mind")) {
                    SPUtils.putBoolean(mContext, "mind", true);
                    imgMind.setImageResource(R.drawable.sign_mind_active);
                } else {
                    SPUtils.putBoolean(mContext, "mind", false);
                    SPUtils.putString(mContext, "name", "");
                    SPUtils.putString(mContext, "passWord", "");
                    imgMind.setImageResource(R.drawable.sign_mind);
                }
                break;
            case R.id.tv_forget_pw:
                Intent intentPw = new Intent(this, RetrievePasswordPhoneActivity.class);
                startActivity(intentPw);
                break;
        }
    }

    public SubIStringView loginIStringView = new SubIStringView() {

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            dismissLoading();
        }

        @Override
        public void onBefore(BaseRequest request) {
        }

        @Override
        public void netConnection() {
            dismissLoading();
        }

        @Override
        public RequestUrl getRequestUrl() {
            // The credentials are read again from the fields when the request is built, trimmed in
            // the same way as the check in onClick.
            RequestUrl requestUrl = bindUrl("authorize/login", AppUtils.getCurrentClassName(), false);
            HttpParams params = requestUrl.getParams();
            params.put("account_name", etName.getText().toString().trim());
            params.put("password", etPassWord.getText().toString().trim());
            params.put("device", "4");
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            if (response.indexOf("error_description") < 0) {
                ReturnObjectSuccess success = gson.fromJson(response, ReturnObjectSuccess.class);
                // access_token and uid are stored before the push and profile requests start,
                // because both requests read uid from SPUtils when they build their URL or params.
                SPUtils.putString(mContext, "access_token", success.getAccess_token());
                SPUtils.putString(mContext, "uid", "" + success.getUid());
                if (SPUtils.getBoolean(mContext, "mind")) {
                    SPUtils.putString(mContext, "name", etName.getText().toString().trim());
                    SPUtils.putString(mContext, "passWord", etPassWord.getText().toString().trim());
                }

                // The alias "A" plus uid matches the push_id sent by stringView.
                JPushInterface.setAliasAndTags(getApplicationContext(), "A" + success.getUid(), null, null);
                SPUtils.putString(mContext, "resume" + SPUtils.getString(mContext, "uid", ""), "");
                pushPresenter.getData();
                userInfoPresenter.getData();
            } else {
                ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
                // Login errors appear in a dialog, not a toast.
                popupDialog(returnObject.getError_description());
            }
        }
    };

    private IStringView userInfoIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            return mActivity.bindUrl(String.format("passport/%s", "" + SPUtils.getString(mContext, "uid", "")), AppUtils.getCurrentClassName(), false);
        }

        @Override
        public void onResponse(String response) {
            if (response.indexOf("error_description") < 0) {
                User user = mActivity.gson.fromJson(response, User.class);
                // Type 1 finishes login with result code 1. Any other type clears the stored
                // token, and also the remembered name and password if remembering is on, then
                // shows a message that enterprise accounts cannot log in yet.
                if (user.getType() == 1) {
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                } else {
                    SPUtils.putString(mContext, "access_token", "");
                    if (SPUtils.getBoolean(mContext, "mind")) {
                        SPUtils.putString(mContext, "name", "");
                        SPUtils.putString(mContext, "passWord", "");
                    }
                    longToast("暂不支持企业账号登录");
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null data from the registration screen is accepted whatever its resultCode, and
        // this screen closes with result code 1.
        if (REQUEST_REGISTER == requestCode && data != null) {
            Intent intent = new Intent();
            setResult(1, intent);
            finish();
        }
    }

    private SubIStringView stringView = new SubIStringView() {

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {

        }

        @Override
        public void onBefore(BaseRequest request) {
        }

        @Override
        public void netConnection() {
        }

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("authorize/set_pushid", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            params.put("proxy_id", "1");
            // Sends the same "A" plus uid value that was set as the JPush alias after login.
            params.put("push_id", "A" + SPUtils.getString(mContext, "uid", ""));
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkHttp calls tagged with the current class name, the same value this activity
        // passes to every bindUrl call.
        OkHttpUtils.getInstance().cancelTag(AppUtils.getCurrentClassName());
    }
}
