/*
 * Hands PutStringPresenter a fresh PostModel for each instance; request handling and view
 * callbacks are all the superclass's.
 */
package com.finance.bird.presenter;

import android.content.Context;

import com.finance.bird.model.PostModel;
import com.finance.bird.view.IStringView;

/**
 * Works like PutStringPresenter, but sends a POST.
 */
public class PostStringPresenter extends PutStringPresenter {

    public PostStringPresenter(Context context, IStringView stringView) {
        super(context, stringView, new PostModel());
    }
}
