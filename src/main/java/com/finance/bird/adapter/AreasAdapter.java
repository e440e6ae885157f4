/*
 * An adapter for a ListView-style list that makes one row per Area and recycles row views through
 * a ViewHolder kept in each view's tag. getView paints the row whose position equals mSelect with
 * the highlight text colour and, while shade is on, the highlight background. changeSelected
 * stores the new index and calls notifyDataSetChanged so the list redraws every visible row with
 * it.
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
import com.finance.bird.entity.Area;

import java.util.List;

/**
 * Province column of the area pickers: one row per Area name; the row set by changeSelected is
 * coloured and shaded, -1 marks none.
 */
public class AreasAdapter extends BaseAdapter {
    private Context mContext;
    private List<Area> lists;
    /**
     * Compared with each row's position; -1, or any index outside the list, highlights no row.
     */
    private int mSelect = -1;
    /**
     * Protected so a subclass can turn it off; when off, getView never sets the background and
     * only the text colour shows the selection.
     */
    protected boolean shade = true;

    public AreasAdapter(Context mContext, List<Area> lists) {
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
        // The id is the position itself, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses its holder from the tag; only a new row is inflated and tagged.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_areas_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvAreasName.setText(lists.get(position).getName());
        // Both colours are set on every call, because a recycled row may still carry the other
        // row's colour.
        viewHolder.tvAreasName.setTextColor(mSelect == position ? 0xffeeb822 : 0xdd444444);
        if (shade) {
            viewHolder.linearBase.setBackgroundResource(mSelect == position ? R.color.bg_resume_city_color : R.color.white);
        }
        return convertView;
    }

    public void changeSelected(int position) {
        mSelect = position;
        // Redraws all rows, so the old highlight is cleared and the new one painted in one pass.
        notifyDataSetChanged();
    }

    /**
     * Holds the two views of a row, so getView does not look them up again on each redraw.
     */
    private class ViewHolder {
        private TextView tvAreasName;
        private LinearLayout linearBase;

        public ViewHolder(View view) {
            linearBase = (LinearLayout) view.findViewById(R.id.linear_base);
            tvAreasName = (TextView) view.findViewById(R.id.tv_areas_name);
        }
    }
}
