/*
 * Renders the exchange entries of one education record as rows showing a date range, country,
 * school and major category, and an optional remark line. The flag set at construction picks a
 * mode. In edit mode each row's edit area is shown and reports its position to the listener from
 * setOnClickListener. In detail mode (flag 1) that area is hidden. ResumeEduAdapter creates it
 * with flag 1 over a list it refills for each row and then calls notifyDataSetChanged.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.ResumeDetail;
import com.finance.bird.listener.OnClickListener;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.utils.TimeUtils;

import java.util.List;

public class ResumeEduChangeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so the owner can refill it and call notifyDataSetChanged.
     */
    private List<ResumeDetail.EdusEntity.ExchangesEntity> lists;

    private int flag; //0编辑简历  1简历详情

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * This is com.finance.bird.listener.OnClickListener, not the View one; it may stay null, and
     * taps then do nothing.
     */
    private OnClickListener onClickListener;

    public ResumeEduChangeAdapter(Context context, List<ResumeDetail.EdusEntity.ExchangesEntity> lists,int flag){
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
            // Uses the same row layout as ResumeEduOtherAdapter.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_resume_edu_others_edit_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Same date rule as the education rows: six-digit values such as 201609 go through
        // TimeUtils.getTimeYM, and an end date of another length, e.g. 0, shows as 至今.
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
        // Country and school names are joined with no separator, then the major category follows
        // after a slash.
        holder.tvResumeEduOthersProfession.setText(lists.get(position).getCountry_name()
                +lists.get(position).getSchool_name().trim()+"/"+lists.get(position).getMajor_category_name());
        // The remark is trimmed before the blank check, so a remark of only spaces hides the line.
        if(StringUtils.isBlank(lists.get(position).getRemark().trim())){
            holder.tvResumeEduOthersMark.setVisibility(View.GONE);
        }else {
            holder.tvResumeEduOthersMark.setText("收获及成绩：" + lists.get(position).getRemark().trim());
            holder.tvResumeEduOthersMark.setVisibility(View.VISIBLE);
        }
        // In detail mode no click listener is attached; in edit mode it is attached again on every
        // bind so a recycled row reports its current position.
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
