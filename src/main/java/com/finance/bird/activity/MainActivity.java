package com.finance.bird.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.finance.bird.R;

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
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_home), (TextView) findViewById(R.id.tv_tab_station),
                (TextView) findViewById(R.id.tv_tab_message), (TextView) findViewById(R.id.tv_tab_mine)};
        pages = new View[]{findViewById(R.id.frame_home), findViewById(R.id.frame_station),
                findViewById(R.id.page_message), findViewById(R.id.page_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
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
}
