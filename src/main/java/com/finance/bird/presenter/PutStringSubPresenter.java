/*
 * Hands DeleteStringSubPresenter a fresh PutModel for each instance; request work and
 * SubIStringView callbacks come from the superclass.
 */
package com.finance.bird.presenter;

import android.content.Context;

import com.finance.bird.model.PutModel;
import com.finance.bird.view.SubIStringView;

/**
 * Works like DeleteStringSubPresenter, but sends a PUT.
 */
public class PutStringSubPresenter extends DeleteStringSubPresenter {

    public PutStringSubPresenter(Context context, SubIStringView stringView) {
        super(context, stringView, new PutModel());
    }
}
