/*
 * Lists the other interview times that an interview message offers. Each row is a single TextView
 * showing the item's mark and value, separated by two spaces. Its left icon is the pressed
 * selector for the chosen row and the normal selector for the rest. changeSelected stores the
 * tapped position and refreshes, so the pressed icon moves to that row.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.Deliver;

import java.util.List;

/**
 * The other interview times an interview notice offers, one of them chosen (the first until a row
 * is tapped): each row shows the item's mark and its time.
 */
public class MessageChangeTimeAdapter extends BaseAdapter {
    private Context mContext;
    private List<Deliver.SessionsEntity.MessagesEntity.InterviewMessageEntity.EventItemsEntity> lists;
    /**
     * Starts at 0, so the first time shows as chosen before any tap; on an empty list no row
     * matches.
     */
    private int selected = 0;

    public MessageChangeTimeAdapter(Context mContext, List<Deliver.SessionsEntity.MessagesEntity.InterviewMessageEntity.EventItemsEntity> lists) {
        this.mContext = mContext;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root is the TextView itself, so a recycled view is cast directly rather
        // than searched. Inflating with the parent and false gives the row the parent's layout
        // params without attaching it.
        TextView tvTime = (TextView) convertView;
        if (tvTime == null) {
            tvTime = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_message_change_time_item, parent, false);
        }
        tvTime.setText(lists.get(position).getMark() + "  " + lists.get(position).getValue());
        tvTime.setCompoundDrawablesWithIntrinsicBounds(position == selected ? R.drawable.selector_pressed : R.drawable.selector_normal, 0, 0, 0);
        return tvTime;
    }

    public void changeSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }
}
