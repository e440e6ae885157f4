/*
 * Settings screen whose rows change the password, check for a new version, open the invite and
 * about pages, clear the cache and log in or out. The stored "access_token" decides whether the
 * password, invite and logout rows do their own action or send the user to LoginActivity instead.
 * The version row hands its request to a presenter built with the subIStringView callback, which
 * builds the request and shows an update dialog from the reply. A login started here returns
 * through onActivityResult with request code 1, and a successful one closes this screen with
 * result 1.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.finance.bird.R;
import com.finance.bird.entity.Version;
import com.finance.bird.presenter.GetStringSubPresenter;
import com.finance.bird.service.UpdateService;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.DataCleanManager;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.pop.PopupUpdateApkDialog;
import com.finance.bird.view.SubIStringView;
import com.wu.utils.okhttp.model.HttpParams;
import com.wu.utils.okhttp.request.BaseRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout linearSettingPassword;
    private LinearLayout linearSettingVersion;
    private LinearLayout linearSettingInvite;
    private LinearLayout linearSettingCache;
    private LinearLayout linearSettingAbout;

    private TextView tvSettingLogout;

    private TextView tvSettingVersion;
    private TextView tvSettingCache;

    private GetStringSubPresenter getStringSubPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        // Field initializers run when the activity is constructed, before onCreate, so
        // subIStringView is already set when it is passed to the presenter here.
        getStringSubPresenter = new GetStringSubPresenter(this, subIStringView);

        setToolBarMode(BACK, "设置");
        assignViews();
    }

    private void assignViews() {
        linearSettingPassword = (LinearLayout) findViewById(R.id.linear_setting_password);
        linearSettingVersion = (LinearLayout) findViewById(R.id.linear_setting_version);
        tvSettingVersion = (TextView) findViewById(R.id.tv_setting_version);

        linearSettingInvite = (LinearLayout) findViewById(R.id.linear_setting_invite);

        linearSettingCache = (LinearLayout) findViewById(R.id.linear_setting_cache);
        tvSettingCache = (TextView) findViewById(R.id.tv_setting_cache);

        linearSettingAbout = (LinearLayout) findViewById(R.id.linear_setting_about);

        tvSettingLogout = (TextView) findViewById(R.id.tv_setting_logout);

        tvSettingVersion.setText("V " + AppUtils.getVersionName(mContext));

        linearSettingCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the cache, then reads the size again for the label; if reading the size
                // throws, the exception is printed and the label keeps its old text.
                DataCleanManager.clearAllCache(mContext);
                try {
                    tvSettingCache.setText(DataCleanManager.getTotalCacheSize(mContext));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        linearSettingAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MineAboutActivity.class);
                startActivity(intent);
            }
        });
        // The invite, logout and password rows share the activity's own onClick, so the login
        // check there covers all three.
        linearSettingInvite.setOnClickListener(this);

        linearSettingVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the version check through the presenter built with subIStringView, whose
                // getRequestUrl and onResponse define the request and how the reply is handled.
                getStringSubPresenter.getData();
            }
        });

        tvSettingLogout.setOnClickListener(this);

        linearSettingPassword.setOnClickListener(this);

        try {
            tvSettingCache.setText(DataCleanManager.getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A blank token means the user is logged out, so the bottom row shows the login label;
        // otherwise it shows the log-out label.
        if (StringUtils.isBlank(SPUtils.getString(mContext, "access_token"))) {
            tvSettingLogout.setText("登录");
        } else {
            tvSettingLogout.setText("退出登录");
        }

    }

    @Override
    public void onClick(View v) {
        // With no token, every click that reaches this method opens the login screen for request
        // code 1, whichever row was tapped.
        if (StringUtils.isBlank(SPUtils.getString(mContext, "access_token"))) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivityForResult(intent, 1);

        } else {
            switch (v.getId()) {

                case R.id.linear_setting_password:
                    Intent intent = new Intent(this, MineUpdatePWActivity.class);
                    startActivity(intent);
                    break;
                case R.id.linear_setting_invite:
                    Intent intentInvite = new Intent(this, MineInviteActivity.class);
                    startActivity(intentInvite);
                    break;
                case R.id.tv_setting_logout:
                    // Blanking the token is what marks the user as logged out, both for this
                    // method and for the label check in assignViews.
                    SPUtils.putString(mContext, "access_token", "");
                    // The saved name and passWord are wiped only when the "mind" flag is false;
                    // when it is true, they stay for the next login.
                    if (!SPUtils.getBoolean(mContext, "mind", false)) {
                        SPUtils.putString(mContext, "name", "");
                        SPUtils.putString(mContext, "passWord", "");
                    }
                    JPushInterface.setAliasAndTags(getApplicationContext(), "", null, null);
                    tvSettingLogout.setText("登录");
                    Intent intentLogin = new Intent(mActivity, LoginActivity.class);
                    // The login screen opens straight after logout with the same request code 1 as
                    // the logged-out path, so onActivityResult handles both.
                    startActivityForResult(intentLogin, 1);

                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the login request (code 1) is handled, and a non-null data Intent is taken as a
        // finished login; the caller then gets result 1 and this screen closes. Returning without
        // data leaves the screen open.
        if (requestCode == 1) {

            if (data != null) {
                tvSettingLogout.setText("退出登录");
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            }
        }

    }

    /**
     * The error, before, after and no-network callbacks are empty, so a failed version check shows
     * nothing to the user.
     */
    private SubIStringView subIStringView = new SubIStringView() {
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
            // Adds the current version code as "n" and "plat" = "1" to the request parameters; the
            // current class name is passed to bindUrl along with the path.
            RequestUrl requestUrl = bindUrl("infrastructure/version", AppUtils.getCurrentClassName(), false);
            HttpParams params = requestUrl.getParams();
            params.put("n", "" + AppUtils.getVerCode(mContext));
            params.put("plat", "1");
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            // A reply without new_version means there is no update, which ends in the toast below.
            final Version version = gson.fromJson(response, Version.class);
            if (version.getNew_version() != null) {
                lists = new ArrayList<>();

                // The description is split on newline characters, one dialog line each; for
                // example "Fix A\nFix B" gives ["Fix A", "Fix B"]. A blank description leaves the
                // list empty.
                if (!StringUtils.isBlank(version.getNew_version().getDesc())) {
                    String[] string = version.getNew_version().getDesc().split("\\n");

                    lists.addAll(Arrays.asList(string));
                }

                // version is final so the listener can read its download URL; only the OK button
                // starts UpdateService with that URL in the "url" extra, and any other button does
                // nothing.
                popupUpdateApkDialog = PopupUpdateApkDialog.createMuilt(mContext, "菜鸟帮帮客户端 " + version.getNew_version().getName(), lists, new PopupUpdateApkDialog.PopupClickListener() {
                    @Override
                    public void onClick(int button) {
                        if (button == PopupUpdateApkDialog.OK) {
                            Intent intent = new Intent(mActivity, UpdateService.class);
                            intent.putExtra("url", version.getNew_version().getDown_url());
                            startService(intent);
                        }
                    }
                });
                popupUpdateApkDialog.show();
            } else {
                longToast("暂时没有新版本");
            }
        }
    };

    /**
     * Rebuilt on every reply that has a new version, so lines from an earlier check never carry
     * over.
     */
    private List<String> lists;

    private PopupUpdateApkDialog popupUpdateApkDialog;
}
