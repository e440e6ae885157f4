/*
 * Shows a resume's awards in a read-only list, reusing the campus job row layout. The time slot
 * holds the month the award was received, the name slot the trimmed award name, and the remark
 * slot 获奖级别 followed by the level's text from Constant.getLevels(). A ViewHolder kept in the row's
 * tag holds the three text views, so a recycled row skips the findViewById lookups.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.finance.bird.Constant;
import com.finance.bird.R;
import com.finance.bird.entity.ResumeDetail;
import com.finance.bird.ui.utils.TimeUtils;

import java.util.List;

/**
 * The awards of a resume's campus section, read only (简历预览): the month, the award and its
 * level, in the rows of the campus jobs and practice.
 */
public class ResumeRewardAdapter extends BaseAdapter {
    private Context mContext;
    private List<ResumeDetail.RjpEntity.RewardsEntity> lists;

    public ResumeRewardAdapter(Context mContext, List<ResumeDetail.RjpEntity.RewardsEntity> lists) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is built only with a fresh row and stored as its tag; a reused row reads it
        // back from the tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_resume_school_job_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only a yyyyMM value is formatted, as in ResumeRewardEditAdapter.
        String get_time = "" + lists.get(position).getGet_time();
        // Any other length is shown as the raw number, for example 0 for an unset date shows as
        // "0". A value such as 201506 has six digits and goes to TimeUtils.getTimeYM.
        if (get_time.length() == 6) {
            get_time = TimeUtils.getTimeYM(lists.get(position).getGet_time());
        }
        holder.tvResumeJobTime.setText(get_time);
        holder.tvResumeJobName.setText(lists.get(position).getName().trim());
        // level is used directly as a list index, so level 0 shows the first entry of
        // Constant.getLevels().
        holder.tvResumeJobRemark.setText("获奖级别：" + Constant.getLevels().get(lists.get(position).getLevel()));
        return convertView;
    }

    private class ViewHolder {
        private TextView tvResumeJobTime;
        private TextView tvResumeJobName;
        private TextView tvResumeJobRemark;

        public ViewHolder(View view) {
            tvResumeJobTime = (TextView) view.findViewById(R.id.tv_resume_job_time);
            tvResumeJobName = (TextView) view.findViewById(R.id.tv_resume_job_name);
            tvResumeJobRemark = (TextView) view.findViewById(R.id.tv_resume_job_remark);
        }
    }
}
