/*
 * Hands DeleteStringSubPresenter a fresh GetModel for each instance; request work and
 * SubIStringView callbacks come from the superclass.
 */
package com.finance.bird.presenter;

import android.content.Context;

import com.finance.bird.model.GetModel;
import com.finance.bird.view.SubIStringView;

/**
 * Works like DeleteStringSubPresenter, but sends a GET.
 */
public class GetStringSubPresenter extends DeleteStringSubPresenter {

    public GetStringSubPresenter(Context context, SubIStringView stringView) {
        super(context, stringView, new GetModel());
    }
}
