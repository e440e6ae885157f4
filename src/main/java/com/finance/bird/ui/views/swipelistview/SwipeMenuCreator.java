/*
 * Single-method callback that fills the given SwipeMenu in place and returns nothing.
 */
package com.finance.bird.ui.views.swipelistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
