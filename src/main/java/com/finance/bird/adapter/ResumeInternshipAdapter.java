/*
 * Renders the internship entries of a resume as rows with a date range, company, trade and
 * subtrade, department and function, work type, and optional description and project lines.
 * getView reuses the ViewHolder stored on a recycled row and fills it from the entry at that
 * position. No edit area or click handling is set up here. Each optional line is hidden when its
 * text is blank. Its visibility is set again on every bind, so a recycled row does not keep an
 * earlier entry's state.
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
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.utils.TimeUtils;

import java.util.List;

public class ResumeInternshipAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference to the caller's list, so changes there show after notifyDataSetChanged.
     */
    private List<ResumeDetail.InternshipsEntity> lists;

    public ResumeInternshipAdapter(Context context,List<ResumeDetail.InternshipsEntity> internshipList){
        this.mContext = context;
        this.lists = internshipList;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_resume_internship_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Dates are tested by size, not digit count: values above 100000, such as 201609, go
        // through TimeUtils.getTimeYM. A start date at or below that is left out, so the text then
        // begins with the separator. An end date at or below it shows as 至今; e.g. start 201609 and
        // end 0 give the formatted start followed by - 至今.
        ResumeDetail.InternshipsEntity entity = lists.get(position);
        StringBuilder sb = new StringBuilder();
        if(entity.getSdate() > 100000){
            sb.append(TimeUtils.getTimeYM(entity.getSdate()));
        }
        if(entity.getEdate() > 100000){
            sb.append(" - "+TimeUtils.getTimeYM(entity.getEdate()));
        }else {
            sb.append(" - "+"至今");
        }
        holder.tvResumeInternshipTime.setText(sb.toString());
        holder.tvResumeInternshipCompany.setText(entity.getCompany_name());
        holder.tvResumeInternshipTrade.setText(entity.getTrade_name()+"/"+entity.getSubtrade_name());
        holder.tvResumeInternshipFunction.setText(entity.getDepartment()+"/"+entity.getFunction_name());
        // Only work types 1 and 2 are mapped, to entries 0 and 1 of Constant.getWorkType(); any
        // other value, including 0, shows 不限 (no limit).
        if(entity.getWork_type() > 0 && entity.getWork_type() < 3) {
            holder.tvResumeInternshipWorkType.setText(Constant.getWorkType().get(entity.getWork_type()-1));
        }else {
            holder.tvResumeInternshipWorkType.setText("不限");
        }
        // A blank description hides the line; here StringUtils.isBlank gets the raw text, without
        // the trim used by the exchange adapter.
        if(StringUtils.isBlank(entity.getWork_remark())){
            holder.tvResumeInternshipWorkRemark.setVisibility(View.GONE);
        }else {
            holder.tvResumeInternshipWorkRemark.setText("工作描述：" + entity.getWork_remark());
            holder.tvResumeInternshipWorkRemark.setVisibility(View.VISIBLE);
        }
        // Same show-or-hide rule for the project line, labelled 研究项目.
        if(StringUtils.isBlank(entity.getWork_ex())){
            holder.tvResumeInternshipWorkEx.setVisibility(View.GONE);
        }else {
            holder.tvResumeInternshipWorkEx.setText("研究项目：" + entity.getWork_ex());
            holder.tvResumeInternshipWorkEx.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Looks up each row view once at inflation; an id missing from list_resume_internship_item
     * would leave its field null.
     */
    private class ViewHolder{
        private TextView tvResumeInternshipTime,tvResumeInternshipCompany,tvResumeInternshipTrade,
                tvResumeInternshipFunction,tvResumeInternshipWorkType,tvResumeInternshipWorkRemark,
                tvResumeInternshipWorkEx;

        private ViewHolder(View view){
            tvResumeInternshipTime = (TextView) view.findViewById(R.id.tv_resume_internship_time);
            tvResumeInternshipCompany = (TextView) view.findViewById(R.id.tv_resume_internship_company);
            tvResumeInternshipTrade = (TextView) view.findViewById(R.id.tv_resume_internship_trade);
            tvResumeInternshipFunction = (TextView) view.findViewById(R.id.tv_resume_internship_function);
            tvResumeInternshipWorkType = (TextView) view.findViewById(R.id.tv_resume_internship_work_type);
            tvResumeInternshipWorkRemark = (TextView) view.findViewById(R.id.tv_resume_internship_work_remark);
            tvResumeInternshipWorkEx = (TextView) view.findViewById(R.id.tv_resume_internship_work_ex);
        }
    }

}
