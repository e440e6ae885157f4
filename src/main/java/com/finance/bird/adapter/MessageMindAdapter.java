/*
 * Binds a list of Deliver.DeliveredsEntity records to ListView rows, one list_message_mind_item
 * per record, and reuses recycled rows through a ViewHolder kept in the view's tag. Each row shows
 * the org's abbreviated name inside a reminder sentence, the post name and a shortened interview
 * time. The color of the time text depends on the row's position.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.Deliver;

import java.util.List;

public class MessageMindAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's list as given. Count, items and rows all read it directly, so its size
     * and order decide what the list shows.
     */
    private List<Deliver.DeliveredsEntity> lists;

    public MessageMindAdapter(Context mContext, List<Deliver.DeliveredsEntity> lists) {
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
        // The id is only the position, so it does not follow a record if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null root, the inflater does not apply the item layout's own root layout_*
            // attributes.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_message_mind_item, null);
            holder = new ViewHolder(convertView);
            // Storing the holder in the tag lets the else branch skip the findViewById lookups on
            // recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getOrg and getPost are dereferenced without checks, so each record needs both.
        holder.tvMessageMindOrgName.setText("来自" + lists.get(position).getOrg().getAbbrname() + "的面试提醒");
        holder.tvMessageMindStation.setText(lists.get(position).getPost().getName());
        // The 'T' is replaced before the cut and the length stays the same. So
        // "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm", and a string shorter than 16
        // characters throws StringIndexOutOfBoundsException.
        holder.tvMessageMindTime.setText("面试时间为：" + lists.get(position).getInterview_time().replace("T", " ").substring(0, 16));
        // Rows from index 3 on get the release-days color, and rows 0–2 get the other. Both
        // branches set the color, so a recycled row never keeps the previous row's styling.
        if (position > 2) {
            holder.tvMessageMindTime.setTextColor(mContext.getResources().getColor(R.color.text_station_release_days));
        } else {
            holder.tvMessageMindTime.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvMessageMindOrgName;
        private LinearLayout linearBase;
        private TextView tvMessageMindStation;
        private TextView tvMessageMindSendTime;
        private TextView tvMessageMindTime;


        /**
         * Looks up all five row views once, when the row is first inflated.
         */
        public ViewHolder(View view) {
            tvMessageMindOrgName = (TextView) view.findViewById(R.id.tv_message_mind_org_name);
            linearBase = (LinearLayout) view.findViewById(R.id.linear_base);
            tvMessageMindStation = (TextView) view.findViewById(R.id.tv_message_mind_station);
            tvMessageMindSendTime = (TextView) view.findViewById(R.id.tv_message_mind_send_time);
            tvMessageMindTime = (TextView) view.findViewById(R.id.tv_message_mind_time);
        }
    }
}
