/*
 * Shows a resume's practice entries as a read-only list, one row per element of the supplied list.
 * Each row shows a date range, the trimmed name, and the trimmed remark after 实践描述：. The rows
 * reuse the school job row layout and its view ids. Rows are recycled through a ViewHolder kept in
 * the tag, and nothing in them responds to taps.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.ResumeDetail;
import com.finance.bird.ui.utils.TimeUtils;

import java.util.List;

public class ResumePracticeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stored as passed, not copied. The adapter reads it every time it counts or binds.
     */
    private List<ResumeDetail.RjpEntity.PracticeEntity> lists;
    public ResumePracticeAdapter(Context mContext,List<ResumeDetail.RjpEntity.PracticeEntity> lists){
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
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // This is the same layout that ResumeJobAdapter inflates, so the holder fields named
            // for jobs carry practice text here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_resume_school_job_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A six-digit start value such as 123456 is formatted through TimeUtils.getTimeYM. Any
        // other value, for example 0, is shown unchanged.
        String sdate = ""+lists.get(position).getSdate();
        String edate = ""+lists.get(position).getEdate();
        if(sdate.length()==6){
            sdate = TimeUtils.getTimeYM(lists.get(position).getSdate());
        }
        // An end value that is not six digits long reads 至今, so start 0 with end 0 shows "0-至今".
        if(edate.length()==6){
            edate = TimeUtils.getTimeYM(lists.get(position).getEdate());
        }else{
            edate="至今";
        }
        // 日期
        holder.tvResumeJobTime.setText(sdate+"-"+edate);
        // 实践名称
        holder.tvResumeJobName.setText(lists.get(position).getName().trim());
        // 实践描述
        holder.tvResumeJobRemark.setText("实践描述："+lists.get(position).getRemark().trim());
        return convertView;
    }

    /**
     * Caches the row's three text views, found once when the row is inflated.
     */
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
