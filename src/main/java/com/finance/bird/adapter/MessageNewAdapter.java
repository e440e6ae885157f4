/*
 * Builds ListView rows for Deliver.SessionsEntity sessions: the post name, a line naming the org,
 * the org logo, the time of the first message, and an unread marker. The logo is loaded by the
 * shared Universal Image Loader instance. The requested logo url is kept in the image view's tag,
 * so a recycled row showing the same org does not start a new load. The color of the post name
 * comes from whether the last message's interview has ended.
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

public class MessageNewAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader imageLoader;
    private List<Deliver.SessionsEntity> lists;

    public MessageNewAdapter(Context context, List<Deliver.SessionsEntity> lists) {
        this.context = context;
        this.lists = lists;
        // getInstance returns the library's process-wide loader. That loader must be initialised
        // with a configuration before displayImage is first called.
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
        ViewHolder holder;
        if (convertView == null) {
            // With no parent passed, the item layout's root layout_* attributes are dropped by the
            // inflater.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_message_new_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field below is read from this one session, so the row shows one session's data
        // throughout.
        Deliver.SessionsEntity sessionsEntity = lists.get(position);
        // getPost is dereferenced without a check, unlike getOrg on the next line.
        holder.tvMessageCompanyName.setText(sessionsEntity.getPost().getName());
        holder.tvMessageCompanyArea.setText(sessionsEntity.getOrg() == null ? "" : "来自"+sessionsEntity.getOrg().getAbbrname()+"的面试通知");
        if (sessionsEntity.getOrg() != null) {
            // The tag holds the url last requested for this image view, or null. If a recycled row
            // already requested this url, no new request is made.
            String url = (String) holder.imgMessageLogo.getTag();
            if (StringUtils.isBlank(url) || !StringUtils.isEquals(url, sessionsEntity.getOrg().getM_logo_url())) {
                imageLoader.displayImage(sessionsEntity.getOrg().getM_logo_url(), holder.imgMessageLogo,
                        Utils.getOptions(R.drawable.img_loading, R.drawable.img_error, R.drawable.img_error), null);
                // The url is recorded after the request, so the next bind of the same view can
                // compare against it.
                holder.imgMessageLogo.setTag(sessionsEntity.getOrg().getM_logo_url());
            }
        } else {
            // No org: the empty-url image replaces a recycled row's logo and its pending load.
            imageLoader.displayImage(null, holder.imgMessageLogo,
                    Utils.getOptions(R.drawable.img_loading, R.drawable.img_error, R.drawable.img_error), null);
            holder.imgMessageLogo.setTag(null);
        }
        // Expects at least 19 characters in the form "yyyy-MM-ddTHH:mm:ss…". Cutting at 19 drops
        // any fraction or zone suffix, and the 'T' becomes a space. A shorter string throws
        // StringIndexOutOfBoundsException. A session without messages shows no time.
        if (sessionsEntity.getMessages().size() > 0) {
            // The row's time comes from the first message in the session's list.
            String time = sessionsEntity.getMessages().get(0).getPost_time();
            time = time.substring(0, 19);
            time = time.replace("T", " ");
            // The string is parsed by TimeUtils.getTimeHH and then re-formatted with a pattern
            // that has Chinese date markers.
            Date date = TimeUtils.getTimeHH(time);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            // In "yyyy年MM月dd日 HH:mm:ss", indexes 5 to 16 cover "MM月dd日 HH:mm". This drops the year
            // and the seconds.
            holder.tvMessageReleaseDays.setText(simpleDateFormat.format(date).substring(5, 17));
        } else {
            holder.tvMessageReleaseDays.setText("");
        }
        if (sessionsEntity.getMessages().size() > 0) {
            // The ended flag is read from the last message's interview_message. An ended interview
            // gets the detail-name color, and any other gets the primary color.
            if (sessionsEntity.getMessages().get(sessionsEntity.getMessages().size() - 1).getInterview_message().isIs_end()) {
                holder.tvMessageCompanyName.setTextColor(context.getResources().getColor(R.color.text_station_detail_name));
            } else {
                holder.tvMessageCompanyName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
        }
        // The unread marker is set both ways, so a recycled row never keeps another session's
        // marker.
        if (sessionsEntity.isunread()) {
            holder.viewNewNotify.setVisibility(View.VISIBLE);
        } else {
            holder.viewNewNotify.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvMessageReleaseDays;
        private LinearLayout linearBaseOrg;
        private XCRoundImageViewByXfermode imgMessageLogo;
        private TextView tvMessageCompanyName;
        private TextView tvMessageCompanyArea;
        private View viewNewNotify;
        private ImageView imgGo;


        /**
         * Looks up the row views once per inflated row. It also gives the logo a rounded shape,
         * with an 8 dp corner radius converted to pixels for this context.
         */
        public ViewHolder(View view) {
            tvMessageReleaseDays = (TextView) view.findViewById(R.id.tv_message_release_days);
            linearBaseOrg = (LinearLayout) view.findViewById(R.id.linear_base_org);
            imgMessageLogo = (XCRoundImageViewByXfermode) view.findViewById(R.id.img_message_logo);
            tvMessageCompanyName = (TextView) view.findViewById(R.id.tv_message_company_name);
            tvMessageCompanyArea = (TextView) view.findViewById(R.id.tv_message_company_area);
            viewNewNotify = view.findViewById(R.id.view_new_notify);
            imgGo = (ImageView) view.findViewById(R.id.img_go);
            imgMessageLogo.setRoundBorderRadius(DensityUtils.dp2px(context, 8));
            // rounded-rectangle type
            imgMessageLogo.setType(2);
        }
    }
}
