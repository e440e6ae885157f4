/*
 * Renders each MessageStatus as one timeline row. A row shows the shortened status time and the
 * title. When the status has a change time, it also shows a label made of the date, the weekday
 * and a 12-hour clock. Rows with status 1 attach click handlers to the agree and give-up buttons.
 * Each handler reports a code (2 or 3) and the matching string from the status to the listener
 * registered through setOnClickListener. A click made before a listener is set does nothing. The
 * button matching getStatusAgree gets the pressed background.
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
import com.finance.bird.entity.MessageStatus;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter for a status timeline. The first row is highlighted and the last row hides viewLine. Rows
 * with status 1 show agree and give-up buttons.
 */
public class MessageStatusAdapter extends BaseAdapter {
    private Context mContext;
    private List<MessageStatus> lists;
    private OnClickListener onClickListener;
    /**
     * Starts at -1 and changes only through setSelect. getView does not read it.
     */
    private int isSelect = -1;

    public MessageStatusAdapter(Context mContext, List<MessageStatus> lists) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_message_time_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The status time is cut to 19 characters and its 'T' is replaced. It is then parsed by
        // getTimeHH and re-formatted by getTimehms, and only the first 16 characters of that text
        // are shown. A status time shorter than 19 characters throws.
        String time = lists.get(position).getStatus_time();
        time = time.substring(0, 19);
        time = time.replace("T", " ");
        Date date = TimeUtils.getTimeHH(time);
        time = TimeUtils.getTimehms(date);
        holder.tvMessageTime.setText(time.substring(0, 16));
        // The empty-string prefix turns the title into text, so a null title shows as "null" and
        // does not throw.
        holder.tvMessageStatus.setText("" + lists.get(position).getStatus_title());
        if (position == 0) {
            holder.imgMark.setImageResource(R.drawable.bg_indicator_selector);
            holder.tvMessageStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.imgMark.setImageResource(R.drawable.bg_message_dot);
            holder.tvMessageStatus.setTextColor(mContext.getResources().getColor(R.color.text_station_release_days));
        }
        // viewLine is hidden only on the final row. It is set both ways because rows are recycled.
        if (position == lists.size() - 1) {
            holder.viewLine.setVisibility(View.GONE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isBlank(lists.get(position).getStatus_change_time())) {
            String statusChangeTime = lists.get(position).getStatus_change_time();
            // The change time is expected to look like "yyyy/MM/dd HH:mm:ss". The part before the
            // first space is parsed on its own, only to get the weekday.
            String[] strings = statusChangeTime.split(" ");
            Date dateWeek = null;
            try {
                dateWeek = new SimpleDateFormat("yyyy/MM/dd").parse(strings[0]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String timeWeek = "  (" + TimeUtils.getWeek(dateWeek) + ")  ";
            Date timeDate = null;
            try {
                // The full string is parsed again, with seconds, and re-formatted by getTimehms.
                // The cuts below expect a 10-character date, one separator, and then "HH:mm".
                timeDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(statusChangeTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            statusChangeTime = TimeUtils.getTimehms(timeDate);
            // The first 10 characters of the getTimehms text are used as the date part of the
            // label.
            String dateText = statusChangeTime.substring(0, 10);
            String timeHours = "";

            // Builds a 12-hour label. Hours above 12 get 下午 and hour−12; all others are kept, 12
            // with 下午 and the rest with 上午. Integer.valueOf drops the leading zero, so "14:05"
            // becomes "下午2:05", "09:30" becomes "上午9:30" and 12:xx "下午12:xx".
            if ((Integer.valueOf(statusChangeTime.substring(11, 13))) > 12) {
                timeHours += "下午" + (Integer.valueOf(statusChangeTime.substring(11, 13)) - 12) + statusChangeTime.substring(13, 16);
            } else {
                timeHours += (Integer.valueOf(statusChangeTime.substring(11, 13)) == 12 ? "下午" : "上午") + Integer.valueOf(statusChangeTime.substring(11, 13)) + statusChangeTime.substring(13, 16);
            }

            // The label is joined as date + "  (weekday)  " + the 12-hour time.
            holder.tvMessageChangeTime.setText(dateText + timeWeek + timeHours);
            holder.tvMessageChangeTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvMessageChangeTime.setVisibility(View.GONE);
        }
        // Only rows whose status is 1 show the agree and give-up buttons. Every other row hides
        // the whole button group.
        if (lists.get(position).getStatus() == 1) {
            holder.linearAgree.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind and captures this call's position. A
            // recycled row therefore reports the status it shows now, not the one it showed
            // before.
            holder.tvMessageAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // Code 2 goes with the status's agree string.
                        onClickListener.onClick(2, lists.get(position).getStatus_agree());
                    }
                }
            });
            holder.tvMessageGiveUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // Code 3 goes with the status's give-up string.
                        onClickListener.onClick(3, lists.get(position).getStatus_give_up());
                    }
                }
            });
            // statusAgree uses the same codes as the click indexes. 2 marks the agree button with
            // the pressed background and 3 marks give-up. Both start plain, as rows are recycled.
            holder.tvMessageAgree.setBackgroundResource(R.drawable.bg_back);
            holder.tvMessageGiveUp.setBackgroundResource(R.drawable.bg_back);
            if (lists.get(position).getStatusAgree() == 2) {
                holder.tvMessageAgree.setBackgroundResource(R.drawable.bg_back_press);
            } else if (lists.get(position).getStatusAgree() == 3) {
                holder.tvMessageGiveUp.setBackgroundResource(R.drawable.bg_back_press);
            }
        } else {
            holder.linearAgree.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A null listener turns every button click into a no-op, because both handlers check for null
     * first.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Stores the position only when it differs from the current one. Nothing is redrawn here.
     */
    public void setSelect(int position) {
        if (position != isSelect) {
            isSelect = position;
        }
    }

    private class ViewHolder {
        private ImageView imgMark;
        private View viewLine;
        private TextView tvMessageStatus;
        private TextView tvMessageChangeTime;
        private LinearLayout linearAgree;
        private TextView tvMessageAgree;
        private TextView tvMessageGiveUp;
        private TextView tvMessageTime;

        public ViewHolder(View view) {
            imgMark = (ImageView) view.findViewById(R.id.img_mark);
            // viewLine is found under the plain id "view".
            viewLine = view.findViewById(R.id.view);
            tvMessageStatus = (TextView) view.findViewById(R.id.tv_message_status);
            tvMessageChangeTime = (TextView) view.findViewById(R.id.tv_message_change_time);
            linearAgree = (LinearLayout) view.findViewById(R.id.linear_agree);
            tvMessageAgree = (TextView) view.findViewById(R.id.tv_message_agree);
            tvMessageGiveUp = (TextView) view.findViewById(R.id.tv_message_give_up);
            tvMessageTime = (TextView) view.findViewById(R.id.tv_message_time);
        }
    }

    /**
     * Receives the button code (2 for agree, 3 for give-up) and the matching string taken from the
     * clicked row's status.
     */
    public interface OnClickListener {
        void onClick(int index, String data);
    }
}
