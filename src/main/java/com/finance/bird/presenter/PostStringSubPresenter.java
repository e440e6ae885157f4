/*
 * Hands DeleteStringSubPresenter a fresh PostModel for each instance, so request work and
 * SubIStringView callbacks come from the superclass.
 */
package com.finance.bird.presenter;

import android.content.Context;

import com.finance.bird.model.PostModel;
import com.finance.bird.view.SubIStringView;

/**
 * Works like DeleteStringSubPresenter, but sends a POST.
 */
public class PostStringSubPresenter extends DeleteStringSubPresenter {

    public PostStringSubPresenter(Context context, SubIStringView stringView) {
        super(context, stringView, new PostModel());
    }
}
