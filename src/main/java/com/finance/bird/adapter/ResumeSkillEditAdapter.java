/*
 * Lists resume skill entries for editing. Each row shows a name, a grade label picked by the
 * parsed proficiency, and a delete control. Taps on the delete control report the row position to
 * a listener of the com.finance.bird.listener.OnClickListener type. The grade labels are copied
 * once, in the constructor, from Constant.getSkillGrade(), and every row indexes that copy. Rows
 * are recycled through a ViewHolder in the tag, and the delete handler is set again on every bind.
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

import java.util.ArrayList;
import java.util.List;

public class ResumeSkillEditAdapter extends BaseAdapter {
    /**
     * Null until setOnClickListener is called. Delete taps are ignored while it is null.
     */
    private OnClickListener onClickListener;
    private Context mContext;
    /**
     * Stored by reference, not copied. The caller's list decides the count and the rows shown.
     */
    private List<ResumeDetail.SkillEntity.OtherLanguagesEntity> lists;
    /**
     * This is a private copy of the labels. Later changes to whatever Constant.getSkillGrade()
     * returns are not seen here. Proficiency 3 reads the fourth element, so the copy needs at
     * least four labels.
     */
    private List<String> grades = new ArrayList<>();

    public ResumeSkillEditAdapter(Context mContext, List<ResumeDetail.SkillEntity.OtherLanguagesEntity> lists) {
        this.mContext = mContext;
        this.lists = lists;
        grades.addAll(Constant.getSkillGrade());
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
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A row is inflated only when none can be reused. A reused row supplies the holder
            // stored in its tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_resume_skill_edit_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = lists.get(position).getName();
        // Names longer than three characters are replaced by the fixed label 计算机能力. A name of
        // three or fewer characters, for example one of two characters, is shown unchanged.
        if(name.length()>3){
            name= "计算机能力";
        }
        holder.tvResumeSkillName.setText(name);
        // 等级
        int proficiency = Integer.valueOf(lists.get(position).getProficiency());
        // Proficiency comes as a string. Integer.valueOf throws NumberFormatException if it is not
        // a decimal integer. Only 0 to 3 index grades, and any other value clears the grade text.
        if (proficiency >= 0 && proficiency < 4) {
            holder.tvResumeSkillGrade.setText(grades.get(proficiency));
        } else {
            holder.tvResumeSkillGrade.setText("");
        }
        // 删除
        holder.tvResumeSkillDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is replaced on every bind, so a recycled row reports the position it
                // now shows. The null check runs at tap time.
                if(onClickListener!=null){
                    onClickListener.onClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views, found once when the row is inflated and reused on each rebind.
     */
    private class ViewHolder {
        private LinearLayout linearBase;
        private TextView tvResumeSkillName;
        private TextView tvResumeSkillGrade;
        private TextView tvResumeSkillDelete;

        public ViewHolder(View view) {
            linearBase = (LinearLayout) view.findViewById(R.id.linear_base);
            tvResumeSkillName = (TextView) view.findViewById(R.id.tv_resume_skill_name);
            tvResumeSkillGrade = (TextView) view.findViewById(R.id.tv_resume_skill_grade);
            tvResumeSkillDelete = (TextView) view.findViewById(R.id.tv_resume_skill_delete);
        }
    }

    /**
     * Replaces any earlier listener. Null turns delete taps off.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
