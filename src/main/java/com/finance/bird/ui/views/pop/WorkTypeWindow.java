/*
 * Shows a full-screen popup where the user picks a work type, a month count and a weekly workday
 * count, then reports all three on OK. Three fixed views stand for types 0, 1 and 2. Two
 * WordWrapViews are filled with chips from the `month` and `day` string arrays. Selections are
 * held as ints in `work_type`, `work_duration` and `week_workdays`, and each click handler updates
 * the int and the highlight together. Choosing type 1 hides the month row and clears the month
 * choice. The public setters let a caller preload a state. They depend on the views and chips that
 * the constructor builds, so they can only be used after it.
 */
package com.finance.bird.ui.views.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.listener.OnItemClickListener;
import com.finance.bird.ui.views.WordWrapView;

public class WorkTypeWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Used for inflating, creating chips and looking up colours; every highlight change reads
     * `colorPrimary` or `text_word_wrap_view` through it.
     */
    private Activity context;
    private TextView tvStationTypeNone;
    private TextView tvStationTypeFullTime;
    private TextView tvStationTypePartTime;

    private TextView tvOk;

    private OnItemClickListener onItemClickListener;

    /**
     * Labels loaded from resources in `initData`; chip i of each WordWrapView shows element i.
     * `setMonths` and `setDays` use these lengths to bound their reset loops.
     */
    private String[] months;
    private String[] days;
    View layout;
    /**
     * work_type is 0, 1 or 2, or -1 when no type is chosen. work_duration and week_workdays are
     * child indices, or -1 when nothing is chosen.
     */
    private int work_type = 0;
    private int work_duration = -1;
    private int week_workdays = -1;

    private WordWrapView wordWrapViewMonths;
    private WordWrapView wordWrapViewDays;
    private LinearLayout linearMonth;


    public WorkTypeWindow(Activity context, OnItemClickListener onItemClickListener) {
        super(context);
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.pop_type_layout, null, false);
        setContentView(layout);
        //设置窗口的大小
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        //设置窗口是否可以获取焦点
        setFocusable(false);
        //设置窗口是否可以触摸
        setTouchable(true);
        // A non-null background is set together with `setOutsideTouchable(false)`, so taps outside
        // the content do not dismiss the window.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);

        //对popupwindow的back事件进行监听，如果不进行处理，则无法监听到back按键事件
        layout.setFocusableInTouchMode(true);
        // Back dismisses the popup without calling the listener, so no selection is reported.
        // Other keys return false and are passed on.
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dismiss();
                        return true;
                    default:
                        return false;
                }

            }
        });

        // Views must be bound before `initData`, which fills the two WordWrapViews found here.
        assignViews(layout);

        initData();
    }

    private void assignViews(View layout) {
        linearMonth = (LinearLayout) layout.findViewById(R.id.linear_month);
        wordWrapViewMonths = (WordWrapView) layout.findViewById(R.id.word_wrap_view_months);
        wordWrapViewDays = (WordWrapView) layout.findViewById(R.id.word_wrap_view_days);

        tvStationTypeNone = (TextView) layout.findViewById(R.id.tv_station_type_none);
        tvStationTypeFullTime = (TextView) layout.findViewById(R.id.tv_station_type_full_time);
        tvStationTypePartTime = (TextView) layout.findViewById(R.id.tv_station_type_part_time);

        tvOk = (TextView) layout.findViewById(R.id.tv_ok);

        tvStationTypeNone.setOnClickListener(this);
        tvStationTypeFullTime.setOnClickListener(this);
        tvStationTypePartTime.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    private void initData() {
        months = context.getResources().getStringArray(R.array.month);
        for (int i = 0; i < months.length; i++) {
            TextView textView = new TextView(context);
            textView.setText(months[i]);
            textView.setTextSize(13);
            textView.setBackgroundResource(R.drawable.bg_back);
            textView.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
            wordWrapViewMonths.addView(textView);
        }

        days = context.getResources().getStringArray(R.array.day);
        for (int i = 0; i < days.length; i++) {
            TextView textView = new TextView(context);
            textView.setText(days[i]);
            textView.setTextSize(13);
            textView.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
            textView.setBackgroundResource(R.drawable.bg_back);
            wordWrapViewDays.addView(textView);
        }

        // WordWrapView positions are chip indices, which are also the values stored in
        // `work_duration` and `week_workdays`.
        wordWrapViewMonths.setOnClickListener(new WordWrapView.OnClickListener() {
            @Override
            public void onClick(int position) {
                months(position);
            }
        });

        wordWrapViewDays.setOnClickListener(new WordWrapView.OnClickListener() {
            @Override
            public void onClick(int position) {
                days(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_station_type_none:
                selectWorkType(0);
                break;
            case R.id.tv_station_type_full_time:
                selectWorkType(1);
                break;
            case R.id.tv_station_type_part_time:
                selectWorkType(2);
                break;
            case R.id.tv_ok:
                if (onItemClickListener != null) {
                    // -1 (a deselect, or from setWork_type) is reported as 0.
                    if (work_type == -1) {
                        work_type = 0;
                    }
                    onItemClickListener.onClick(work_type, week_workdays, work_duration);
                }
            default:
                break;
        }
    }

    /**
     * Single-choice toggle for the days row. Example: with `week_workdays` at 2, tapping 4
     * highlights chip 4, resets chip 2 and stores 4. Tapping 4 again resets it and stores -1.
     */
    private void days(int position) {
        if (week_workdays == position) {
            week_workdays = -1;

            TextView textView = ((TextView) wordWrapViewDays.getChildAt(position));
            textView.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
            textView.setBackgroundResource(R.drawable.bg_back);
            wordWrapViewDays.invalidate();
        } else {
            TextView textView = ((TextView) wordWrapViewDays.getChildAt(position));
            textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            textView.setBackgroundResource(R.drawable.bg_back_press);
            wordWrapViewDays.invalidate();

            // Only a real previous choice (index 0 or above) needs its chip reset; -1 has no chip.
            if (week_workdays >= 0) {
                TextView beforeTextView = ((TextView) wordWrapViewDays.getChildAt(week_workdays));
                beforeTextView.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
                beforeTextView.setBackgroundResource(R.drawable.bg_back);
                wordWrapViewDays.invalidate();
            }

            week_workdays = position;
        }
    }

    /**
     * Same single-choice toggle as `days`, applied to the month row and `work_duration`.
     */
    private void months(int position) {
        if (work_duration == position) {
            work_duration = -1;

            TextView textView = ((TextView) wordWrapViewMonths.getChildAt(position));
            textView.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
            textView.setBackgroundResource(R.drawable.bg_back);
            wordWrapViewMonths.invalidate();
        } else {
            TextView textView = ((TextView) wordWrapViewMonths.getChildAt(position));
            textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            textView.setBackgroundResource(R.drawable.bg_back_press);
            wordWrapViewMonths.invalidate();

            if (work_duration >= 0) {
                TextView beforeTextView = ((TextView) wordWrapViewMonths.getChildAt(work_duration));
                beforeTextView.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
                beforeTextView.setBackgroundResource(R.drawable.bg_back);
                wordWrapViewMonths.invalidate();
            }

            work_duration = position;
        }
    }

    private void selectWorkType(final int type) {
        // Clears all three type highlights first, so at most one type view is highlighted after
        // the branch below.
        setWorkTypeStatus();
        if (work_type == type) {
            // Tapping the current type deselects it. No view stays highlighted and work_type is -1,
            // which OK reports as 0, while the month row keeps its visibility.
            work_type = -1;
        } else {
            if (type == 0) {
                tvStationTypeNone.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tvStationTypeNone.setBackgroundResource(R.drawable.bg_back_press);
                linearMonth.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                tvStationTypeFullTime.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tvStationTypeFullTime.setBackgroundResource(R.drawable.bg_back_press);
                // Type 1 hides the month row and also drops any month choice. This keeps OK from
                // reporting a duration the user can no longer see.
                linearMonth.setVisibility(View.GONE);

                if (work_duration >= 0) {
                    TextView textView = ((TextView) wordWrapViewMonths.getChildAt(work_duration));
                    textView.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
                    textView.setBackgroundResource(R.drawable.bg_back);
                    wordWrapViewMonths.invalidate();
                }
                work_duration = -1;
            } else if (type == 2) {
                tvStationTypePartTime.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tvStationTypePartTime.setBackgroundResource(R.drawable.bg_back_press);
                linearMonth.setVisibility(View.VISIBLE);
            }
            work_type = type;
        }
    }

    /**
     * Resets only the three type views. It neither changes `work_type` nor touches the month and
     * day chips.
     */
    private void setWorkTypeStatus() {
        tvStationTypeNone.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
        tvStationTypeNone.setBackgroundResource(R.drawable.bg_back);

        tvStationTypeFullTime.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
        tvStationTypeFullTime.setBackgroundResource(R.drawable.bg_back);

        tvStationTypePartTime.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
        tvStationTypePartTime.setBackgroundResource(R.drawable.bg_back);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stores the value without toggling, unlike `selectWorkType`. Values other than 0, 1 and 2
     * leave every type view unhighlighted.
     */
    public void setWork_type(int work_type) {
        this.work_type = work_type;
        setWorkTypeStatus();
        if (work_type == 0) {
            tvStationTypeNone.setBackgroundResource(R.drawable.bg_back_press);
            tvStationTypeNone.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else if (1 == work_type) {
            tvStationTypeFullTime.setBackgroundResource(R.drawable.bg_back_press);
            tvStationTypeFullTime.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else if (2 == work_type) {
            tvStationTypePartTime.setBackgroundResource(R.drawable.bg_back_press);
            tvStationTypePartTime.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        // Any value except 1, including -1, shows the month row. Type 1 hides it but, unlike a
        // tap, keeps the current `work_duration`.
        if (work_type == 1) {
            linearMonth.setVisibility(View.GONE);
        } else {
            linearMonth.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A value of 0 or more must be a valid chip index in the month row. Only that chip is
     * highlighted, and others set earlier are not reset.
     */
    public void setWork_duration(int work_duration) {
        this.work_duration = work_duration;
        if (work_duration >= 0) {
            TextView textView = (TextView) wordWrapViewMonths.getChildAt(work_duration);
            textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            textView.setBackgroundResource(R.drawable.bg_back_press);
            wordWrapViewMonths.invalidate();
        } else {
            setMonths();
        }
    }

    /**
     * Mirrors `setWork_duration` for the days row: 0 or more highlights that chip, and a negative
     * value resets them all.
     */
    public void setWeek_workdays(int week_workdays) {
        this.week_workdays = week_workdays;
        if (week_workdays >= 0) {
            TextView textView = (TextView) wordWrapViewDays.getChildAt(week_workdays);
            textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            textView.setBackgroundResource(R.drawable.bg_back_press);
            wordWrapViewDays.invalidate();
        } else {
            setDays();
        }
    }

    /**
     * Resets every month chip by index up to `months.length`, which relies on the row holding
     * exactly the chips built in `initData`.
     */
    private void setMonths() {
        for (int i = 0; i < months.length; i++) {
            TextView textView = ((TextView) wordWrapViewMonths.getChildAt(i));
            textView.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
            textView.setBackgroundResource(R.drawable.bg_back);
            wordWrapViewMonths.invalidate();
        }
    }

    private void setDays() {
        for (int i = 0; i < days.length; i++) {
            TextView textView = ((TextView) wordWrapViewDays.getChildAt(i));
            textView.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
            textView.setBackgroundResource(R.drawable.bg_back);
            wordWrapViewDays.invalidate();
        }
    }
}
