/*
 * Hands PutStringPresenter a fresh GetModel for each instance; request handling and view callbacks
 * are all the superclass's.
 */
package com.finance.bird.presenter;

import android.content.Context;

import com.finance.bird.model.GetModel;
import com.finance.bird.view.IStringView;

/**
 * Works like PutStringPresenter, but sends a GET.
 */
public class GetStringPresenter extends PutStringPresenter {

    public GetStringPresenter(Context context, IStringView stringView) {
        super(context, stringView, new GetModel());
    }
}
