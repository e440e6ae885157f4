/*
 * Callback for a click reporting position, sub-position and item type together.
 */
package com.finance.bird.listener;

public interface OnItemClickListener {
    void onClick(int position, int subPosition, int itemType);
}
