/*
 * Shows the system notice screen by inflating its layout and setting a back toolbar titled "系统通知",
 * with no other logic.
 */
package com.finance.bird.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.finance.bird.R;

/**
 * 系统通知页面
 */
public class MineNotifyActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_notify_layout);
        setToolBarMode(BACK, "系统通知");
    }
}
