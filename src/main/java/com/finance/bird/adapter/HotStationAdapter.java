/*
 * Renders saved posts as job rows, each list item wrapping a Posts entity together with its own
 * save time and state. Besides logo, name, area, org, degree line, age and salary, it shows a hot
 * badge, a posted badge for state 1 and, in edit mode, a per-row check image driven by the
 * parallel isChecks list. Callers switch edit mode with edit and mark rows with check or checkAll,
 * and must fill isChecks through initCheck for every row before the list is drawn, since getView
 * reads it by position. The logo view's tag holds the last requested url so identical loads are
 * not restarted.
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
import com.finance.bird.ui.utils.DensityUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.utils.TimeUtils;
import com.finance.bird.ui.utils.Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wu.utils.XCRoundImageViewByXfermode;

import java.util.ArrayList;
import java.util.List;

public class HotStationAdapter extends BaseAdapter {
	private List<Posts> lists;
	private Context mContext;
	private Gson gson;
	private ImageLoader imageLoader;
	/**
	 * Controls whether each row's check image is visible.
	 */
	private boolean isEdit = false;
	private boolean isCheckAll = false;
	/**
	 * One entry per row, starting empty; getView reads the entry at position directly.
	 */
	private List<Boolean> isChecks;
	
	public HotStationAdapter(Context context, List<Posts> list) {
		mContext = context;
		lists = list;
		imageLoader = ImageLoader.getInstance();
		isChecks = new ArrayList<Boolean>();
		gson = new Gson();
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
		
		// Row text comes from the wrapped post, while fav time and state come from the wrapper
		// itself.
		Posts postsEntity = lists.get(position).getPostsEntity();
		if(postsEntity.getOrg()!=null){
			// only reload the logo when the view shows a different url
			String url = (String) viewHolder.imgStationLogo.getTag();
			// A blank tag means no url was requested for this view yet, so the load always runs in
			// that case.
			if(StringUtils.isBlank(url) || !StringUtils.isEquals(url, postsEntity.getOrg().getM_logo_url())){
			imageLoader.displayImage(postsEntity.getOrg().getM_logo_url(),
					viewHolder.imgStationLogo, Utils.getOptions(
							R.drawable.img_loading,
							R.drawable.img_error,
							R.drawable.img_error));
			viewHolder.imgStationLogo.setTag(postsEntity.getOrg().getM_logo_url());
			}
		} else {
			// no org: the empty-url image replaces a recycled row's logo and its pending load
			imageLoader.displayImage(null, viewHolder.imgStationLogo, Utils.getOptions(
					R.drawable.img_loading, R.drawable.img_error, R.drawable.img_error));
			viewHolder.imgStationLogo.setTag(null);
		}
		viewHolder.tvStationName.setText(postsEntity.getName());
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
		// No work-type label or unrestricted fallbacks here: type 1 adds positive days, type 2
		// adds positive days and a minimum duration, and any other type shows only the degree.
		String degree = Constant.getDegree().get(postsEntity.getDegree());
		if (postsEntity.getWork_type() == 1)  {
			if (Integer.valueOf(postsEntity.getWork_days()) > 0) {
				degree += " | " + postsEntity.getWork_days() + "天/周";
			}
		} else if(postsEntity.getWork_type() == 2){
			if (Integer.valueOf(postsEntity.getWork_days()) > 0) {
				degree += " | " + postsEntity.getWork_days() + "天/周";
			}
			if (postsEntity.getWork_duration() > 0) {
				// Integer division: 95 days shows as 至少3个月.
				degree += " | " + "至少" + postsEntity.getWork_duration() / 30 + "个月";
			}
		}
		viewHolder.tvStationDegree.setText(degree);
		// The age shown is measured from when the post was saved, cut to 19 characters with 'T'
		// replaced by a space.
		String favTime = lists
				.get(position).getFav_time()
				.substring(0, 19).replace("T", " ");
		String releaseDays = TimeUtils.getTimeAgo(favTime);
		viewHolder.tvStationReleaseDays.setText(releaseDays);
		String salary = "";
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
		if(postsEntity.ishot()){
			viewHolder.imgMark.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imgMark.setVisibility(View.GONE);
		}
		if(isEdit){
			viewHolder.imgAddTag.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imgAddTag.setVisibility(View.GONE);
		}
		// position must be below isChecks.size(), otherwise get throws.
		if(isChecks.get(position)){
			viewHolder.imgAddTag.setImageResource(R.drawable.selector_pressed);
		}else{
			viewHolder.imgAddTag.setImageResource(R.drawable.selector_normal);
		}
		// State 1 shows the posted badge; any other state hides it.
		if(lists.get(position).getState()==1){
			viewHolder.imgPost.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imgPost.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private XCRoundImageViewByXfermode imgStationLogo;
		private TextView tvStationName;
		private TextView tvStationCompanyType;
		private TextView tvStationCompanyName;
		private TextView tvStationArea;
		private TextView tvStationDegree;
		private TextView tvStationReleaseDays;
		private ImageView imgMark;
		private ImageView imgAddTag;
		private ImageView imgPost;

		public ViewHolder(View convertView) {
			imgStationLogo = (XCRoundImageViewByXfermode) convertView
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
			imgMark = (ImageView) convertView.findViewById(R.id.img_mark);
			imgAddTag = (ImageView) convertView.findViewById(R.id.img_add_tag);
			imgPost = (ImageView) convertView.findViewById(R.id.img_post);
			
			// Rounds the logo corners by 8dp converted to pixels for the device's density.
			imgStationLogo.setRoundBorderRadius(DensityUtils.dp2px(mContext, 8));
			imgStationLogo.setType(2);
		}
	}
	
	/**
	 * Redraws all rows so their check images appear or disappear.
	 */
	public void edit(boolean isEdit){
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}
	
	/**
	 * initCheck from index 0 inserts one new entry per row ahead of the existing ones; getView
	 * reads only the first lists.size() entries, which now all hold check.
	 */
	public void checkAll(boolean check){
		this.isCheckAll = check;
		initCheck(0,check);
		notifyDataSetChanged();
	}
	
	/**
	 * Removes and re-inserts at index, so the list keeps its size; index must already exist.
	 */
	public void check(int index,boolean check){
		isChecks.remove(index);
		isChecks.add(index, check);
		notifyDataSetChanged();
	}
	
	/**
	 * Inserts, rather than overwrites, one value for each row from position up to lists.size() -
	 * 1; position must not exceed isChecks.size(). Calling it with the old row count after rows
	 * are appended extends isChecks to match.
	 */
	public void initCheck(int position,boolean check) {
		for(int i=position;i< lists.size();i++){
			isChecks.add(i, check);
		}
	}
}
