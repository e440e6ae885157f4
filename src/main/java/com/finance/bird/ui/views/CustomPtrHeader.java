/*
 * Builds a pull-to-refresh header in code and changes its title and progress wheel from the
 * PtrUIHandler callbacks that a PtrFrameLayout makes. The constructor lays out a centred row with
 * the wheel first and the title second, and ends in the reset state. Prepare also returns to the
 * reset state, begin shows the wheel, and complete hides it again. Position changes only switch
 * the title, and only while the finger is still pulling.
 */
package com.finance.bird.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.finance.bird.ui.utils.DensityUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header: a line of text (下拉刷新, 释放刷新, 正在刷新, 刷新完成) with a small
 * progress wheel while refreshing.
 */
public class CustomPtrHeader extends FrameLayout implements PtrUIHandler {

    private TextView tvTitle;
    private ProgressBar progressBar;

    public CustomPtrHeader(Context context) {
        super(context);
        LinearLayout linear = new LinearLayout(context);
        linear.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(context, 15);
        linear.setPadding(0, padding, 0, padding);
        // The wheel is a fixed 20dp square, converted to px for the screen's density.
        int size = DensityUtils.dp2px(context, 20);
        progressBar = new ProgressBar(context);
        linear.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        tvTitle = new TextView(context);
        tvTitle.setTextColor(0xFF666666);
        tvTitle.setPadding(DensityUtils.dp2px(context, 10), 0, 0, 0);
        linear.addView(tvTitle);
        addView(linear, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // onUIReset never reads its frame argument, so null works here to set the starting text
        // and hide the wheel.
        onUIReset(null);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressBar.setVisibility(View.GONE);
        tvTitle.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        onUIReset(frame);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(View.VISIBLE);
        tvTitle.setText("正在刷新");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(View.GONE);
        tvTitle.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // While the finger pulls, the text tells whether letting go now would refresh.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // isOverOffsetToRefresh tells whether the pull has passed the refresh distance. If the
            // finger moves back above it, the title returns to the pull text.
            tvTitle.setText(ptrIndicator.isOverOffsetToRefresh() ? "释放刷新" : "下拉刷新");
        }
    }
}
