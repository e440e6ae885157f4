package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.User;
import com.finance.bird.fragment.Fragment1_1;
import com.finance.bird.fragment.Fragment2;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.view.IStringView;

/**
 * The home screen: four pages (首页, 岗位, 消息, 我的) switched by the bottom bar.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private TextView[] tabs;
    private View[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        // 首页 and 岗位 are fragments; after a re-creation the FragmentManager restores them itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_home, new Fragment1_1())
                    .add(R.id.frame_station, new Fragment2()).commit();
        }
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_home), (TextView) findViewById(R.id.tv_tab_station),
                (TextView) findViewById(R.id.tv_tab_message), (TextView) findViewById(R.id.tv_tab_mine)};
        pages = new View[]{findViewById(R.id.frame_home), findViewById(R.id.frame_station),
                findViewById(R.id.page_message), findViewById(R.id.page_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
        initMine();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_home:
                showTab(0);
                break;
            case R.id.tv_tab_station:
                showTab(1);
                break;
            case R.id.tv_tab_message:
                showTab(2);
                break;
            case R.id.tv_tab_mine:
                showTab(3);
                break;
        }
    }

    private void showTab(int index) {
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.text_company_btn));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onMineResult(requestCode, resultCode);
    }

    // ---- 我的 ----

    public static final int REQUEST_MINE_LOGIN = 31;
    public static final int REQUEST_MINE_SETTING = 32;
    private TextView tvMineName;
    private GetStringPresenter mineUserPresenter;

    /**
     * Binds page_mine's views: the login row (opens LoginActivity while logged out) and the rows to
     * the account screens.
     */
    private void initMine() {
        tvMineName = (TextView) findViewById(R.id.tv_mine_name);
        tvMineName.setOnClickListener(mineClickListener);
        findViewById(R.id.tv_mine_evaluate).setOnClickListener(mineClickListener);
        findViewById(R.id.tv_mine_notify).setOnClickListener(mineClickListener);
        findViewById(R.id.tv_mine_feedback).setOnClickListener(mineClickListener);
        findViewById(R.id.tv_mine_setting).setOnClickListener(mineClickListener);
        mineUserPresenter = new GetStringPresenter(mContext, mineUserView);
        refreshMine();
    }

    /**
     * Shows the login state: "登录/注册" without a token, else the user's name from passport/{uid}.
     */
    private void refreshMine() {
        if (StringUtils.isBlank(SPUtils.getString(mContext, "access_token"))) {
            tvMineName.setText("登录/注册");
        } else {
            mineUserPresenter.getData();
        }
    }

    /**
     * Login returns 1 once logged in, Settings returns 1 after a login made there; leaving Settings
     * after a logout returns nothing, so any return from Settings refreshes too.
     */
    private void onMineResult(int requestCode, int resultCode) {
        if ((requestCode == REQUEST_MINE_LOGIN && resultCode == 1) || requestCode == REQUEST_MINE_SETTING) {
            refreshMine();
        }
    }

    private View.OnClickListener mineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_mine_name:
                    if (StringUtils.isBlank(SPUtils.getString(mContext, "access_token"))) {
                        startActivityForResult(new Intent(mActivity, LoginActivity.class), REQUEST_MINE_LOGIN);
                    }
                    break;
                case R.id.tv_mine_evaluate:
                    startActivity(new Intent(mActivity, MineEvaluateActivity.class));
                    break;
                case R.id.tv_mine_notify:
                    startActivity(new Intent(mActivity, MineNotifyActivity.class));
                    break;
                case R.id.tv_mine_feedback:
                    startActivity(new Intent(mActivity, FeedBackActivity.class));
                    break;
                case R.id.tv_mine_setting:
                    startActivityForResult(new Intent(mActivity, SettingActivity.class), REQUEST_MINE_SETTING);
                    break;
            }
        }
    };

    private IStringView mineUserView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            return bindUrl("passport/" + SPUtils.getString(mContext, "uid"), AppUtils.getCurrentClassName(), false);
        }

        @Override
        public void onResponse(String response) {
            if (response.indexOf("error_description") < 0) {
                tvMineName.setText(gson.fromJson(response, User.class).getUser_name());
            }
        }
    };
}
