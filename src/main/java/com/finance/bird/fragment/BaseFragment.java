/*
 * Hosts a page inside a BaseActivity and keeps its inflated view for the fragment's whole life.
 * The layout set by setContainerView is inflated only on the first onCreateView, and initView runs
 * then. Later calls hand back the same view, so setContainerView must come before the first
 * onCreateView, and view state survives the page being shown again.
 */
package com.finance.bird.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.finance.bird.activity.BaseActivity;

/**
 * A page hosted by a BaseActivity. The subclass names its layout in onCreate and binds its views in
 * initView, once.
 */
public class BaseFragment extends Fragment {
    protected BaseActivity mActivity;
    protected Context mContext;
    private int layoutResId;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not a BaseActivity.
        mActivity = (BaseActivity) context;
        mContext = context;
    }

    protected void setContainerView(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(layoutResId, container, false);
            initView(rootView);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    protected void initView(View view) {
    }
}
