/*
 * Binds Posts entries into job rows showing a logo, a title, the city and zone, the company
 * abbreviation, a degree and schedule line, the time since last_time, a salary text and a hot
 * marker. Logos load through Universal Image Loader. The URL last requested is kept as the image
 * view's tag so that a rebind with the same URL does not start a new load. getSalary is static, so
 * code outside the adapter can format a salary the same way.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wu.utils.XCRoundImageViewByXfermode;

import java.util.List;

public class StationListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Posts> lists;
    private ImageLoader imageLoader;

    public StationListAdapter(Context mContext, List<Posts> lists) {
        this.mContext = mContext;
        this.lists = lists;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_station_item_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Posts postsEntity = lists.get(position);
        if (postsEntity.getOrg() != null) {
            // The tag holds the URL last requested for this view. A recycled view showing another
            // post's logo has a different tag and reloads, while the same post bound again does
            // not.
            String tag = (String) viewHolder.imgStationLogo.getTag();
            if (StringUtils.isBlank(tag) || !StringUtils.isEquals(tag, postsEntity.getOrg().getM_logo_url())) {
                imageLoader.displayImage(postsEntity.getOrg().getM_logo_url(), viewHolder.imgStationLogo, Utils.getOptions(R.drawable.img_loading, R.drawable.img_error, R.drawable.img_error));
                viewHolder.imgStationLogo.setTag(postsEntity.getOrg().getM_logo_url());
            }
        } else {
            // No org: the empty-url image replaces a recycled row's logo and its pending load.
            imageLoader.displayImage(null, viewHolder.imgStationLogo, Utils.getOptions(R.drawable.img_loading, R.drawable.img_error, R.drawable.img_error));
            // Clearing the tag makes the next row with an organization always load its logo.
            viewHolder.imgStationLogo.setTag(null);
        }

        viewHolder.tvStationName.setText(postsEntity.getName());
        // A city of A with zone B shows "A-B"; a blank zone leaves only the city.
        String areaName = postsEntity.getCity_name();
        if (!StringUtils.isBlank(postsEntity.getZone_name())) {
            areaName = areaName + "-" + postsEntity.getZone_name();
        }
        viewHolder.tvStationArea.setText(areaName);

        if (postsEntity.getOrg() != null) {
            viewHolder.tvStationCompanyName.setText(postsEntity.getOrg().getAbbrname());
        } else {
            viewHolder.tvStationCompanyName.setText("");
        }

        // The label is looked up in Constant.getDegree() by the post's degree code; the schedule
        // parts below are appended to it.
        String degreeStr = Constant.getDegree().get(postsEntity.getDegree());
        // Type 1 adds days per week when they are positive. Type 2 also adds a minimum length in
        // months, and any other type shows the degree alone.
        if (postsEntity.getWork_type() == 1) {
            if (Integer.valueOf(postsEntity.getWork_days()) > 0) {
                degreeStr = degreeStr + " | " + postsEntity.getWork_days() + "天/周";
            }
        } else if (postsEntity.getWork_type() == 2) {
            if (Integer.valueOf(postsEntity.getWork_days()) > 0) {
                degreeStr = degreeStr + " | " + postsEntity.getWork_days() + "天/周";
            }

            if (postsEntity.getWork_duration() > 0) {
                // Integer division by 30 gives the months: 90 days gives 3 and 45 gives 1. A
                // positive duration under 30 gives 0.
                degreeStr = degreeStr + " | 至少" + postsEntity.getWork_duration() / 30 + "个月";
            }
        }
        viewHolder.tvStationDegree.setText(degreeStr);

        // Keeps the first 19 characters of a yyyy-MM-ddTHH:mm:ss style value, which drops any
        // fraction or zone, and swaps the T for a space. A shorter string makes substring throw.
        String stationTime = postsEntity.getLast_time().substring(0,19).replace("T"," ");
        viewHolder.tvStationReleaseDays.setText(TimeUtils.getTimeAgo(stationTime));
        viewHolder.tvStationCompanyType.setText(getSalary(postsEntity));
        // The marker is set in both directions because a recycled view may still show it from a
        // hot post.
        if (postsEntity.ishot()){
            viewHolder.imgMark.setVisibility(View.VISIBLE);
        }else {
            viewHolder.imgMark.setVisibility(View.GONE);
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

        public ViewHolder(View view) {
            imgStationLogo = (XCRoundImageViewByXfermode) view.findViewById(R.id.img_station_logo);
            tvStationName = (TextView) view.findViewById(R.id.tv_station_name);
            tvStationCompanyType = (TextView) view.findViewById(R.id.tv_station_company_type);
            tvStationCompanyName = (TextView) view.findViewById(R.id.tv_station_company_name);
            tvStationArea = (TextView) view.findViewById(R.id.tv_station_area);
            tvStationDegree = (TextView) view.findViewById(R.id.tv_station_degree);
            tvStationReleaseDays = (TextView) view.findViewById(R.id.tv_station_release_days);
            imgMark = (ImageView) view.findViewById(R.id.img_mark);

            imgStationLogo.setRoundBorderRadius(DensityUtils.dp2px(mContext, 8));
            imgStationLogo.setType(2);
        }
    }

    /**
     * The unit is per day when salary_unit is 0 and per month otherwise. For example, 3000 to 5000
     * monthly gives "3K - 5K/月" and 150 to 200 daily gives "150-200元/天". Whether the K form is
     * used depends only on ssalary, so 800 to 1500 gives "800-1500元" plus the unit. When neither
     * bound is positive, the result is "面议" with no unit.
     */
    public static String getSalary(Posts posts) {
        StringBuilder salaryBuilder = new StringBuilder();
        String unit = "";
        if (posts.getSalary_unit() == 0) {
            unit = unit + "/天";
        } else {
            unit = unit + "/月";
        }
        if (posts.getSsalary() > 0 && posts.getEsalary() > 0) {
            if (posts.getSsalary() >= 1000) {
                salaryBuilder.append(toThousands(posts.getSsalary())).append("K").append(" - ").append(toThousands(posts.getEsalary())).append("K").append(unit);
            } else {
                salaryBuilder.append(posts.getSsalary()).append("-").append(posts.getEsalary()).append("元").append(unit);
            }
        } else if (posts.getSsalary() > 0) {
            if (posts.getSsalary() >= 1000) {
                salaryBuilder.append(toThousands(posts.getSsalary())).append("K").append(unit);
            } else {
                salaryBuilder.append(posts.getSsalary()).append("元").append(unit);
            }
        } else if (posts.getEsalary() > 0) {
            if (posts.getEsalary() >= 1000) {
                salaryBuilder.append(toThousands(posts.getEsalary())).append("K").append(unit);
            } else {
                salaryBuilder.append(posts.getEsalary()).append("元").append(unit);
            }
        } else {
            salaryBuilder.append("面议");
        }

        return salaryBuilder.toString();
    }

    // Salary in thousands, trailing zeros and a trailing decimal point stripped
    private static String toThousands(int salary) {
        // 3500 becomes "3.5". 3000 becomes "3.0", then "3." and then "3". 10000 keeps "10" because
        // only zeros after the point are trailing.
        return(salary*1.0/1000 + "").replaceAll("0+?$", "").replaceAll("[.]$", "");
    }

}
