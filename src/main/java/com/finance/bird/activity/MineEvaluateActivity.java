/*
 * Shows the evaluation screen by inflating its layout and setting a back toolbar titled "我的测评",
 * with no other logic.
 */
package com.finance.bird.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.finance.bird.R;

/**
 * 我的测评页面
 */
public class MineEvaluateActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        setToolBarMode(BACK, "我的测评");
    }
}
