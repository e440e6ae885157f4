/*
 * Plain int flags for the adapter's display mode, numbered 0 to 3.
 */
package com.finance.bird.ui.views.wyjrecyclerview;

public class WyjMode {

    public static int MODE_DATA = 0;//显示数据
    public static int MODE_EMPTY = 1;//显示空数据
    public static int MODE_HEADER_VIEW = 2;//显示加载显示
    public static int MODE_FOOTER_VIEW = 3;//显示加载更多
}
