/*
 * Binds a resume's internship entries to rows of an editable list, one row per element of the
 * supplied list. getView inflates a row or reuses one, takes its child views from a ViewHolder
 * kept in the row's tag, and fills in the date range, company, trade, function, work type and the
 * optional description and project text. Each row's edit area passes taps to the listener set
 * through setOnClickListener, with the row position, and the caller can map that position back to
 * the entry with getItem. The list is stored by reference, so later changes to it appear only
 * after the adapter is notified.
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
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.utils.TimeUtils;

import java.util.List;

/**
 * 简历编辑-实习经历列表适配器
 */
public class ResumeInternshipEditAdapter extends BaseAdapter {
    /**
     * Null until setOnClickListener is called. Taps on edit areas do nothing while it is null.
     */
    private OnClickListener onClickListener;
    private Context mContext;
    /**
     * Kept as passed, not copied. getCount, getItem and getView all read it directly.
     */
    private List<ResumeDetail.InternshipsEntity> lists;

    public ResumeInternshipEditAdapter(Context mContext, List<ResumeDetail.InternshipsEntity> lists) {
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
        // The id is the position itself, so it stays with the slot and does not follow an entry
        // when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a row is inflated and its holder
        // stored as the tag. A reused row returns that holder, so no new view lookups are needed.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_resume_internship_edit_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResumeDetail.InternshipsEntity internshipsEntity = lists.get(position);
        StringBuilder sb = new StringBuilder();
        // Only values above 100000 are treated as dates and formatted through TimeUtils.getTimeYM.
        // A start of 100001 is formatted, while a start of 100000 or 0 is left out, so the text
        // then begins with " - ". An end at or below 100000 becomes 至今, so start 0 with end 0
        // shows " - 至今".
        if (internshipsEntity.getSdate() > 100000) {
            sb.append(TimeUtils.getTimeYM(internshipsEntity.getSdate()));
        }
        if (internshipsEntity.getEdate() > 100000) {
            sb.append(" - " + TimeUtils.getTimeYM(internshipsEntity.getEdate()));
        } else {
            sb.append(" - 至今");
        }
        // 日期
        holder.tvResumeInternshipTime.setText(sb.toString());
        // 公司
        holder.tvResumeInternshipCompany.setText(internshipsEntity.getCompany_name());
        // 行业
        holder.tvResumeInternshipTrade.setText(internshipsEntity.getTrade_name() + "/" + internshipsEntity.getSubtrade_name());
        // 职能
        holder.tvResumeInternshipFunction.setText(internshipsEntity.getDepartment() + "/" + internshipsEntity.getFunction_name());
        // 工作类型
        if (internshipsEntity.getWork_type() > 0 && internshipsEntity.getWork_type() < 3) {
            // Only work types 1 and 2 read Constant.getWorkType(), shifted down by one to form the
            // index, so type 2 reads element 1. Types 0, 3 and negatives fall to 不限.
            holder.tvResumeInternshipWorkType.setText(Constant.getWorkType().get(internshipsEntity.getWork_type() - 1));
        } else {
            holder.tvResumeInternshipWorkType.setText("不限");
        }
        // 工作描述
        if (!StringUtils.isBlank(internshipsEntity.getWork_remark())) {
            holder.tvResumeInternshipWorkRemark.setText("工作描述：" + internshipsEntity.getWork_remark());
            holder.tvResumeInternshipWorkRemark.setVisibility(View.VISIBLE);
        } else {
            // The row is hidden explicitly because a recycled row keeps the visibility and text
            // left by the entry it showed before. Without this, an entry with no description would
            // show stale text.
            holder.tvResumeInternshipWorkRemark.setVisibility(View.GONE);
        }
        // 研究项目
        if (!StringUtils.isBlank(internshipsEntity.getWork_ex())) {
            holder.tvResumeInternshipWorkEx.setText("研究项目：" + internshipsEntity.getWork_ex());
            holder.tvResumeInternshipWorkEx.setVisibility(View.VISIBLE);
        } else {
            // Hidden for the same recycling reason as the description above.
            holder.tvResumeInternshipWorkEx.setVisibility(View.GONE);
        }
        // 编辑
        holder.linearInternshipsEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh listener is set on every bind, so a recycled row reports the position it
                // shows now rather than the one it was first built for. The null check runs at tap
                // time, so a listener registered after the rows exist still receives taps.
                if (onClickListener != null) {
                    onClickListener.onClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated, so rebinding a
     * recycled row skips findViewById.
     */
    private class ViewHolder {
        private LinearLayout linearInternshipsEdit;
        private TextView tvResumeInternshipTime;
        private TextView tvResumeInternshipCompany;
        private TextView tvResumeInternshipTrade;
        private TextView tvResumeInternshipFunction;
        private TextView tvResumeInternshipWorkType;
        private TextView tvResumeInternshipWorkRemark;
        private TextView tvResumeInternshipWorkEx;

        private ViewHolder(View view) {
            linearInternshipsEdit= (LinearLayout) view.findViewById(R.id.linear_internships_edit);
            tvResumeInternshipTime = (TextView) view.findViewById(R.id.tv_resume_internship_time);
            tvResumeInternshipCompany = (TextView) view.findViewById(R.id.tv_resume_internship_company);
            tvResumeInternshipTrade = (TextView) view.findViewById(R.id.tv_resume_internship_trade);
            tvResumeInternshipFunction = (TextView) view.findViewById(R.id.tv_resume_internship_function);
            tvResumeInternshipWorkType = (TextView) view.findViewById(R.id.tv_resume_internship_work_type);
            tvResumeInternshipWorkRemark = (TextView) view.findViewById(R.id.tv_resume_internship_work_remark);
            tvResumeInternshipWorkEx = (TextView) view.findViewById(R.id.tv_resume_internship_work_ex);
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns edit taps off.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the list position of the row whose edit area was tapped.
     */
    public interface OnClickListener {
        void onClick(int position);
    }
}
