/*
 * Fills the swipe-list rows of collected posts. Each row loads the org logo, then shows the post
 * name, the city and zone, the org's short name, a requirements line, the time since the post's
 * last update, and salary text from StationListAdapter.getSalary. The requirements line starts
 * with a degree label and may add work days and a minimum duration, depending on the work type.
 * The post-resume button passes the row position to the OnClickListener set through
 * setOnClickListener.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.finance.bird.Constant;
import com.finance.bird.R;
import com.finance.bird.entity.Posts;
import com.finance.bird.listener.OnClickListener;
import com.finance.bird.ui.utils.DensityUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.utils.TimeUtils;
import com.finance.bird.ui.utils.Utils;
import com.finance.bird.ui.views.swipelistview.BaseSwipListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wu.utils.XCRoundImageViewByXfermode;

import java.util.List;

public class MineCollectAdapter extends BaseSwipListAdapter {
    private Context mContext;
    private List<Posts> lists;
    private ImageLoader imageLoader;
    private OnClickListener onClickListener;

    public MineCollectAdapter(Context mContext, List<Posts> lists) {
        this.mContext = mContext;
        this.lists = lists;
        // Uses Universal Image Loader's shared instance, which has to be initialised before the
        // first displayImage call.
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
        ViewHolder holder;
        if (convertView == null) {
            // The collect item layout is inflated without a parent, so its root layout_*
            // attributes are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_station_collect_item_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Posts postsEntity = lists.get(position);
        // This final copy lets the anonymous loading listener reach the row's views.
        final ViewHolder logoHolder = holder;
        // The image is bound to the row's logo view, so a recycled row drops the load of its
        // earlier post and shows the loading, then the loaded or failed image of this one; a post
        // without an org has no logo url. onLoadingComplete only comes for the row's current url.
        imageLoader.displayImage(
                postsEntity.getPostsEntity().getOrg() == null ? null : postsEntity.getPostsEntity().getOrg().getM_logo_url(), holder.imgOrgLogo, Utils.getOptions(R.drawable.img_loading, R.drawable.img_error, R.drawable.img_error), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        logoHolder.imgOrgLogo.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        holder.tvStationName.setText(postsEntity.getPostsEntity().getName());
        // The area is the city name, with "-zone" appended only when the zone name is not blank.
        // For example, city A with zone B gives "A-B".
        String station_area = postsEntity.getPostsEntity().getCity_name();
        if (!StringUtils.isBlank(postsEntity.getPostsEntity().getZone_name())) {
            station_area += "-" + postsEntity.getPostsEntity().getZone_name();
        }
        holder.tvStationArea.setText(station_area);
        // The org name is cleared when there is no org, so a recycled row does not keep the
        // previous org's name.
        if (postsEntity.getPostsEntity().getOrg() != null) {
            holder.tvStationCompanyName.setText(postsEntity.getPostsEntity().getOrg().getAbbrname());
        } else {
            holder.tvStationCompanyName.setText("");
        }
        // The degree label is looked up in the map from Constant.getDegree() by the post's degree
        // value.
        String station_record = Constant.getDegree().get(postsEntity.getPostsEntity().getDegree());
        // Work type 1 adds only the days per week. Type 2 adds the days and a minimum number of
        // months. Any other type shows the degree alone. For example, type 2 with work_days "3"
        // and work_duration 90 gives "degree | 3天/周 | 至少3个月".
        if (postsEntity.getPostsEntity().getWork_type() == 1) {
            // work_days is held as a string and parsed here. Text that is not a number throws
            // NumberFormatException.
            if (Integer.valueOf(postsEntity.getPostsEntity().getWork_days()) > 0) {
                station_record += " | " + postsEntity.getPostsEntity().getWork_days() + "天/周";
            }
        } else if (postsEntity.getPostsEntity().getWork_type() == 2) {
            if (Integer.valueOf(postsEntity.getPostsEntity().getWork_days()) > 0) {
                station_record += " | " + postsEntity.getPostsEntity().getWork_days() + "天/周";
            }
            if (postsEntity.getPostsEntity().getWork_duration() > 0) {
                // The duration is divided by 30 with integer division, so 45 gives 1 month and 29
                // gives 0 months.
                station_record += " | 至少" + (postsEntity.getPostsEntity().getWork_duration() / 30) + "个月";
            }
        }
        holder.tvStationRecord.setText(station_record);
        // The last-update time is cut to 19 characters and its 'T' is replaced before getTimeAgo
        // turns it into a relative label. A shorter string throws.
        String time = postsEntity.getPostsEntity().getLast_time();
        time = time.substring(0, 19);
        time = time.replace("T", " ");
        holder.tvStationReleaseDays.setText(TimeUtils.getTimeAgo(time));
        // The salary text is built by the static StationListAdapter.getSalary, so this list shows
        // salary in the same way as that adapter.
        holder.tvStationCompanyType.setText(StationListAdapter.getSalary(postsEntity.getPostsEntity()));
        // Each bind attaches a new listener that captures this call's position, so a recycled row
        // reports the post it currently shows.
        holder.btnPostResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(position);
                }
            }
        });
        return convertView;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private class ViewHolder {
        private RelativeLayout relativeCollectContent;
        private XCRoundImageViewByXfermode imgOrgLogo;
        private RelativeLayout relativeRight;
        private LinearLayout linearBase;
        private TextView tvStationName;
        private TextView tvStationArea;
        private TextView tvStationCompanyName;
        private TextView tvStationRecord;
        private TextView tvStationCompanyType;
        private TextView tvStationReleaseDays;
        private TextView btnPostResume;


        /**
         * Looks up the row views once per inflated row. It also sets the logo to a rounded shape
         * with an 8 dp corner radius in pixels.
         */
        public ViewHolder(View view) {
            relativeCollectContent = (RelativeLayout) view.findViewById(R.id.relative_collect_content);
            imgOrgLogo = (XCRoundImageViewByXfermode) view.findViewById(R.id.img_org_logo);
            relativeRight = (RelativeLayout) view.findViewById(R.id.relative_right);
            linearBase = (LinearLayout) view.findViewById(R.id.linear_base);
            tvStationName = (TextView) view.findViewById(R.id.tv_station_name);
            tvStationArea = (TextView) view.findViewById(R.id.tv_station_area);
            tvStationCompanyName = (TextView) view.findViewById(R.id.tv_station_company_name);
            tvStationRecord = (TextView) view.findViewById(R.id.tv_station_record);
            tvStationCompanyType = (TextView) view.findViewById(R.id.tv_station_company_type);
            tvStationReleaseDays = (TextView) view.findViewById(R.id.tv_station_release_days);
            btnPostResume = (TextView) view.findViewById(R.id.btn_post_resume);
            imgOrgLogo.setRoundBorderRadius(DensityUtils.dp2px(mContext, 8));
            // rounded-rectangle type
            imgOrgLogo.setType(2);
        }
    }
}
