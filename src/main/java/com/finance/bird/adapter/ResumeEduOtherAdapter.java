/*
 * Renders the other education experiences of one education record. Each row shows a date range, a
 * name with a role label from Constant.getRoles(), and a remark line. It shares the row layout and
 * the flag rule of ResumeEduChangeAdapter. Flag 1 hides each row's edit area. Any other value
 * shows it and passes taps to the listener from setOnClickListener as the row position.
 * ResumeEduAdapter builds it with flag 1 over a list it refills for each education row.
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
import com.finance.bird.listener.OnClickListener;
import com.finance.bird.ui.utils.TimeUtils;

import java.util.List;

public class ResumeEduOtherAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied; ResumeEduAdapter's ViewHolder refills it and calls
     * notifyDataSetChanged.
     */
    private List<ResumeDetail.EdusEntity.OthersEntity> lists;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * May stay null; taps on the edit area then do nothing.
     */
    private OnClickListener onClickListener;

    private int flag; //0编辑简历  1简历详情

    public ResumeEduOtherAdapter(Context context, List<ResumeDetail.EdusEntity.OthersEntity> lists,int flag){
        this.mContext = context;
        this.lists = lists;
        this.flag = flag;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_resume_edu_others_edit_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only six-digit dates such as 201609 go through TimeUtils.getTimeYM; an end date of any
        // other length shows as 至今, while a start date of another length is shown as its raw
        // digits.
        String sdate = lists.get(position).getSdate() + "";
        String edate = lists.get(position).getEdate() + "";
        if (sdate.length() == 6) {
            sdate = TimeUtils.getTimeYM(lists.get(position).getSdate());
        }
        if (edate.length() == 6) {
            edate = TimeUtils.getTimeYM(lists.get(position).getEdate());
        }else {
            edate = "至今";
        }
        holder.tvResumeEduOthersTime.setText(sdate+"-"+edate);
        // The numeric role code is looked up in the table returned by Constant.getRoles().
        holder.tvResumeEduOthersProfession.setText(lists.get(position).getName()
                +"/"+ Constant.getRoles().get(lists.get(position).getRole()));
        // Unlike the exchange rows, this remark line is never hidden and keeps its 收获及成绩 label
        // even when the remark is empty.
        holder.tvResumeEduOthersMark.setText("收获及成绩：" + lists.get(position).getRemark().trim());

        // Listener attached only in edit mode, and again on every bind so a recycled row reports
        // its current position.
        if(flag == 1){
            holder.linearOthersEdit.setVisibility(View.GONE);
        }else {
            holder.linearOthersEdit.setVisibility(View.VISIBLE);
            holder.linearOthersEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder{
        private TextView tvResumeEduOthersTime,tvResumeEduOthersProfession,
                tvResumeEduOthersMark;
        private LinearLayout linearOthersEdit;

        public ViewHolder(View view){
            tvResumeEduOthersTime = (TextView) view.findViewById(R.id.tv_resume_edu_others_time);
            tvResumeEduOthersProfession = (TextView) view.findViewById(R.id.tv_resume_edu_others_profession);
            tvResumeEduOthersMark = (TextView) view.findViewById(R.id.tv_resume_edu_others_mark);
            linearOthersEdit = (LinearLayout) view.findViewById(R.id.linear_others_edit);
        }
    }

}
