/*
 * Wraps the caller's adapter so every row is a SwipeMenuLayout: the caller's view with a menu to
 * its right. Drags are read in dispatchTouchEvent to scroll rows sideways. A down event either
 * closes the open row and swallows the rest of that gesture, or picks the row under the finger as
 * a swipe candidate. The first move past the touch slop then decides between a sideways swipe,
 * handled here, and a vertical scroll, left to the list. touchState, touchLayout and openLayout
 * carry that decision across the events of one gesture.
 */
package com.finance.bird.ui.views.swipelistview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.finance.bird.ui.views.FootListView;

/**
 * FootListView whose rows slide left under a horizontal drag to show a menu of buttons made by
 * the SwipeMenuCreator. A drag past half the menu's width leaves it open; a touch elsewhere
 * closes it. Adapters that extend BaseSwipListAdapter can block the swipe row by row. The
 * footer's own scroll listener is left alone: the swipe is read from the touch events.
 */
public class SwipeMenuListView extends FootListView {

    /**
     * Values of touchState: NONE until a move decides, SWIPE once the row follows the finger, and
     * SCROLL once vertical movement is left to the list.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;
    // The touch only closed an open menu, the rest of the gesture is swallowed.
    private static final int TOUCH_CLOSE = 3;

    private ListAdapter adapter;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private OnMenuStateChangeListener onMenuStateChangeListener;

    private int touchState;
    private float downX, downY;
    private int startScrollX;
    /**
     * touchLayout is the row under this gesture's down, or null when that row can't swipe.
     * openLayout is the row last settled open.
     */
    private SwipeMenuLayout touchLayout, openLayout;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list only sees the wrapper. Counts, ids and view types come straight from the caller's
     * adapter, and getView adds the menu around each row.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return SwipeMenuListView.this.adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return SwipeMenuListView.this.adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return SwipeMenuListView.this.adapter.getItemId(position);
            }

            @Override
            public int getItemViewType(int position) {
                return SwipeMenuListView.this.adapter.getItemViewType(position);
            }

            @Override
            public int getViewTypeCount() {
                return SwipeMenuListView.this.adapter.getViewTypeCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
                if (layout == null) {
                    layout = new SwipeMenuLayout();
                } else if (layout == openLayout) {
                    openLayout = null;
                }
                layout.scrollTo(0, 0);
                // Stored so the click, swipe, open and close callbacks can report the position
                // given to getView.
                layout.position = position;
                // The caller's previous view for this row is passed back as its convertView, so
                // the caller's own recycling still works.
                layout.setContent(SwipeMenuListView.this.adapter.getView(position, layout.content, parent));
                return layout;
            }

            // The caller's notifyDataSetChanged reaches the list through these.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                SwipeMenuListView.this.adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                SwipeMenuListView.this.adapter.unregisterDataSetObserver(observer);
            }
        });
    }

    /**
     * Read only when a new row is created; rows made before it is set keep an empty menu.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener onMenuStateChangeListener) {
        this.onMenuStateChangeListener = onMenuStateChangeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The down point anchors both the slop test and the drag distance for the whole
            // gesture.
            downX = ev.getX();
            downY = ev.getY();
            touchState = TOUCH_NONE;
            // pointToPosition returns INVALID_POSITION (-1) off any row. The index is then
            // negative, and getChildAt gives null.
            int position = pointToPosition((int) downX, (int) downY);
            View view = getChildAt(position - getFirstVisiblePosition());
            // A touch on the open row's menu buttons goes through; any other touch closes it.
            if (openLayout != null && (view != openLayout || downX < openLayout.getRight() - openLayout.getScrollX())) {
                settle(openLayout, false);
                touchState = TOUCH_CLOSE;
                // The down is kept from the list and the rows, so no click or scroll starts from
                // it.
                return true;
            }
            touchLayout = null;
            // Any other adapter lets every row swipe. A view that is not a SwipeMenuLayout never
            // does.
            if (view instanceof SwipeMenuLayout && (!(adapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) adapter).getSwipEnableByPosition(position))) {
                touchLayout = (SwipeMenuLayout) view;
            }
        } else if (touchState == TOUCH_CLOSE) {
            // Every later event of a closing gesture, up to and including its up, is swallowed;
            // the next down resets the state.
            return true;
        } else if (action == MotionEvent.ACTION_MOVE && touchState == TOUCH_NONE && touchLayout != null) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Example with a slop of 8 px: a move with dx 12 and dy 5 starts a swipe. dx 5, dy 12
            // or dx 12, dy 12 mark a scroll, and the row stays put for the rest of the gesture. dx
            // 6, dy 4 decides nothing yet.
            if (dx > slop && dx > dy) {
                touchState = TOUCH_SWIPE;
                // Lets a drag start on a row that is already open: dragging right from the full
                // menu width closes it gradually.
                startScrollX = touchLayout.getScrollX();
                // The row and the list drop what they had of this touch (press, click, scroll).
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                getParent().requestDisallowInterceptTouchEvent(true);
                if (onSwipeListener != null) {
                    onSwipeListener.onSwipeStart(touchLayout.position);
                }
            } else if (dy > slop) {
                touchState = TOUCH_SCROLL;
            }
        }
        // Events outside a swipe go to the list as usual. From the move that starts a swipe
        // onward, the list gets only the cancel sent above.
        if (touchState != TOUCH_SWIPE) {
            return super.dispatchTouchEvent(ev);
        }
        int menuWidth = touchLayout.menuView.getWidth();
        if (action == MotionEvent.ACTION_MOVE) {
            // Example: start scroll 0, down at x 600, finger now at 450, so scrollX is 150. Moving
            // right of the down point gives a negative value, clamped to 0; values past the menu
            // width are clamped to menuWidth.
            int scrollX = startScrollX + (int) (downX - ev.getX());
            touchLayout.scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchState = TOUCH_NONE;
            // Example with a 300 px menu: release at scrollX 151 opens it, since 151 > 150, and
            // release at 150 shuts it.
            settle(touchLayout, touchLayout.getScrollX() > menuWidth / 2);
            if (onSwipeListener != null) {
                onSwipeListener.onSwipeEnd(touchLayout.position);
            }
        }
        return true;
    }

    /**
     * Slides the row's menu fully open or shut and reports the change of state.
     */
    private void settle(SwipeMenuLayout layout, boolean open) {
        // The animator drives setScrollX from the current scroll to 0 or the menu width over 200
        // ms. openLayout and the callbacks change at once, not when the slide ends.
        ObjectAnimator.ofInt(layout, "scrollX", open ? layout.menuView.getWidth() : 0).setDuration(200).start();
        // Callbacks fire only on a real change. Settling the open row open again, or settling shut
        // a row that isn't openLayout, reports nothing.
        if (open && openLayout != layout) {
            openLayout = layout;
            if (onMenuStateChangeListener != null) {
                onMenuStateChangeListener.onMenuOpen(layout.position);
            }
        } else if (!open && openLayout == layout) {
            openLayout = null;
            if (onMenuStateChangeListener != null) {
                onMenuStateChangeListener.onMenuClose(layout.position);
            }
        }
    }

    /**
     * A row: the adapter's view at full width, the menu laid out to its right, shown by
     * scrolling the row.
     */
    private class SwipeMenuLayout extends ViewGroup {

        private View content;
        private final LinearLayout menuView;
        private int position;

        /**
         * Each new row runs the creator once on its own SwipeMenu, so every row owns its buttons.
         * With no creator the menu is empty, its width is 0, and the row can't slide.
         */
        SwipeMenuLayout() {
            super(SwipeMenuListView.this.getContext());
            final SwipeMenu menu = new SwipeMenu();
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.menuItems.size(); i++) {
                SwipeMenuItem item = menu.menuItems.get(i);
                TextView itemView = item.createView();
                // index is fixed per button, while position is read at click time, so it reflects
                // the item the recycled row shows now.
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener returns true to keep the menu open.
                        if (onMenuItemClickListener == null
                                || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            settle(SwipeMenuLayout.this, false);
                        }
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        /**
         * The content goes in at index 0 so the menu stays the last child. Removing the old
         * content first keeps the row at two children.
         */
        void setContent(View view) {
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, 0);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            LayoutParams params = content.getLayoutParams();
            int height = params == null ? LayoutParams.WRAP_CONTENT : params.height;
            // The content's own layout height is honoured, and a view without params is measured
            // as wrap-content.
            content.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, height));
            // The menu's width is left free, so it equals the sum of its buttons' widths. Its
            // height is forced to the content's, so the buttons fill the row.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
            // The row is exactly as big as its content; the menu lies outside those bounds and is
            // seen only by scrolling.
            setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = content.getMeasuredWidth();
            int height = content.getMeasuredHeight();
            content.layout(0, 0, width, height);
            // Example: content 1080 wide and menu 300 wide, so the menu spans 1080 to 1380 and is
            // fully shown at scrollX 300.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        }
    }

    /**
     * index is the button's place in the SwipeMenu, counting from 0 in the order the creator added
     * them.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * onSwipeStart fires once a drag is taken as sideways. onSwipeEnd fires on its up or cancel,
     * after settle has chosen open or shut.
     */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * Called only from settle, on a change of openLayout. A recycled open row is cleared without
     * onMenuClose.
     */
    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }
}
