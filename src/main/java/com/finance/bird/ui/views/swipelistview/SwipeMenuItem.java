/*
 * Holds the settings of one swipe-menu button and turns them into a centred TextView when a row is
 * built. The width is not applied here; the list reads it to size the button's layout.
 */
package com.finance.bird.ui.views.swipelistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One button of a row's swipe menu: a title on a background, the given width in px.
 */
public class SwipeMenuItem {

    private Context context;
    private Drawable background;
    private String title;
    private int titleColor = Color.WHITE;
    private int titleSize = 15;
    /**
     * Used in px as the button's layout width, and stays 0 until setWidth is called.
     */
    int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Size in sp.
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    /**
     * Each call builds a new TextView, so each row gets its own button. The title size is applied
     * in sp.
     */
    TextView createView() {
        TextView textView = new TextView(context);
        textView.setBackground(background);
        textView.setText(title);
        textView.setTextColor(titleColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
