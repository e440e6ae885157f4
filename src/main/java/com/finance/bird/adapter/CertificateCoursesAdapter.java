/*
 * Renders CertificateCourses names as selectable rows and keeps a parallel Boolean list, isSelect,
 * whose entry at each index marks the row at that index as selected. getView colors each name from
 * that list and styles rows whose id is -1 as bold with a visible divider. changeSelected toggles
 * one entry for multi-select use, while changeSelectedSimple leaves exactly one entry true. Both
 * lists are shared with the caller and must stay the same length.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.CertificateCourses;

import java.util.List;

public class CertificateCoursesAdapter extends BaseAdapter {

	/**
	 * Read by index in getView, so it needs at least as many entries as lists.
	 */
	private List<Boolean> isSelect;
	private List<CertificateCourses> lists;
	private Context mContext;

	public CertificateCoursesAdapter(Context context, List<CertificateCourses> list,
			List<Boolean> isSelect) {
		mContext = context;
		lists = list;
		this.isSelect = isSelect;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder as its tag, so only new rows inflate the
		// layout and look up child views.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_areas_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvAreasName.setText(lists.get(position).getName());
		// Each branch sets color, boldness and divider visibility, so a recycled row never keeps
		// the previous item's styling.
		if (isSelect.get(position) == true) {
			viewHolder.tvAreasName.setTextColor(0xFFEEB822);
		} else {
			viewHolder.tvAreasName.setTextColor(0xDD444444);
		}

		if (lists.get(position).getId() == -1) {
			viewHolder.tvAreasName.getPaint().setFakeBoldText(true);
			viewHolder.viewDivider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvAreasName.getPaint().setFakeBoldText(false);
			viewHolder.viewDivider.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvAreasName;
		private ImageView imgMark;
		private LinearLayout linearBase;
		private View viewDivider;

		public ViewHolder(View convertView) {
			viewDivider = convertView.findViewById(R.id.view);
			linearBase = (LinearLayout) convertView.findViewById(R.id.linear_base);
			tvAreasName = (TextView) convertView
					.findViewById(R.id.tv_areas_name);
			imgMark = (ImageView) convertView.findViewById(R.id.img_mark);
		}
	}

	/**
	 * Removes and re-inserts at the same index, so the size and the other entries stay put; e.g.
	 * [true,false] with position 0 becomes [false,false]. Then redraws.
	 */
	public void changeSelected(int position) {
		if (isSelect.get(position) == true) {
			isSelect.remove(position);
			isSelect.add(position, false);
		} else {
			isSelect.remove(position);
			isSelect.add(position, true);
		}
		notifyDataSetChanged();
	}

	/**
	 * Does nothing, not even a redraw, when the row is already selected. Otherwise each pass
	 * removes index i and inserts at i, so the size holds and only position ends true; e.g.
	 * [false,true,false] with position 2 becomes [false,false,true].
	 */
	public void changeSelectedSimple(int position) {
		if (isSelect.get(position) != true) {
			for (int i = 0; i < isSelect.size(); i++) {
				isSelect.remove(i);
				if (i == position) {
					isSelect.add(position, true);
				} else {
					isSelect.add(i, false);
				}
			}
			notifyDataSetChanged();
		}
	}

	public List<Boolean> getIsSelect() {
		return isSelect;
	}

	/**
	 * Swaps the list without notifyDataSetChanged, so rows keep their old colors until the next
	 * redraw.
	 */
	public void setIsSelect(List<Boolean> isSelect) {
		this.isSelect = isSelect;
	}
}
