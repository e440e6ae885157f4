/*
 * A four-level skill proficiency picker adapter in which at most one index, select, is
 * highlighted. Even positions draw their label in the top text view and odd positions in the
 * bottom one, so the entries alternate above and below a shared center image. A tap on any of the
 * three views only reports the row's position through the listener. The caller must then call
 * setSelect, which stores the index and redraws every row.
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
import com.finance.bird.listener.OnClickListener;

public class ResumeSkillEditItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * -1 highlights nothing; getView only tests equality, so any value outside 0 to 3 also leaves
     * every row unhighlighted.
     */
    private int      select                   = -1;
    private OnClickListener onClickListener;
    /**
     * The fixed labels; getCount returns their length, so positions always run from 0 to 3.
     */
    private String[]         strings = new String[]{"一般","良好","熟悉","精通"};

    public ResumeSkillEditItemAdapter() {
    }

    public ResumeSkillEditItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public ResumeSkillEditItemAdapter(Context mContext, int select) {
        this.mContext = mContext;
        this.select = select;
    }

    /**
     * Replaces the highlighted index rather than toggling it, so passing the current index again
     * keeps it selected.
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return strings.length;
    }

    @Override
    public Object getItem(int position) {
        return strings[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is stored as the view's tag, so a recycled row reuses its looked-up children
        // instead of searching the layout again.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_resume_skill_edit_item_item,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // A recycled view may come from a row of the other parity, so each branch clears the
        // opposite text view's text and background; otherwise an old label would show twice. For
        // example, position 1 puts its label at the bottom and blanks the top that position 0 had
        // filled.
        if (position%2 == 0) {
            viewHolder.tvResumeSkillEditTop.setText(strings[position]);
            viewHolder.tvResumeSkillEditBottom.setBackgroundResource(R.color.transparent);
            viewHolder.tvResumeSkillEditBottom.setText("");
            viewHolder.tvResumeSkillEditTop.setVisibility(View.VISIBLE);
            // The label background and the center image both switch together, so one selected row
            // shows the pressed look in two places.
            if (select == position) {
                viewHolder.tvResumeSkillEditTop.setBackgroundResource(R.drawable.resume_skill_press_top);
                viewHolder.imgCenter.setImageResource(R.drawable.resume_skill_img_bg_press);
            } else {
                viewHolder.tvResumeSkillEditTop.setBackgroundResource(R.drawable.resume_skill_normal_top);
                viewHolder.imgCenter.setImageResource(R.drawable.resume_skill_img_bg_normal);
            }
        } else {
            viewHolder.tvResumeSkillEditBottom.setText(strings[position]);

            viewHolder.tvResumeSkillEditTop.setBackgroundResource(R.color.transparent);
            viewHolder.tvResumeSkillEditTop.setText("");
            viewHolder.tvResumeSkillEditBottom.setVisibility(View.VISIBLE);
            if (select == position) {
                viewHolder.tvResumeSkillEditBottom.setBackgroundResource(R.drawable.resume_skill_press_bottom);
                viewHolder.imgCenter.setImageResource(R.drawable.resume_skill_img_bg_press);
            } else {
                viewHolder.tvResumeSkillEditBottom.setBackgroundResource(R.drawable.resume_skill_normal_bottom);
                viewHolder.imgCenter.setImageResource(R.drawable.resume_skill_img_bg_normal);
            }
        }

        // The listeners are rebuilt on every bind so that the captured position belongs to the row
        // now shown, not to the row the view was first created for.
        viewHolder.imgCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(position);
                }
            }
        });

        viewHolder.tvResumeSkillEditBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(position);
                }
            }
        });

        viewHolder.tvResumeSkillEditTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(position);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView tvResumeSkillEditTop;
        private ImageView imgCenter;
        private TextView tvResumeSkillEditBottom;

        public ViewHolder(View view) {
            tvResumeSkillEditTop = (TextView)view.findViewById(R.id.tv_resume_skill_edit_top);
            imgCenter = (ImageView)view.findViewById(R.id.img_center);
            tvResumeSkillEditBottom = (TextView)view.findViewById(R.id.tv_resume_skill_edit_bottom);
        }
    }

    /**
     * Only taps are forwarded; the highlight changes only when the receiver calls setSelect.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
