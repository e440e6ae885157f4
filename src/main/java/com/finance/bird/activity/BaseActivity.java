/*
 * Gives every screen the same start: onCreate builds a Gson, the ACache handle and a progress
 * dialog before the subclass sets its layout. setToolBarMode must run after setContentView,
 * because it looks up the toolbar's views in that layout. bindUrl builds each request from the
 * module address stored under the path's first segment and, when asked, the stored login token.
 * onDestroy closes the dialog and cancels the OkHttp requests tagged with this activity's class
 * name.
 */
package com.finance.bird.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.finance.bird.R;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.ACache;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.pop.PopupDialog;
import com.finance.bird.ui.views.pop.PopupMuiltDialog;
import com.google.gson.Gson;
import com.wu.utils.okhttp.OkHttpUtils;

/**
 * What every screen shares: the toolbar, the loading dialog, toasts and pop-ups, and the address of
 * each request.
 */
public class BaseActivity extends AppCompatActivity {
    public static final int BACK = 1;

    protected Context mContext;
    protected BaseActivity mActivity;
    public Gson gson;
    public ACache mACache;
    public Dialog loadingView;

    protected Toolbar mToolbar;
    protected TextView tvToolBarTitle;
    protected TextView tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        gson = new Gson();
        mACache = ACache.get(this);
        // The dialog belongs to this activity; showLoading and dismissLoading guard every show and
        // dismiss of it.
        loadingView = new Dialog(this, R.style.loadDlgTheme);
        loadingView.setContentView(new ProgressBar(this));
        // Back does not close it, so it stays up until dismissLoading runs.
        loadingView.setCancelable(false);
    }

    /**
     * Makes the layout's toolbar the action bar with the given title. BACK shows a back arrow that
     * closes the screen.
     */
    protected void setToolBarMode(int mode, String title) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvSave = (TextView) findViewById(R.id.tv_save);
        setSupportActionBar(mToolbar);
        // The built-in title stays hidden; tvToolBarTitle shows the title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvToolBarTitle.setText(title);
        // The save text starts hidden on every screen; a screen that needs it shows it after this
        // call.
        tvSave.setVisibility(View.GONE);
        if (mode == BACK) {
            mToolbar.setNavigationIcon(R.drawable.back_img);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * The request for a path of a server module ("post/search"): the module's address as
     * StartActivity stored it, or the bootstrap root when none is stored. With needToken the
     * stored login token goes along as access_token.
     */
    public RequestUrl bindUrl(String path, String tag, boolean needToken) {
        // The key is the text before the first '/', so "post/search" reads the string stored under
        // "post". A path without '/' makes indexOf return -1, and substring throws.
        String base = SPUtils.getString(this, path.substring(0, path.indexOf('/')));
        if (StringUtils.isBlank(base)) {
            base = RequestUrl.root();
        }
        // The whole path is appended to the base as it stands, e.g. base + "post/search".
        RequestUrl requestUrl = new RequestUrl(base + path, tag);
        if (needToken) {
            requestUrl.getParams().put("access_token", SPUtils.getString(this, "access_token"));
        }
        return requestUrl;
    }

    public void showLoading() {
        // Nothing is shown on a finishing activity, and a dialog already showing is not shown
        // twice.
        if (!isFinishing() && !loadingView.isShowing()) {
            loadingView.show();
        }
    }

    public void dismissLoading() {
        if (loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    public void longToast(String msg) {
        // A blank message, such as a missing error_description, shows no toast.
        if (!StringUtils.isBlank(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    protected void popupWarnDialog(String title, String msg1, String msg2, PopupMuiltDialog.PopupClickListener clickListener) {
        PopupMuiltDialog.createMuilt(mContext, title, msg1, msg2, clickListener).show();
    }

    protected void popupDialog(String msg) {
        PopupDialog.createMuilt(mContext, msg, -1, null).show();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        // Requests still pending for this screen are dropped, so none of their responses reach a
        // destroyed activity.
        OkHttpUtils.getInstance().cancelTag(getClass().getName());
        super.onDestroy();
    }
}
