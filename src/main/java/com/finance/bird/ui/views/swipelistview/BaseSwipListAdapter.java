/*
 * List adapter base in which every row allows swiping unless a subclass overrides
 * getSwipEnableByPosition.
 */
package com.finance.bird.ui.views.swipelistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
	
	public boolean getSwipEnableByPosition(int position){
		return true;
	}
	
}
