/*
 * An adapter for seven English-qualification options, each tracked by its own flag in select. The
 * first ieltsNumber entries behave as a single-choice group, and the entries from ieltsNumber
 * onward toggle on their own. The first setSelect applies a tap, and the second sets flags from a
 * stored position and grades. getView sizes each cell to a quarter of the usable width. It uses
 * the same alternating top and bottom label layout as the proficiency picker and reports taps by
 * position.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.listener.OnClickListener;
import com.finance.bird.ui.utils.DensityUtils;
import com.finance.bird.ui.utils.ScreenUtils;

public class ResumeSkillEnglishAdapter extends BaseAdapter {
    private Context context;
    /**
     * One flag per label. The constructor that takes an array keeps the caller's array itself, so
     * setSelect writes through to it. That array needs at least seven entries, or getView indexes
     * past its end.
     */
    private boolean[] select = new boolean[]{false,false, false,false,false,false,false};
    private OnClickListener onClickListener;
    private String[] strings = new String[]{"CET4", "CET6", "专业4级", "专业6级", "专业8级", "雅思", "托福"};
    /**
     * This field is both the boundary of the single-choice group and the flag set when an IELTS
     * grade is positive. With the default of 5, positions 0 to 4 are exclusive.
     */
    private int ieltsNumber = 5;
    /**
     * The flag index set by a positive TOEFL grade.
     */
    private int toeflNumber = 6;

    public ResumeSkillEnglishAdapter(Context context) {
        this.context = context;
    }

    /**
     * Moving ieltsNumber also moves the single-choice boundary used by the first setSelect.
     */
    public ResumeSkillEnglishAdapter(Context context, int ieltsNumber, int toeflNumber) {
        this.context = context;
        this.ieltsNumber = ieltsNumber;
        this.toeflNumber = toeflNumber;
    }

    public ResumeSkillEnglishAdapter(Context context, boolean[] select) {
        this.context = context;
        this.select = select;
    }

    /**
     * With the default of 5 and select[1] true, setSelect(3) clears 0 to 4 and sets 3. Calling
     * setSelect(3) again clears them all, leaving nothing chosen. setSelect(6) flips only entry 6.
     */
    public void setSelect(int position, int englishSorce) {
        // Entries before ieltsNumber are mutually exclusive; the rest toggle independently
        if (position < ieltsNumber) {
            // The old value is read before the group is cleared, so a tap on the chosen entry
            // turns it off instead of back on.
            boolean wasSelected = select[position];
            for (int i = 0; i < ieltsNumber; i++) {
                select[i] = false;
            }
            if (!wasSelected) {
                select[position] = true;
            }
        } else {
            select[position] = !select[position];
        }

        notifyDataSetChanged();
    }

    /**
     * This setSelect only sets flags and never clears any, and it skips the single-choice rule for
     * position. For example, (2, 6.5, 0) sets flags 2 and 5 and leaves flag 6 as it was.
     */
    public void setSelect(int position, double IeltsGrade, double ToeflGrade) {
        select[position] = true;
        if (IeltsGrade > 0) {
            select[ieltsNumber] = true;
        }

        if (ToeflGrade > 0) {
            select[toeflNumber] = true;
        }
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_resume_skill_edit_item_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // For example, a 1080 px screen at density 3 loses 174 px for 58 dp, leaving 906. Integer
        // division then gives each cell 226 px.
        int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 58);
        // The cast requires linearBase to sit inside a LinearLayout. The params are changed and
        // then set back so the view lays out again at the new width.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) viewHolder.linearBase.getLayoutParams();
        linearLayoutParams.width = width / 4;
        viewHolder.linearBase.setLayoutParams(linearLayoutParams);

        // Each branch resets the opposite text view because views are recycled between rows of
        // different parity.
        if (position % 2 == 0) {
            viewHolder.tvResumeSkillEditTop.setText(strings[position]);
            viewHolder.tvResumeSkillEditBottom.setBackgroundResource(R.color.transparent);
            viewHolder.tvResumeSkillEditBottom.setText("");
            viewHolder.tvResumeSkillEditTop.setVisibility(View.VISIBLE);
            if (select[position]) {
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
            if (select[position]) {
                viewHolder.tvResumeSkillEditBottom.setBackgroundResource(R.drawable.resume_skill_press_bottom);
                viewHolder.imgCenter.setImageResource(R.drawable.resume_skill_img_bg_press);
            } else {
                viewHolder.tvResumeSkillEditBottom.setBackgroundResource(R.drawable.resume_skill_normal_bottom);
                viewHolder.imgCenter.setImageResource(R.drawable.resume_skill_img_bg_normal);
            }
        }

        // The listeners are rebuilt on every bind so that a recycled view reports its current
        // position.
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
        private LinearLayout linearBase;

        public ViewHolder(View view) {
            linearBase = (LinearLayout) view.findViewById(R.id.linear_base);
            tvResumeSkillEditTop = (TextView) view.findViewById(R.id.tv_resume_skill_edit_top);
            imgCenter = (ImageView) view.findViewById(R.id.img_center);
            tvResumeSkillEditBottom = (TextView) view.findViewById(R.id.tv_resume_skill_edit_bottom);
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
