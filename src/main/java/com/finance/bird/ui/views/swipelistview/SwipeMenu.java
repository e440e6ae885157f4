package com.finance.bird.ui.views.swipelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one row's swipe menu, left to right, filled by a SwipeMenuCreator.
 */
public class SwipeMenu {

    final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }
}
