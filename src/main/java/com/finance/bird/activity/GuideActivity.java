/*
 * Shows the guide layout, and its start button opens MainActivity and finishes this screen, so
 * Back from the home screen does not return to the guide.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.finance.bird.R;

/**
 * Shown once, on the first start, before the home screen.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_layout);
        findViewById(R.id.tv_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }
        });
    }
}
