/*
 * Binds each Resume in the supplied list to a list_resume_item row, reusing inflated rows through
 * a ViewHolder kept in the row's tag. It also sends taps on five action areas of a row to one
 * registered OnClickListener, as an action index plus the row position. getView loads the avatar
 * with the shared ImageLoader, marks the default resume and reformats the refresh time. It then
 * shows either the completeness or an unfinished notice, and joins the intention's trade values
 * with "/". The list is held by reference, so its changes appear after notifyDataSetChanged, which
 * setPress also calls when the remembered position changes.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.Resume;
import com.finance.bird.ui.utils.DensityUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wu.utils.XCRoundImageViewByXfermode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/***
 * 简历列表适配器
 */
public class ResumeAdapter extends BaseAdapter {
    private Context mContext;

    private ImageLoader imageLoader;

    private List<Resume> lists;

    /**
     * Last position passed to setPress; it stays at -1 until the first call, so any real position
     * counts as a change.
     */
    private int mSelect = -1;

    /**
     * Single receiver for every row's action taps; each click handler checks it for null at tap
     * time, so it may be set before or after rows are shown.
     */
    private OnClickListener onClickListener;

    public ResumeAdapter(Context mContext, List<Resume> lists) {
        this.mContext = mContext;
        this.lists = lists;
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
        // The position doubles as the id, so an item's id shifts when earlier items are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when there is none to recycle; a recycled row keeps its
        // ViewHolder in its tag, so every view below must be set on each pass or it keeps the
        // previous item's content.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_resume_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Resume resume = lists.get(position);
        // The avatar view's tag remembers the URL last requested for it; a load starts only when
        // that tag is blank or differs from this resume's URL, so binding the same item to the
        // same row again does not request the image again.
        String avatar_url = (String) holder.imgResumeFace.getTag();
        if (StringUtils.isBlank(avatar_url) || !StringUtils.isEquals(avatar_url, resume.getAvatar_url())) {
            holder.imgResumeFace.setTag(resume.getAvatar_url());
            imageLoader.displayImage(resume.getAvatar_url(), holder.imgResumeFace, Utils.getOptions(R.drawable.man, R.drawable.man, R.drawable.man), null);
        }
        // Both branches set both the icon and the label colour, which clears whatever a recycled
        // row showed before.
        if (resume.isIs_default()) {
            holder.imgPress.setImageResource(R.drawable.press);
            holder.tvResumePress.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.imgPress.setImageResource(R.drawable.normal);
            holder.tvResumePress.setTextColor(mContext.getResources().getColor(R.color.text_resume_edit));
        }
        // Only the part before the first "T" is used; when it is exactly 10 characters it is read
        // as yyyy-MM-dd and written back as yyyy.MM.dd, while any other length leaves myDate empty
        // and the label shows only its prefix.
        String date[] = resume.getLast_tinme().split("T");
        String myDate = "";
        if (date[0].length() == 10) {
            Date lastDate = null;
            try {
                lastDate = new SimpleDateFormat("yyyy-MM-dd").parse(date[0]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat mSimple = new SimpleDateFormat("yyyy.MM.dd");
            myDate = mSimple.format(lastDate);
        }

        holder.tvResumeDate.setText("刷新于 " + myDate);
        holder.tvResumeName.setText(resume.getName());


        if (!resume.isMust_completed()) {
            holder.tvResumeRate.setText("简历未完善");
        } else {
            String rateText = "简历完成度 " + resume.getCompleteness() + "%";
            SpannableStringBuilder style = new SpannableStringBuilder(rateText);
            // Index 5 is the space after the five-character label, so for completeness 80 the
            // coloured span covers " 80%"; EXCLUSIVE_INCLUSIVE means text appended at the end
            // would take the colour too.
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary)),
                    5, rateText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvResumeRate.setText(style);
        }
        if(lists.get(position).getIntention()!=null){
            String trade = lists.get(position).getIntention().getTrades().toString();
            // 解析 Map.toString() 形式 {key=value, ...}，取各 value 以 "/" 连接
            if(trade.length()>2){
                String tradeValue="";
                // A string of length 2 or less, such as "{}", has no entries and leaves the text
                // empty; otherwise the braces are stripped and each comma-separated entry is split
                // on "=", with its right side appended plus "/", so "{1=A, 2=B}" becomes "A/B/".
                trade = trade.substring(1,trade.length()-1);
                String[] tradeList = trade.split(",");
                for(int j=0;j<tradeList.length;j++){
                    String[] tradeSelect = tradeList[j].split("=");
                    tradeValue = tradeValue + tradeSelect[1] + "/";
                }
                // Drops the final "/", so "A/B/" shows as "A/B".
                holder.tvResumeTrade.setText(tradeValue.substring(0,tradeValue.length()-1));
            } else {
                holder.tvResumeTrade.setText("");
            }
        }else {
            holder.tvResumeTrade.setText("");
        }

        // Listeners are reattached on every bind because the row may be recycled, and each
        // captures the final position, so a tap reports the item currently shown; the indices sent
        // are 0 name area, 1 default area, 2 edit, 3 delete and 4 look.
        holder.linearEditName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null)
                    onClickListener.onClick(0, position);
            }
        });


        holder.linearResumePress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null)
                    onClickListener.onClick(1, position);
            }
        });


        holder.linearResumeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null)
                    onClickListener.onClick(2, position);
            }
        });


        holder.linearResumeDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null)
                    onClickListener.onClick(3, position);
            }
        });

        holder.linearResumeLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null)
                    onClickListener.onClick(4, position);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child views so findViewById runs once per inflated row; as an inner class it
     * reads the adapter's mContext to convert the 20dp avatar corner radius to pixels.
     */
    public class ViewHolder {
        private XCRoundImageViewByXfermode imgResumeFace;
        private TextView tvResumeName;
        private TextView tvResumeTrade;
        private TextView tvResumeRate;
        private ImageView imgUpdate;
        private TextView tvResumeDate;
        private LinearLayout linearEditName;

        private LinearLayout linearResumePress;
        private ImageView imgPress;
        private TextView tvResumePress;

        private LinearLayout linearResumeEdit;
        private TextView tvResumeEdit;

        private LinearLayout linearResumeDelete;
        private TextView tvResumeDelete;

        private LinearLayout linearResumeLook;
        private TextView tvResumeLook;

        public ViewHolder(View view) {
            this.imgResumeFace = (XCRoundImageViewByXfermode) view.findViewById(R.id.img_resume_face);
            this.tvResumeName = (TextView) view.findViewById(R.id.tv_resume_name);
            this.tvResumeTrade = (TextView) view.findViewById(R.id.tv_resume_trade);
            this.tvResumeRate = (TextView) view.findViewById(R.id.tv_resume_rate);
            this.imgUpdate = (ImageView) view.findViewById(R.id.img_update);
            this.tvResumeDate = (TextView) view.findViewById(R.id.tv_resume_date);
            this.linearEditName = (LinearLayout) view.findViewById(R.id.linear_edit_name);


            this.linearResumePress = (LinearLayout) view.findViewById(R.id.linear_resume_press);
            this.imgPress = (ImageView) view.findViewById(R.id.img_press);
            this.tvResumePress = (TextView) view.findViewById(R.id.tv_resume_press);

            this.linearResumeEdit = (LinearLayout) view.findViewById(R.id.linear_resume_edit);
            this.tvResumeEdit = (TextView) view.findViewById(R.id.tv_resume_edit);

            this.linearResumeDelete = (LinearLayout) view.findViewById(R.id.linear_resume_delete);
            this.tvResumeDelete = (TextView) view.findViewById(R.id.tv_resume_delete);

            this.linearResumeLook = (LinearLayout) view.findViewById(R.id.linear_resume_look);
            this.tvResumeLook = (TextView) view.findViewById(R.id.tv_resume_look);
            imgResumeFace.setRoundBorderRadius(DensityUtils.dp2px(mContext, 20.0F));
            imgResumeFace.setType(2);
        }
    }

    /**
     * 记录选中位置，变化时刷新列表
     *
     * @param position 选中位置
     */
    public void setPress(int position) {
        // Repeated calls with the same position are ignored, so the list refreshes only when the
        // remembered position actually changes.
        if (mSelect != position) {
            mSelect = position;
            notifyDataSetChanged();
        }
    }

    /**
     * index names which of a row's five action areas was tapped (0 to 4, as wired in getView) and
     * position is that row's index in the list.
     */
    public interface OnClickListener {
        void onClick(int index, int position);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }
}
