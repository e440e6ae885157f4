/*
 * Shows a resume's other languages in a read-only list, reusing the skill edit row layout with its
 * delete label hidden. Each row holds the language name and the proficiency text taken from
 * Constant.getSkillGrade(). The grade list is fetched once per adapter. A ViewHolder in each row's
 * tag keeps the views, so the delete label is hidden once, when the row is first inflated.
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

import java.util.List;

/**
 * The other languages of a resume, read only (简历预览): name and proficiency, without the edit
 * label of ResumeSkillEditAdapter's rows.
 */
public class ResumeSkillAdapter extends BaseAdapter {
    private Context mContext;
    private List<ResumeDetail.SkillEntity.OtherLanguagesEntity> lists;
    /**
     * Read once when the adapter is built and shared by every row; an index outside this list
     * shows an empty grade.
     */
    private List<String> grades = Constant.getSkillGrade();

    public ResumeSkillAdapter(Context mContext, List<ResumeDetail.SkillEntity.OtherLanguagesEntity> lists) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_resume_skill_edit_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvResumeSkillName.setText(lists.get(position).getName());
        // proficiency is an index into Constant.getSkillGrade(), sent as text
        int proficiency = Integer.valueOf(lists.get(position).getProficiency());
        // For example, proficiency "2" gives index 2 and that grade's text, while "-1" or a number
        // past the end of the list gives an empty label.
        holder.tvResumeSkillGrade.setText(proficiency >= 0 && proficiency < grades.size() ? grades.get(proficiency) : "");
        return convertView;
    }

    private class ViewHolder {
        private TextView tvResumeSkillName;
        private TextView tvResumeSkillGrade;

        public ViewHolder(View view) {
            tvResumeSkillName = (TextView) view.findViewById(R.id.tv_resume_skill_name);
            tvResumeSkillGrade = (TextView) view.findViewById(R.id.tv_resume_skill_grade);
            // This runs in the holder, so only freshly inflated rows hide the label; recycled rows
            // keep it hidden.
            view.findViewById(R.id.tv_resume_skill_delete).setVisibility(View.GONE);
        }
    }
}
