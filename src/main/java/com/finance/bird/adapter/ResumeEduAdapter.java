/*
 * Renders each education entry of a resume as a list row, and for each row fills two nested lists,
 * one of exchange entries and one of other entries, through ResumeEduChangeAdapter and
 * ResumeEduOtherAdapter. getView reuses a recycled row's ViewHolder, which owns the nested
 * adapters and the lists they read from. Each bind copies the entry's exchanges and others into
 * those lists, then calls notifyDataSetChanged so the nested lists redraw. The mark value given at
 * construction shows or hides the row's edit area. Taps on that area go to the listener set
 * through setOnClickListener as the row position.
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
import com.finance.bird.ui.views.SListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ResumeEduAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show after
     * notifyDataSetChanged.
     */
    private List<ResumeDetail.EdusEntity> lists;

    public ResumeEduAdapter(Context context, List<ResumeDetail.EdusEntity> lists, int mark){
        mContext = context;
        this.lists = lists;
        this.mark = mark;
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

    /**
     * Edit-mode switch read in getView: 1 hides the edit area, and any other value shows it.
     */
    private int mark; //0编辑简历, 1简历详情

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root layout params from the XML are not applied; a
            // holder is built once per new row and stored as its tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_resume_edu_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Dates are turned into strings only to count their digits: six-digit values such as
        // 201609 go through TimeUtils.getTimeYM, while a start date of 0 stays as the text 0.
        String sdate = lists.get(position).getSdate() + "";
        String edate = lists.get(position).getEdate() + "";
        if (sdate.length() == 6) {
            sdate = TimeUtils.getTimeYM(lists.get(position).getSdate());
        }
        // Any end date that is not six digits, e.g. 0, shows as 至今 (to date) instead of a month.
        if (edate.length() == 6) {
            edate = TimeUtils.getTimeYM(lists.get(position).getEdate());
        }else {
            edate = "至今";
        }
        String studying = "";
        // The school name gets the (在读) suffix, marking current study, when TimeUtils.isEqualsNow
        // matches the end date against now under a yyyyMM pattern.
        if(TimeUtils.isEqualsNow(new SimpleDateFormat("yyyyMM"), lists.get(position).getEdate())){
            studying = "(在读)";
        }
        holder.tvResumeEduTime.setText(sdate+"-"+edate);
        holder.tvResumeEduSchool.setText(lists.get(position).getSchool_name() + studying);
        holder.tvResumeEduSchoolFaculty.setText(lists.get(position).getFaculty() + "/"
                + lists.get(position).getMajor_category_name()+ "/" + lists.get(position).getMajor());
        // The numeric degree code is looked up in the table returned by Constant.getDegree().
        holder.tvResumeEduProfession.setText(Constant.getDegree().get(lists.get(position).getDegree()));
        // Reset to VISIBLE first because a recycled row may have hidden this line for an earlier
        // entry.
        holder.tvResumeEduMark.setVisibility(View.VISIBLE);
        StringBuilder builder = new StringBuilder("");
        // Four cases by which of GPA (绩点) and rank (排名) are positive: neither hides the line, one
        // shows only that value, both show GPA then rank; e.g. bp 0 and rank 5 gives 排名：5.
        if(lists.get(position).getBp() <= 0 && lists.get(position).getRank() <= 0){
            holder.tvResumeEduMark.setVisibility(View.GONE);
        }else if(lists.get(position).getBp() <= 0 && lists.get(position).getRank() > 0){

            builder.append("排名：" + lists.get(position).getRank());
        }else if(lists.get(position).getBp() > 0 && lists.get(position).getRank() <= 0){
            builder.append("绩点：" + lists.get(position).getBp());
        }else{
            builder.append("绩点：" + lists.get(position).getBp()+"           排名："
                    + lists.get(position).getRank());
        }
        holder.tvResumeEduMark.setText(builder);
        // Edit area hidden in detail mode (mark 1).
        if(mark == 1) {
            holder.linearEduEdit.setVisibility(View.GONE);
        }else{
            holder.linearEduEdit.setVisibility(View.VISIBLE);
        }
        // Set on every bind, so a recycled row reports its current position rather than the one it
        // was built for; nothing happens until setOnClickListener supplies a listener.
        holder.linearEduEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener != null) {
                    onClickListener.onClick(position);
                }
            }
        });
        // The entry's exchanges are copied into the holder's own list, the one its nested adapter
        // was built on; an empty exchanges list hides the whole section.
        if(lists.get(position).getExchanges().size() > 0){
            holder.exchangesEntities.clear();
            holder.exchangesEntities.addAll(lists.get(position).getExchanges());
            holder.linearResumeEduExchange.setVisibility(View.VISIBLE);
        }else {
            holder.linearResumeEduExchange.setVisibility(View.GONE);
        }
        // Called in both branches so the nested list redraws from the holder's list after any
        // copy.
        holder.eduChangeAdapter.notifyDataSetChanged();
        // Same copy-and-show rule for the other entries section.
        if(lists.get(position).getOthers().size() > 0){
            holder.othersEntities.clear();
            holder.othersEntities.addAll(lists.get(position).getOthers());
            holder.linearResumeEduOthers.setVisibility(View.VISIBLE);
        }else {
            holder.linearResumeEduOthers.setVisibility(View.GONE);
        }
        holder.eduOtherAdapter.notifyDataSetChanged();
        return convertView;
    }

    /**
     * Built once per inflated row; owns the row's views plus two nested adapters and the lists
     * they read from, so nested data is changed by refilling these lists, not by making new
     * adapters.
     */
    private class ViewHolder{
        private TextView tvResumeEduTime,tvResumeEduSchool,tvResumeEduSchoolFaculty,
                tvResumeEduProfession,tvResumeEduMark;
        private LinearLayout linearResumeEduExchange;
        private SListView listViewEduExchange;
        private List<ResumeDetail.EdusEntity.ExchangesEntity> exchangesEntities
                = new ArrayList<ResumeDetail.EdusEntity.ExchangesEntity>();
        private LinearLayout linearResumeEduOthers;
        private SListView listViewEduOthers;
        private List<ResumeDetail.EdusEntity.OthersEntity> othersEntities
                = new ArrayList<ResumeDetail.EdusEntity.OthersEntity>();
        private LinearLayout linearEduEdit;
        private ResumeEduChangeAdapter eduChangeAdapter;
        private ResumeEduOtherAdapter eduOtherAdapter;

        public ViewHolder(View view){
            tvResumeEduTime = (TextView) view.findViewById(R.id.tv_resume_edu_time);
            tvResumeEduSchool = (TextView) view.findViewById(R.id.tv_resume_edu_school);
            tvResumeEduSchoolFaculty = (TextView) view.findViewById(R.id.tv_resume_edu_school_faculty);
            tvResumeEduProfession = (TextView) view.findViewById(R.id.tv_resume_edu_profession);
            tvResumeEduMark = (TextView) view.findViewById(R.id.tv_resume_edu_mark);
            linearResumeEduExchange = (LinearLayout) view.findViewById(R.id.linear_resume_edu_exchange);
            listViewEduExchange = (SListView) view.findViewById(R.id.list_view_edu_exchange);
            linearResumeEduOthers = (LinearLayout) view.findViewById(R.id.linear_resume_edu_others);
            listViewEduOthers = (SListView) view.findViewById(R.id.list_view_edu_others);
            linearEduEdit = (LinearLayout) view.findViewById(R.id.linear_edu_edit);

            // Both nested adapters get flag 1, which in each of them hides the per-item edit area.
            eduChangeAdapter = new ResumeEduChangeAdapter(mContext,exchangesEntities,1);
            listViewEduExchange.setAdapter(eduChangeAdapter);
            eduOtherAdapter = new ResumeEduOtherAdapter(mContext,othersEntities,1);
            listViewEduOthers.setAdapter(eduOtherAdapter);
            // Nested lists are made non-focusable so they do not take focus away from the outer
            // list row.
            listViewEduExchange.setFocusable(false);
            listViewEduOthers.setFocusable(false);
        }
    }

    /**
     * Callback for taps on a row's edit area; receives the row's position in lists.
     */
    public interface OnClickListener{
        void onClick(int positon);
    }
    private ResumeEduAdapter.OnClickListener onClickListener;
    public void setOnClickListener(ResumeEduAdapter.OnClickListener listener) {
        this.onClickListener = listener;
    }

}
