/*
 * Shows a resume's school job entries as a read-only list, one row per element of the supplied
 * list. getView recycles rows through a ViewHolder stored in the tag. It fills each row with a
 * date range, a role label looked up in Constant.getRoles() using the entry's role value directly
 * as the key, and the trimmed remark after 职务描述：. No tap handling is installed on the rows.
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

public class ResumeJobAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stored by reference, not copied. The count and the rows follow whatever it holds when they
     * are read.
     */
    private List<ResumeDetail.RjpEntity.JobsEntity> lists;
    public ResumeJobAdapter(Context mContext,List<ResumeDetail.RjpEntity.JobsEntity> lists){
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
        // The id equals the position, so it is not tied to a particular entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // When nothing is offered for reuse, a row is inflated and its holder attached as the tag.
        // A reused row hands back that same holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_resume_school_job_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Dates are tested by their number of decimal digits. A six-digit value such as 123456
        // goes through TimeUtils.getTimeYM, while any other start value, for example 0, is shown
        // as its plain number.
        String sdate = ""+lists.get(position).getSdate();
        String edate = ""+lists.get(position).getEdate();
        if(sdate.length()==6){
            sdate = TimeUtils.getTimeYM(lists.get(position).getSdate());
        }
        // An end value without exactly six digits is shown as 至今, so a start of 0 with an end of 0
        // shows "0-至今".
        if(edate.length()==6){
            edate = TimeUtils.getTimeYM(lists.get(position).getEdate());
        }else{
            edate="至今";
        }
        // 日期
        holder.tvResumeJobTime.setText(sdate+"-"+edate);
        // 职务名称
        holder.tvResumeJobName.setText(Constant.getRoles().get(lists.get(position).getRole()));
        // 职务描述
        holder.tvResumeJobRemark.setText("职务描述："+lists.get(position).getRemark().trim());
        return convertView;
    }

    /**
     * Caches the three text views of a row so a recycled row can be refilled without new lookups.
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
