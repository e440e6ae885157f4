package com.finance.bird.ui.views.wyjrecyclerview;

import android.content.Context;

/**
 * The support library's divider under this package's name: orientation 0 draws vertical lines
 * between the items of a horizontal list, 1 horizontal lines in a vertical one.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
