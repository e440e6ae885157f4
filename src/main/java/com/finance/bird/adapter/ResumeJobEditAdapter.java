/*
 * Shows school job entries in the edit layout, with the same date, role and remark text as the
 * read-only job list. Each row also has an edit area whose taps report the row position to the
 * listener registered through setOnClickLisiter. getView recycles rows through a ViewHolder in the
 * tag and applies the six-digit date rule. It resolves the role label from Constant.getRoles()
 * using the role value as the key, and it rebinds the tap handler on every call. The listener
 * receives only a position, which the caller can turn back into an entry through getItem.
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

public class ResumeJobEditAdapter extends BaseAdapter {
    /**
     * Null until setOnClickLisiter is called. Taps do nothing until then.
     */
    private OnClickListener onClickLisiter;
    private Context mContext;
    /**
     * Held by reference, so changes made to it elsewhere show up once the adapter is notified.
     */
    private List<ResumeDetail.RjpEntity.JobsEntity> lists;
    public ResumeJobEditAdapter(Context mContext,List<ResumeDetail.RjpEntity.JobsEntity> lists){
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
        // The position doubles as the id and does not stay with an entry when entries move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is offered for reuse. Otherwise the holder saved in its
        // tag is used again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_resume_school_job_edit_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A start value with exactly six digits, e.g. 123456, is formatted by TimeUtils.getTimeYM.
        // Other values, such as 0, appear as the raw number.
        String sdate = ""+lists.get(position).getSdate();
        String edate = ""+lists.get(position).getEdate();
        if(sdate.length()==6){
            sdate = TimeUtils.getTimeYM(lists.get(position).getSdate());
        }
        // An end value that does not have six digits is shown as 至今 rather than as a number.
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
        holder.linearInternshipsEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is replaced on every bind, so a recycled row reports its current
                // position. The null check happens when the tap occurs.
                if(onClickLisiter!=null){
                    onClickLisiter.onClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Keeps the text views and the edit area found once at inflation, for reuse when the row is
     * recycled.
     */
    private class ViewHolder {
        private TextView tvResumeJobTime;
        private TextView tvResumeJobName;
        private TextView tvResumeJobRemark;
        private LinearLayout linearInternshipsEdit;
        public ViewHolder(View view) {
            tvResumeJobTime = (TextView) view.findViewById(R.id.tv_resume_job_time);
            tvResumeJobName = (TextView) view.findViewById(R.id.tv_resume_job_name);
            tvResumeJobRemark = (TextView) view.findViewById(R.id.tv_resume_job_remark);
            linearInternshipsEdit= (LinearLayout) view.findViewById(R.id.linear_internships_edit);
        }
    }

    /**
     * Overwrites any earlier listener. Null disables edit taps.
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
