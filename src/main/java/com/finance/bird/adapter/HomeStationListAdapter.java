/*
 * Turns each Posts entry into a job row: org logo loaded through the shared ImageLoader, post
 * name, city and zone, org short name, a " | "-joined line of degree, work type, weekly days and
 * duration, the age of the issue time, and a salary label. Every field is recomputed from the post
 * on each getView call, so recycled rows carry nothing over. Degree and work type go through
 * Constant's lookup tables, which must hold an entry for each value the posts use.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.bird.Constant;
import com.finance.bird.R;
import com.finance.bird.entity.Posts;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.utils.TimeUtils;
import com.finance.bird.ui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeStationListAdapter extends BaseAdapter {

	private List<Posts> lists;
	private Context mContext;
	private ImageLoader imageLoader;

	public HomeStationListAdapter(Context context, List<Posts> list) {
		mContext = context;
		lists = list;
		// ImageLoader.getInstance returns the process-wide singleton shared with the other
		// adapters.
		imageLoader = ImageLoader.getInstance();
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_station_item_layout, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Posts postsEntity = lists.get(position);
		// A post without an org has no logo url, so the row shows the empty-url image.
		imageLoader.displayImage(postsEntity.getOrg() == null ? null : postsEntity.getOrg().getM_logo_url(),
				viewHolder.imgStationLogo, Utils.getOptions(
						R.drawable.img_loading,
						R.drawable.img_error,
						R.drawable.img_error));
		viewHolder.tvStationName.setText(postsEntity.getName());
		// The zone is appended only when not blank, giving "city-zone" or just "city".
		String area = postsEntity.getCity_name();
		if (!StringUtils.isBlank(postsEntity.getZone_name())) {
			area += "-" + postsEntity.getZone_name();
		}
		viewHolder.tvStationArea.setText(area);
		if (postsEntity.getOrg() != null) {
			viewHolder.tvStationCompanyName.setText(postsEntity.getOrg()
					.getAbbrname());
		} else {
			viewHolder.tvStationCompanyName.setText("");
		}
		String degree = Constant.getDegree().get(postsEntity.getDegree())
				+ " | ";
		// Types 1 and 2 map to indexes 0 and 1 of the work type table; any other value shows the
		// unrestricted label instead.
		if (postsEntity.getWork_type() == 1 || postsEntity.getWork_type() == 2) {
			degree += Constant.getWorkType().get(
					postsEntity.getWork_type() - 1);
		} else {
			degree += "不限";
		}
		// Type 1 always adds a days part, using the unrestricted label when days is 0 or less;
		// type 2 omits non-positive days but always adds a duration part; other types add one
		// unrestricted part.
		if (postsEntity.getWork_type() == 1) {
			if (Integer.valueOf(postsEntity.getWork_days()) > 0) {
				degree += " | " + postsEntity.getWork_days() + "/周";
			}else{
				degree += " | 不限/周";
			}
		} else if (postsEntity.getWork_type() == 2) {
			if (Integer.valueOf(postsEntity.getWork_days()) > 0) {
				degree += " | " + postsEntity.getWork_days() + "/周";
			}
			if (postsEntity.getWork_duration() > 0) {
				// Days become months by integer division, so 90 gives 3 and 45 gives 1.
				degree += " | " + (postsEntity.getWork_duration() / 30) + "个月";
			}else{
				degree += " | 不限";
			}
		}else{
			degree += " | 不限";
		}
		viewHolder.tvStationDegree.setText(degree);
		// Keeps the first 19 characters of an ISO-style timestamp, dropping any fraction or zone
		// suffix, and swaps the 'T' separator for a space; a shorter string throws
		// StringIndexOutOfBoundsException.
		String issueTime = postsEntity.getIssue_time()
				.substring(0, 19).replace("T", " ");
		String releaseDays = TimeUtils.getTimeAgo(issueTime);
		viewHolder.tvStationReleaseDays.setText(releaseDays);
		String salary = "";
		// The amount is written first and the unit appended: 150 with unit 0 gives 150元/天, any
		// other unit gives 元/月, and 0 or below replaces the whole text with 面议.
		salary += postsEntity.getSsalary();
		if (postsEntity.getSsalary() > 0) {
			if (postsEntity.getSalary_unit() == 0) {
				salary += "元/天";
			} else {
				salary += "元/月";
			}
		} else {
			salary = "面议";
		}
		viewHolder.tvStationCompanyType.setText(salary);
		return convertView;
	}

	private class ViewHolder {
		private ImageView imgStationLogo;
		private TextView tvStationName;
		private TextView tvStationCompanyType;
		private TextView tvStationCompanyName;
		private TextView tvStationArea;
		private TextView tvStationDegree;
		private TextView tvStationReleaseDays;

		public ViewHolder(View convertView) {
			imgStationLogo = (ImageView) convertView
					.findViewById(R.id.img_station_logo);
			tvStationName = (TextView) convertView
					.findViewById(R.id.tv_station_name);
			tvStationCompanyType = (TextView) convertView
					.findViewById(R.id.tv_station_company_type);
			tvStationCompanyName = (TextView) convertView
					.findViewById(R.id.tv_station_company_name);
			tvStationArea = (TextView) convertView
					.findViewById(R.id.tv_station_area);
			tvStationDegree = (TextView) convertView
					.findViewById(R.id.tv_station_degree);
			tvStationReleaseDays = (TextView) convertView
					.findViewById(R.id.tv_station_release_days);
		}
	}
}
