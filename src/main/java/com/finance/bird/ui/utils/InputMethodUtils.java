/*
 * Shows or hides the soft keyboard, or asks for its state, through the system InputMethodManager.
 */
package com.finance.bird.ui.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class InputMethodUtils {

    private InputMethodUtils() {
    }

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void forceHideInputMethod(Context context, View view) {
        // This uses the view's window token, so the view must be attached to a window for the hide
        // to act.
        manager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void forceShowInputMethod(Context context, View view) {
        manager(context).showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static boolean getInputMethodState(Context context) {
        // isActive() with no argument tells whether any view is active in the input method, not
        // whether the keyboard is showing.
        return manager(context).isActive();
    }
}
