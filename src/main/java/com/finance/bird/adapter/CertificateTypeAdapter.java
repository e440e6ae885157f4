/*
 * Feeds a list with one row per certificate type, showing the type's name, and marks one chosen
 * row with a highlight text colour and a shaded background. The screen calls changeSelected with a
 * position. The position is stored and notifyDataSetChanged follows, so every visible row is
 * rebound and the old mark is cleared. Rows reuse the area list's row layout.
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
import com.finance.bird.entity.CertificateType;

import java.util.List;

/**
 * Type column of "选择财金证书": one row per CertificateType name; the row set by changeSelected is
 * coloured and shaded, as in AreasAdapter. Its partner column is CertificateCoursesAdapter.
 */
public class CertificateTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<CertificateType> lists;
    /**
     * Starts at -1, which matches no position, so no row is marked until changeSelected runs.
     */
    private int mSelect = -1;

    public CertificateTypeAdapter(Context mContext, List<CertificateType> lists) {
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
        // A recycled row is rebound in full, colour and background included, so a row that was
        // marked for one position loses the mark when it is reused for another.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_areas_item, null);
        }
        TextView tvAreasName = (TextView) convertView.findViewById(R.id.tv_areas_name);
        LinearLayout linearBase = (LinearLayout) convertView.findViewById(R.id.linear_base);
        tvAreasName.setText(lists.get(position).getName());
        tvAreasName.setTextColor(mSelect == position ? 0xffeeb822 : 0xdd444444);
        linearBase.setBackgroundResource(mSelect == position ? R.color.bg_resume_city_color : R.color.white);
        return convertView;
    }

    public void changeSelected(int position) {
        mSelect = position;
        notifyDataSetChanged();
    }
}
