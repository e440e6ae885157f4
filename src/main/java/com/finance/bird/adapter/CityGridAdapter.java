/*
 * Supplies a grid with one cell per area, each showing the area's name in the city cell layout.
 * The list given to the constructor is read directly, with the position as the item id, so
 * getCount and getView always reflect its current contents.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.Area;

import java.util.List;

/**
 * Grid of major cities, one cell per Area name.
 */
public class CityGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<Area> lists;

    public CityGridAdapter(Context mContext, List<Area> lists) {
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
        // Only a fresh cell is inflated; a recycled cell just has its text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_city_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_city_name)).setText(lists.get(position).getName());
        return convertView;
    }
}
