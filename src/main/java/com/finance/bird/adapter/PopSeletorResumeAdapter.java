/*
 * Lists the user's resumes for choosing one. Each row shows the name, 完整度 with the completeness
 * percentage, and a check icon. The check follows each resume's default flag until change is
 * called with a position. From then on only the row at that position is checked, and
 * notifyDataSetChanged rebinds every row, so the default's mark goes away.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.Resume;

import java.util.List;

/**
 * Rows of the resume chooser: name, completeness and a check mark. Until a row is chosen with
 * change, the default resume carries the mark, as the chooser's OK falls back to it.
 */
public class PopSeletorResumeAdapter extends BaseAdapter {
    private Context mContext;
    private List<Resume> lists;
    /**
     * -1 means nothing has been chosen yet, and it switches getView to the default flag.
     */
    private int selected = -1;

    public PopSeletorResumeAdapter(Context mContext, List<Resume> lists) {
        this.mContext = mContext;
        this.lists = lists;
    }

    public void change(int position) {
        selected = position;
        notifyDataSetChanged();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_pop_resume_item, null);
        }
        Resume resume = lists.get(position);
        ((TextView) convertView.findViewById(R.id.tv_resume_name)).setText(resume.getName());
        ((TextView) convertView.findViewById(R.id.tv_resume_completeness)).setText("完整度" + resume.getCompleteness() + "%");
        // For example, with selected at -1 and the second resume as the default, row 1 is checked;
        // after change(2) only row 2 is, whatever the flags say.
        boolean checked = selected == -1 ? resume.isIs_default() : selected == position;
        ((ImageView) convertView.findViewById(R.id.img_check)).setImageResource(checked ? R.drawable.selector_pressed : R.drawable.selector_normal);
        return convertView;
    }
}
