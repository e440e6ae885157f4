/*
 * Renders delivered-application records as message rows: post name, area, org name, a degree line,
 * the org logo, the time of one chosen event and an unread marker. The mark given at construction
 * picks which timestamp every row uses, by comparing it against 0 and two integer resources. That
 * time is cut to 19 characters and shown twice, as a day label from TimeUtils.getTimeNow and as an
 * HH:mm clock from TimeUtils.getTimeHH. The logo load is skipped when the view's tag already holds
 * the same url.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.finance.bird.Constant;
import com.finance.bird.R;
import com.finance.bird.entity.Deliver;
import com.finance.bird.ui.utils.DensityUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.utils.TimeUtils;
import com.finance.bird.ui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wu.utils.XCRoundImageViewByXfermode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageFeedbackAdapter extends BaseAdapter {

	private List<Deliver.DeliveredsEntity> lists;
	private Context context;
	/**
	 * Fixed at construction; it selects the event time shown on all rows.
	 */
	private int mark;
	private ImageLoader imageLoader;

	public MessageFeedbackAdapter(Context context,
			List<Deliver.DeliveredsEntity> list, int mark) {
		this.context = context;
		this.lists = list;
		this.mark = mark;
		this.imageLoader = ImageLoader.getInstance();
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
					R.layout.list_message_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Deliver.DeliveredsEntity deliveredsEntity = lists.get(position);
		viewHolder.tvMessageCompanyName.setText(deliveredsEntity.getPost()
				.getName());
		// Starts empty, so a blank city with a zone yields "-zone", and neither yields an empty
		// label.
		String address = "";
		if (!StringUtils.isBlank(deliveredsEntity.getPost().getCity_name())) {
			address = deliveredsEntity.getPost().getCity_name();
		}
		if (!StringUtils.isBlank(deliveredsEntity.getPost().getZone_name())) {
			address += "-" + deliveredsEntity.getPost().getZone_name();
		}
		viewHolder.tvStationArea.setText(address);

		String orgName = "";
		if (!StringUtils.isBlank(deliveredsEntity.getOrg().getAbbrname())) {
			orgName = deliveredsEntity.getOrg().getAbbrname();
		}
		viewHolder.tvStationCompanyName.setText(orgName);

		// Work type is not checked: positive days and a positive duration are both added whatever
		// the type, e.g. 60 days as 至少2个月.
		String degree = Constant.getDegree().get(
				deliveredsEntity.getPost().getDegree());
		if (Integer.valueOf(deliveredsEntity.getPost().getWork_days()) > 0) {
			degree += " | " + deliveredsEntity.getPost().getWork_days() + "天/周";
		}
		if (deliveredsEntity.getPost().getWork_duration() > 0) {
			degree += " | " + "至少" + (deliveredsEntity.getPost().getWork_duration() / 30) + "个月";
		}
		viewHolder.tvStationDegree.setText(degree);
		if(deliveredsEntity.getOrg()!=null){
			// only reload the logo when the view shows a different url
			String url = (String) viewHolder.imgStationLogo.getTag();
			if(StringUtils.isBlank(url) || !StringUtils.isEquals(url, deliveredsEntity.getOrg().getM_logo_url())){
				imageLoader.displayImage(deliveredsEntity.getOrg().getM_logo_url(),
						viewHolder.imgStationLogo, Utils.getOptions(
								R.drawable.img_loading, R.drawable.img_error,
								R.drawable.img_error));
				viewHolder.imgStationLogo.setTag(deliveredsEntity.getOrg().getM_logo_url());
			}
		}

		String time = "";
		// Branches are tested in order, so 0 matches before either resource value is read; any
		// mark matching none falls through to the agreed-interview time.
		if (mark == 0) {
			time = deliveredsEntity.getDelivered_time().substring(0, 19)
					.replace("T", " ");
		} else if (mark == context.getResources().getInteger(R.integer.fb_1)) {
			time = deliveredsEntity.getViewed_time().substring(0, 19)
					.replace("T", " ");
		} else if (mark == context.getResources().getInteger(R.integer.fb_2)) {
			time = deliveredsEntity.getInterview_sended_time()
					.substring(0, 19).replace("T", " ");
		} else {
			time = deliveredsEntity.getInterview_agreed().substring(0, 19)
					.replace("T", " ");
		}
		String releaseDays = TimeUtils.getTimeNow(time);
		viewHolder.tvMessageReleaseDays.setText(releaseDays);

		Date date = TimeUtils.getTimeHH(time);
		// Formats the parsed time in the device's default time zone and locale, so only hour and
		// minute are shown.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		viewHolder.tvMessageReleaseHours.setText(sdf.format(date));
		
		// The marker is set or hidden on every bind, so a recycled row does not keep another
		// record's unread state.
		if(deliveredsEntity.isunread()){
			viewHolder.viewNewFeedback.setVisibility(View.VISIBLE);
		}else{
			viewHolder.viewNewFeedback.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvMessageReleaseDays;
		private TextView tvMessageCompanyName;
		private TextView tvMessageReleaseHours;
		private LinearLayout linearBase;
		private View viewNewFeedback;

		private RelativeLayout relativeBase;
		private LinearLayout linearMore;
		private XCRoundImageViewByXfermode imgStationLogo;
		private TextView tvStationCompanyName;
		private TextView tvStationArea;
		private TextView tvStationDegree;

		public ViewHolder(View convertView) {
			tvMessageReleaseDays = (TextView) convertView
					.findViewById(R.id.tv_message_release_days);
			tvMessageReleaseHours = (TextView) convertView
					.findViewById(R.id.tv_message_release_hours);
			tvMessageCompanyName = (TextView) convertView
					.findViewById(R.id.tv_message_company_name);
			viewNewFeedback = convertView.findViewById(R.id.view_new_feedback);

			imgStationLogo = (XCRoundImageViewByXfermode) convertView
					.findViewById(R.id.img_station_logo);
			tvMessageCompanyName = (TextView) convertView
					.findViewById(R.id.tv_message_company_name);
			tvMessageReleaseDays = (TextView) convertView
					.findViewById(R.id.tv_message_release_days);
			tvStationCompanyName = (TextView) convertView
					.findViewById(R.id.tv_station_company_name);
			tvStationArea = (TextView) convertView
					.findViewById(R.id.tv_station_area);
			tvMessageReleaseHours = (TextView) convertView
					.findViewById(R.id.tv_message_release_hours);
			tvStationDegree = (TextView) convertView
					.findViewById(R.id.tv_station_degree);
			
			// Same 8dp rounded logo corners as the saved-posts list.
			imgStationLogo.setRoundBorderRadius(DensityUtils.dp2px(context, 8));
			imgStationLogo.setType(2);
		}
	}
}
