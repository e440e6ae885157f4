/*
 * Callback for a click that reports only the clicked item's position.
 */
package com.finance.bird.listener;

public interface OnClickListener {
    void onClick(int position);
}
