/*
 * Groups the adapter callbacks. Header and footer callbacks bind typed data to a holder. The item
 * click receives the holder and its position. The long click receives the pressed view and its
 * position.
 */
package com.finance.bird.ui.views.wyjrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class WyjInterface {

    /**
     * 绑定头部数据
     *
     * @param <T>
     */
    public interface OnHeaderViewCallBack<T> {
        void onHeaderViewCallBack(RecyclerView.ViewHolder viewHolder, T t);
    }

    /**
     * 绑定尾部数据
     *
     * @param <T>
     */
    public interface OnFooterViewCallBack<T> {
        void onFooterViewCallBack(RecyclerView.ViewHolder viewHolder, T t);
    }

    /**
     * item点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    /**
     * item长按点击事件
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
