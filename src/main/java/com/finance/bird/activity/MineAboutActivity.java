/*
 * Shows the about screen with a back toolbar and fills one text view with a fixed label followed
 * by the app's version name from AppUtils.getVersionName.
 */
package com.finance.bird.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.ui.utils.AppUtils;

/*
 * 关于我们
 */
public class MineAboutActivity extends BaseActivity {

    private TextView tvVersion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);
        setToolBarMode(BACK, "关于菜鸟帮帮");
        assignViews();
    }

    private void assignViews() {
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText("当前版本 " + AppUtils.getVersionName(mContext));
    }

}
