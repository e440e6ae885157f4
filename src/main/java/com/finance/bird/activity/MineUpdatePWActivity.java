/*
 * Lets the user change their password. The OK button runs isEmpty, which validates the three
 * fields and toasts the first problem, and only then asks putStringPresenter to send the request.
 * putIStringView builds the "passport/password" request from the new password. On a "success" code
 * it stores the new password locally and shows a popup whose OK button closes the screen.
 */
package com.finance.bird.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.presenter.PutStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.pop.PopupWarnDialog;
import com.finance.bird.view.IStringView;
import com.wu.utils.okhttp.model.HttpParams;

/**
 * 修改密码页面
 */
public class MineUpdatePWActivity extends BaseActivity {
    private EditText etPassWordOld, etPassWordNew, etPassWordRepeat;
    private TextView tvOk;
    private PutStringPresenter putStringPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password_layout);
        setToolBarMode(BACK, "修改密码");

        // The presenter takes its request from putIStringView, which is a field initialiser and so
        // is already set here.
        putStringPresenter = new PutStringPresenter(mContext, putIStringView);
        assignViews();
    }

    private void assignViews() {
        etPassWordOld = (EditText) findViewById(R.id.et_pass_word_old);
        etPassWordNew = (EditText) findViewById(R.id.et_pass_word_new);
        etPassWordRepeat = (EditText) findViewById(R.id.et_pass_word_repeat);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty returns true when any check fails, so the request is sent only after
                // every check passes.
                if (!isEmpty()) {
                    //成功
                    putStringPresenter.getData();
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: old password blank, old password
     * different from the one stored under "passWord", new blank, repeat blank, new length outside
     * 6–16, then new and repeat differing. Example: a correct old password with new "abc12" fails
     * on length 5 even if the repeat matches.
     */
    private boolean isEmpty() {
        String oldPW = etPassWordOld.getText().toString().trim();//原来密码
        String newPW = etPassWordNew.getText().toString().trim();
        String repeatPW = etPassWordRepeat.getText().toString().trim();
        if (StringUtils.isBlank(oldPW)) {
            longToast("请输入原密码");
            return true;
        } else if (!StringUtils.isEquals(oldPW, SPUtils.getString(mContext, "passWord"))) {
            longToast("输入的原密码不对");
            return true;
        } else if (StringUtils.isBlank(newPW)) {
            longToast("请输入新密码");
            return true;
        } else if (StringUtils.isBlank(repeatPW)) {
            longToast("请输入确认新密码");
            return true;
        } else if (newPW.length() < 6 || newPW.length() > 16) {
            longToast("请设置6-16位的密码");
            return true;
        } else if (!StringUtils.isEquals(newPW, repeatPW)) {
            longToast("两次输入密码不同");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a popup whose OK button finishes the activity; any other button leaves the screen
     * open.
     */
    public void popupWarnDialog(int res, String text, String ok) {
        PopupWarnDialog popupWarnDialog = PopupWarnDialog.createMuilt(mContext, res, text, ok, new PopupWarnDialog.PopupClickListener() {
            @Override
            public void onClick(int button) {
                switch (button) {
                    case PopupWarnDialog.OK:
                        finish();
                        break;
                }
            }
        });
        popupWarnDialog.show();
    }

    public IStringView putIStringView = new IStringView() {

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("passport/password", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            // Only the new password is sent; the old one was compared with the stored value in
            // isEmpty.
            params.put("password", etPassWordNew.getText().toString().trim());
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            if (StringUtils.isEquals("success", returnObject.getError_code())) {
                // Stores the new password so that a later change checks the old-password field
                // against it.
                SPUtils.putString(mContext, "passWord", etPassWordNew.getText().toString().trim());
                popupWarnDialog(R.drawable.setting_pw_warn, "密码修改成功", "回到我的账号");
            } else {
                longToast(returnObject.getError_description());
            }
        }
    };

}
