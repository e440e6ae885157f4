/*
 * Generic RecyclerView adapter base that keeps its rows in a public ArrayList along with a display
 * mode, and leaves holder creation and binding to subclasses. Callers replace the list with
 * setData, or edit it in place with addData and removeData. setData falls back to an empty list
 * and switches to MODE_EMPTY when there are no items. Each edit that changes the list ends with
 * notifyDataSetChanged. Every bind wires new click and long-click handlers, which forward to the
 * listeners given through the two setters after a 200 ms delay, and then hands off to
 * onBindDataViewHolder.
 */
package com.finance.bird.ui.views.wyjrecyclerview;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class WyjAdapter<T> extends RecyclerView.Adapter {

    /**
     * Starts in MODE_DATA whatever the list holds, even when it is empty; only setData derives
     * MODE_EMPTY from the contents.
     */
    public WyjAdapter(Context context, ArrayList<T> lists) {
        this.context = context;
        this.lists = lists;
        mMode = WyjMode.MODE_DATA;
    }

    /**
     * Takes the mode as given, without checking it against the list contents.
     */
    public WyjAdapter(Context context, ArrayList<T> lists, int mode) {
        this.context = context;
        this.mMode = mode;
        this.lists = lists;
    }

    /**
     * 设置数据
     *
     * @param lists
     */
    public void setData(ArrayList<T> lists, int mode) {
        if (lists == null)
            lists = new ArrayList<T>();
        this.lists = lists;
        // An empty list overrides the requested mode, so setData(new ArrayList<T>(), MODE_DATA)
        // leaves mMode at MODE_EMPTY.
        mMode = lists.isEmpty() ? WyjMode.MODE_EMPTY : mode;
        notifyDataSetChanged();
    }

    /**
     * 设置数据
     *
     * @param lists
     */
    public void setData(ArrayList<T> lists) {
        setData(lists, WyjMode.MODE_DATA);
    }

    /**
     * 返回数据
     */
    public ArrayList<T> getLists() {
        return lists;
    }

    /**
     * 在某个位置添加数据
     *
     * @param t
     * @param position
     */
    public void addData(T t, int position) {

        // Inserts only when position is at most size, and position == size appends. A larger
        // position is ignored without notice. A negative position passes this check but makes
        // ArrayList.add throw.
        if (lists.size() >= position) {
            lists.add(position, t);
            notifyItemInserted(position);
            notifyDataSetChanged();
        }
    }

    /**
     * 在末尾添加数据
     *
     * @param lists
     * @param position
     */
    public void addData(ArrayList<T> lists, int position) {

        if (lists == null || lists.isEmpty()) return;
        // Items always go to the end of the list, and position is used only for the range
        // notification. With 5 rows, 2 new items and position 5, the reported range covers
        // positions 5 and 6.
        this.lists.addAll(lists);
        notifyItemRangeInserted(position, lists.size());
        notifyDataSetChanged();
    }

    /**
     * 在某个位置移除数据
     *
     * @param position
     */
    public void removeData(int position) {

        // ArrayList.remove throws IndexOutOfBoundsException for a position outside 0 to size - 1,
        // before any notification is sent.
        lists.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * 在某个位置移除数据
     *
     * @param positionStart
     * @param itemCount
     */
    public void removeData(int positionStart, int itemCount) {

        // Start 1 with count 2 covers indexes 1 and 2; only that range goes.
        lists.subList(positionStart,positionStart+itemCount).clear();
        // subList throws when the end index passes the size, so an out-of-range call removes
        // nothing and notifies nothing.
        notifyItemRangeRemoved(positionStart, itemCount);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return onCreateDataViewHolder(viewGroup, i);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        // Listeners are replaced on every bind, and i is the position captured at bind time, so
        // callbacks report the position the row had when it was last bound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (onItemClickListener != null) {
                    // The listener call is posted 200 ms later on a Handler created on the thread
                    // running the click, which is the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onItemClickListener.onItemClick(viewHolder, i);
                        }
                    }, 200);
                }
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                if (onItemLongClickListener != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onItemLongClickListener.onItemLongClick(v, i);
                        }
                    }, 200);
                    // Consumes the long press only when a listener is set; returning false lets
                    // the view treat the release as a normal click.
                    return true;
                }
                return false;
            }
        });
        onBindDataViewHolder(viewHolder, i);
    }


    protected WyjInterface.OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(WyjInterface.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    protected WyjInterface.OnItemLongClickListener onItemLongClickListener = null;

    public void setOnItemLongClickListener(WyjInterface.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, final int i);

    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup viewGroup, int i);

    /**
     * 上下文
     */
    public Context context;
    public ArrayList<T> lists;
    public int mMode = WyjMode.MODE_EMPTY;

}
