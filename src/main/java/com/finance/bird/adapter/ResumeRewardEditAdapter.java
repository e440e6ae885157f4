/*
 * Binds a resume's award entries to rows of an editable list, one row per element of the supplied
 * list. Each row shows when the award was received, its trimmed name, and a level label from
 * Constant.getLevels() looked up with the entry's level value. Each row also has an edit area
 * whose taps report the row position to the listener from setOnClickLisiter. Rows are recycled
 * through a ViewHolder in the tag, and the tap handler is set again on every bind.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.bird.Constant;
import com.finance.bird.R;
import com.finance.bird.entity.ResumeDetail;
import com.finance.bird.ui.utils.TimeUtils;

import java.util.List;

public class ResumeRewardEditAdapter extends BaseAdapter {
    /**
     * Null until setOnClickLisiter is called. Until then edit taps have no effect.
     */
    private OnClickListener onClickLisiter;
    private Context mContext;
    /**
     * Held by reference, so getCount and getView see the caller's current contents.
     */
    private List<ResumeDetail.RjpEntity.RewardsEntity> lists;
    public ResumeRewardEditAdapter(Context mContext,List<ResumeDetail.RjpEntity.RewardsEntity> lists){
        this.mContext=mContext;
        this.lists=lists;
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
        // The id is the position and does not stay with an entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none can be reused. Otherwise the holder kept in its tag is
        // used.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_resume_school_reward_edit_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // There is a single date, not a range. A six-digit value such as 123456 is formatted by
        // TimeUtils.getTimeYM, while any other value, such as 0, is shown as the plain number,
        // with no 至今 fallback.
        String get_time = ""+lists.get(position).getGet_time();
        if(get_time.length()==6){
            get_time = TimeUtils.getTimeYM(lists.get(position).getGet_time());
        }
        // 日期
        holder.tvResumeRewardTime.setText(get_time);
        // 名称
        holder.tvResumeRewardName.setText(lists.get(position).getName().trim());
        // 等级
        holder.tvResumeRewardLevel.setText(Constant.getLevels().get(lists.get(position).getLevel()));
        holder.linearInternshipsEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is rebuilt on each bind so a recycled row reports its current
                // position. The listener is read only when the tap occurs.
                if(onClickLisiter!=null){
                    onClickLisiter.onClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the three text views and the edit area so recycled rows are refilled without lookups.
     */
    private class ViewHolder {
        private TextView tvResumeRewardTime;
        private TextView tvResumeRewardName;
        private TextView tvResumeRewardLevel;
        private LinearLayout linearInternshipsEdit;
        public ViewHolder(View view) {
            tvResumeRewardTime = (TextView) view.findViewById(R.id.tv_resume_reward_time);
            tvResumeRewardName = (TextView) view.findViewById(R.id.tv_resume_reward_name);
            tvResumeRewardLevel= (TextView) view.findViewById(R.id.tv_resume_reward_level);
            linearInternshipsEdit= (LinearLayout) view.findViewById(R.id.linear_internships_edit);
        }
    }

    /**
     * Overwrites any earlier listener. Passing null disables edit taps.
     */
    public void setOnClickLisiter(OnClickListener onClickLisiter) {
        this.onClickLisiter = onClickLisiter;
    }

    /**
     * Receives the position of the row whose edit area was tapped.
     */
    public interface OnClickListener{
        void onClick(int position);
    }
}
