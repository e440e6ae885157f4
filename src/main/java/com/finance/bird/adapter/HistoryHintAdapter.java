/*
 * Shows Search entries as rows, with the current search text colored inside each name. The mark
 * passed to the constructor decides once, for all rows, whether the two icons show (1) or are
 * hidden (any other value). setSearch only stores the text, so it reaches rows bound after the
 * next notifyDataSetChanged or scroll.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.Search;

import java.util.List;

public class HistoryHintAdapter extends BaseAdapter {
	private String search;
	private Context context;
	private List<Search> lists;
	/**
	 * Fixed at construction; only the value 1 shows the row icons.
	 */
	private int mark;

	public void setSearch(String search) {
		this.search = search;
	}

	public HistoryHintAdapter(List<Search> lists, Context context, int mark) {
		this.lists = lists;
		this.context = context;
		this.mark = mark;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_search_history_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (mark == 1) {
			viewHolder.imgItem.setVisibility(View.VISIBLE);
			viewHolder.imgGo.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgItem.setVisibility(View.GONE);
			viewHolder.imgGo.setVisibility(View.GONE);
		}

		// A null or empty search shows the plain name with no span.
		if (search != null && search.length() != 0) {
			SpannableStringBuilder style = new SpannableStringBuilder(
					lists.get(position).getName());
			// indexOf is case-sensitive and finds only the first match; e.g. name "abab" with
			// search "ab" is colored on 0 to 2 only, and a name without the text stays uncolored.
			int searchStart = lists.get(position).getName().indexOf(search);
			if (searchStart > -1) {
				// highlight the matched part of the name
				ForegroundColorSpan redSpan = new ForegroundColorSpan(context
						.getResources().getColor(R.color.colorPrimary));
				// EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted at
				// either edge of the match.
				style.setSpan(redSpan, searchStart,
						searchStart + search.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			viewHolder.tvSearchName.setText(style);
		} else {
			viewHolder.tvSearchName.setText(lists.get(position).getName());
		}

		return convertView;
	}

	public class ViewHolder {
		private ImageView imgItem;
		private TextView tvSearchName;
		private ImageView imgGo;

		private ViewHolder(View view) {
			imgItem = (ImageView) view.findViewById(R.id.img_item);
			tvSearchName = (TextView) view.findViewById(R.id.tv_search_name);
			imgGo = (ImageView) view.findViewById(R.id.img_go);
		}
	}
}
