/*
 * Lets the user pick a job kind, a minimum span in months and workdays per week, then hands those
 * choices back to the caller. initData reads the earlier choices from the launching intent's
 * "bundle" extra, builds one chip per month and day string, highlights the restored ones and fills
 * the summary row from listSelect. Each later tap keeps three things in step: the highlighted chip
 * in its own row, the string in listSelect with its summary chip at the same index, and the stored
 * number in work_type, work_duration or week_workdays. The save menu item sends those three
 * numbers back through setResult.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.WordWrapView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the three job-kind buttons, while the chip rows use
 * WordWrapView's position-based listener.
 */
public class StationSelectTypeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvSelectCity;

    private LinearLayout linearNumber;

    /**
     * 已选择个数
     */
    private TextView tvSelectCityNumber;

    private ImageView img;

    /**
     * 当前选择的岗位性质列表
     */
    private WordWrapView wordWrapView;

    private WordWrapView wordWrapViewType;

    /**
     * 月
     */
    private LinearLayout linearMonth;

    private WordWrapView wordWrapViewMonths;

    /**
     * 天
     */
    private WordWrapView wordWrapViewDays;


    private TextView tvStationTypeNone;
    private TextView tvStationTypeFullTime;
    private TextView tvStationTypePartTime;


    /**
     * Holds at most one entry per group (type, month, day); indexOfSelected finds a group's entry
     * by matching against that group's array.
     */
    private List<String> listSelect;
    /**
     * Loaded from resources in initData; work_type doubles as an index into workType, both in
     * selectWorkType and when the result is saved.
     */
    private String[] workType;
    /**
     * Chip i in the month or day row shows months[i] or days[i], and the stored duration or day
     * count is i + 1, with 0 meaning nothing chosen.
     */
    private String[] months;
    private String[] days;

    /**
     * Holds 0, 1 or 2 as set by the three type buttons; 0 is also what unselectWorkType resets it
     * to.
     */
    private int work_type = 0;
    private int work_duration = 0;
    private int week_workdays = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type_layout);
        setToolBarMode(BACK, "岗位性质");
        // Views must be bound before initData, because initData writes to them and attaches their
        // listeners.
        assignViews();
        initData();
    }

    private void assignViews() {
        tvSelectCity = (TextView) findViewById(R.id.tv_select_city);
        linearNumber = (LinearLayout) findViewById(R.id.linear_number);
        tvSelectCityNumber = (TextView) findViewById(R.id.tv_select_city_number);
        img = (ImageView) findViewById(R.id.img);
        wordWrapView = (WordWrapView) findViewById(R.id.word_wrap_view);
        wordWrapViewType = (WordWrapView) findViewById(R.id.word_wrap_view_type);
        linearMonth = (LinearLayout) findViewById(R.id.linear_month);
        wordWrapViewMonths = (WordWrapView) findViewById(R.id.word_wrap_view_months);
        wordWrapViewDays = (WordWrapView) findViewById(R.id.word_wrap_view_days);

        tvStationTypeNone = (TextView) findViewById(R.id.tv_station_type_none);
        tvStationTypeFullTime = (TextView) findViewById(R.id.tv_station_type_full_time);
        tvStationTypePartTime = (TextView) findViewById(R.id.tv_station_type_part_time);

        // All three buttons go to onClick(View), which tells them apart by view id.
        tvStationTypeNone.setOnClickListener(this);
        tvStationTypeFullTime.setOnClickListener(this);
        tvStationTypePartTime.setOnClickListener(this);

    }

    private void initData() {
        // Bundle.getInt returns 0 for a missing key, so an absent value reads as no choice for
        // that group.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String workTypeStr = bundle.getString("workTypeStr");
        work_type = bundle.getInt("work_type");
        work_duration = bundle.getInt("work_duration");
        week_workdays = bundle.getInt("week_workdays");
        int i;
        // Counts the entries restored below and is shown as "number / 1" in the counter text.
        int number = 0;//默认0个岗位性质。
        int month = -1;
        int day = -1;
        tvSelectCity.setText("已选择的岗位性质");
        listSelect = new ArrayList<>();
        workType = getResources().getStringArray(R.array.work_type);
        // Only types 1 and 2 are restored into the summary, and type 1 also needs a non-blank
        // workTypeStr; type 0 adds nothing to listSelect here.
        if (1 == work_type && !StringUtils.isBlank(workTypeStr)) {
            tvStationTypeFullTime.setBackgroundResource(R.drawable.bg_back_press);
            tvStationTypeFullTime.setTextColor(getResources().getColor(R.color.colorPrimary));
            number += 1;
            listSelect.add("假期实习");
        } else if (2 == work_type) {
            tvStationTypePartTime.setBackgroundResource(R.drawable.bg_back_press);
            tvStationTypePartTime.setTextColor(getResources().getColor(R.color.colorPrimary));
            number += 1;
            listSelect.add(workType[2]);
        }

        // Type 1 hides the month row, the same thing the full-time button does in onClick.
        if (work_type == 1) {
            linearMonth.setVisibility(View.GONE);
        } else {
            linearMonth.setVisibility(View.VISIBLE);
        }

        months = getResources().getStringArray(R.array.month);
        // Chips are added in array order, so child i of this row stands for months[i];
        // unselectMonth depends on that match, and the days row below follows the same rule.
        for (i = 0; i < months.length; i++) {
            TextView textView = new TextView(StationSelectTypeActivity.this);
            textView.setText(months[i]);
            textView.setTextSize(13);
            // Example: work_duration 3 highlights i = 2, and month records that entry's index in
            // listSelect so the summary loop can add the month prefix.
            if (i + 1 == work_duration && work_duration != 0) {
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                textView.setBackgroundResource(R.drawable.bg_back_press);
                number += 1;
                listSelect.add(months[i]);
                month = listSelect.size() - 1;
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
            }
            wordWrapViewMonths.addView(textView);
        }

        days = getResources().getStringArray(R.array.day);
        for (i = 0; i < days.length; i++) {
            TextView textView = new TextView(StationSelectTypeActivity.this);
            textView.setText(days[i]);
            textView.setTextSize(13);
            // Same rule as the month row: week_workdays 5 highlights i = 4 and day keeps its
            // listSelect index.
            if (i + 1 == week_workdays && week_workdays != 0) {
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                textView.setBackgroundResource(R.drawable.bg_back_press);
                number += 1;
                listSelect.add(days[i]);
                day = listSelect.size() - 1;
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
            }
            wordWrapViewDays.addView(textView);
        }

        tvSelectCityNumber.setText(number + " / " + "1");

        // Builds summary chips in listSelect order, so child i of wordWrapView matches
        // listSelect.get(i); the handlers below keep that pairing by changing both at the same
        // index.
        for (i = 0; i < listSelect.size(); i++) {
            TextView textView = new TextView(StationSelectTypeActivity.this);
            String temp = listSelect.get(i);
            // day and month stay -1 when nothing was restored, so no chip gets a prefix by chance;
            // type chips show the raw string.
            if (day == i) {
                temp = "每周工作" + temp;
            }
            if (month == i) {
                temp = "至少连续实习" + temp;
            }
            textView.setText(temp);
            textView.setTextSize(13);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            wordWrapView.addView(textView);
        }

        // Tapping a summary chip drops that entry: the group checks reset the matching row chip or
        // type buttons and zero that group's stored number, then the entry and its chip are
        // removed at the same position.
        wordWrapView.setOnClickListener(new WordWrapView.OnClickListener() {
            @Override
            public void onClick(int position) {
                // These checks only tell whether a group has an entry at all; unselectWorkType,
                // unselectMonth and unselectDay then act only if the tapped string is in their own
                // array.
                if (-1 != indexOfSelected(workType)) {
                    unselectWorkType(listSelect.get(position));
                }
                if (-1 != indexOfSelected(months)) {
                    unselectMonth(listSelect.get(position));
                }
                if (-1 != indexOfSelected(days)) {
                    unselectDay(listSelect.get(position));
                }
                // Removal must hit listSelect and wordWrapView at the same position to keep their
                // indexes paired for later taps.
                listSelect.remove(position);
                wordWrapView.removeView(wordWrapView.getChildAt(position));
                wordWrapView.invalidate();
                tvSelectCityNumber.setText(listSelect.size() + " / " + "1");
            }
        });

        wordWrapViewMonths.setOnClickListener(new WordWrapView.OnClickListener() {
            @Override
            public void onClick(int position) {
                // index is the month entry's position in listSelect, not in months; -1 means no
                // month is chosen yet, so a new entry and summary chip are appended at the end.
                int index = indexOfSelected(months);
                if (-1 == index) {
                    listSelect.add(months[position]);
                    TextView textView = (TextView) wordWrapViewMonths.getChildAt(position);
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    textView.setBackgroundResource(R.drawable.bg_back_press);
                    wordWrapViewMonths.invalidate();

                    textView = new TextView(mActivity);
                    textView.setText("至少连续实习" + months[position]);
                    textView.setTextSize(13);
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    wordWrapView.addView(textView);
                    wordWrapView.invalidate();
                    tvSelectCityNumber.setText(listSelect.size() + " / " + "1");
                } else {
                    // Replacing in place keeps the summary chip at the same index, so only its
                    // text changes; unselectMonth first dims the old row chip and zeroes
                    // work_duration, which the assignment after this branch then overwrites.
                    unselectMonth(listSelect.get(index));
                    listSelect.remove(index);
                    listSelect.add(index, months[position]);
                    TextView textView = (TextView) wordWrapViewMonths.getChildAt(position);
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    textView.setBackgroundResource(R.drawable.bg_back_press);
                    wordWrapViewMonths.invalidate();

                    textView = (TextView) wordWrapView.getChildAt(index);
                    textView.setText("至少连续实习" + listSelect.get(index));
                    textView.setBackgroundResource(R.drawable.bg_back_press);
                    wordWrapView.invalidate();
                }
                // Example: tapping the fourth chip (position 3) stores 4, which initData maps back
                // to i = 3 on the next launch.
                work_duration = position + 1;
            }
        });
        wordWrapViewDays.setOnClickListener(new WordWrapView.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Same add-or-replace flow as the month row, using the days prefix and
                // week_workdays.
                int index = indexOfSelected(days);
                if (-1 == index) {
                    listSelect.add(days[position]);
                    TextView textView = (TextView) wordWrapViewDays.getChildAt(position);
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    textView.setBackgroundResource(R.drawable.bg_back_press);
                    wordWrapViewDays.invalidate();

                    textView = new TextView(mActivity);
                    textView.setText("每周工作" + days[position]);
                    textView.setTextSize(13);
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    wordWrapView.addView(textView);
                    wordWrapView.invalidate();
                    tvSelectCityNumber.setText(listSelect.size() + " / " + "1");
                } else {
                    unselectDay(listSelect.get(index));
                    listSelect.remove(index);
                    listSelect.add(index, days[position]);
                    TextView textView = (TextView) wordWrapViewDays.getChildAt(position);
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    textView.setBackgroundResource(R.drawable.bg_back_press);
                    wordWrapViewDays.invalidate();

                    textView = (TextView) wordWrapView.getChildAt(index);
                    textView.setText("每周工作" + listSelect.get(index));
                    textView.setBackgroundResource(R.drawable.bg_back_press);
                    wordWrapView.invalidate();
                }
                week_workdays = position + 1;
            }
        });

    }

    /**
     * 返回已选列表中第一个属于 arr 的条目位置，没有则返回 -1
     */
    private int indexOfSelected(String[] arr) {
        // The outer loop over listSelect makes the result the earliest selected position; for
        // example, listSelect holding a type string then a month string gives 1 when arr is
        // months.
        for (int j = 0; j < listSelect.size(); j++) {
            for (int i = 0; i < arr.length; i++) {
                if (StringUtils.isEquals(arr[i], listSelect.get(j))) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * str 为工作类型时，取消工作类型的选中
     */
    private void unselectWorkType(String str) {

        // Does nothing when str is not a type string, which lets the summary listener call it for
        // any tapped entry.
        for (int i = 0; i < workType.length; i++) {
            if (StringUtils.isEquals(str, workType[i])) {
                setWorkTypeStatus();
                work_type = 0;
                // The month row comes back because only type 1 hides it.
                linearMonth.setVisibility(View.VISIBLE);
                break;
            }
        }

    }

    /**
     * Resets all three type buttons to the unselected look; onClick calls this first and then
     * highlights only the tapped button.
     */
    private void setWorkTypeStatus() {
        tvStationTypeNone.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
        tvStationTypeNone.setBackgroundResource(R.drawable.bg_back);
        tvStationTypeFullTime.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
        tvStationTypeFullTime.setBackgroundResource(R.drawable.bg_back);
        tvStationTypePartTime.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
        tvStationTypePartTime.setBackgroundResource(R.drawable.bg_back);
    }

    private void unselectMonth(String str) {
        // Finds chip i through months[i], which depends on the row being built in array order; the
        // loop stops at the first match.
        for (int i = 0; i < months.length; i++) {
            if (StringUtils.isEquals(str, months[i])) {
                TextView textView = (TextView) wordWrapViewMonths.getChildAt(i);
                textView.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
                textView.setBackgroundResource(R.drawable.bg_back);
                wordWrapViewMonths.invalidate();
                work_duration = 0;
                break;
            }
        }
    }

    /**
     * Same lookup as unselectMonth, over the days row, and it clears week_workdays instead.
     */
    private void unselectDay(String str) {
        for (int i = 0; i < days.length; i++) {
            if (StringUtils.isEquals(str, days[i])) {
                TextView textView = (TextView) wordWrapViewDays.getChildAt(i);
                textView.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
                textView.setBackgroundResource(R.drawable.bg_back);
                wordWrapViewDays.invalidate();
                week_workdays = 0;
                break;
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.user_save) {
            // All three zero means no group has a choice, so only a toast shows and the screen
            // stays open.
            if (0 == work_type && 0 == work_duration && 0 == week_workdays) {
                longToast("你好没有岗位性质");
            } else {
                Intent intent = new Intent();
                intent.putExtra("work_type", work_type);
                intent.putExtra("work_duration", work_duration);
                intent.putExtra("week_workdays", week_workdays);
                // work_type indexes workType directly, so the string sent back is the one for the
                // stored number, index 0 when no type was set.
                intent.putExtra("workTypeStr", workType[work_type]);
                // Returns result code 1 with the three numbers and the type string, then finish
                // closes the screen.
                setResult(1, intent);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_station_type_none:
                setWorkTypeStatus();
                tvStationTypeNone.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvStationTypeNone.setBackgroundResource(R.drawable.bg_back_press);
                linearMonth.setVisibility(View.VISIBLE);
                selectWorkType(0);
                break;
            case R.id.tv_station_type_full_time:
                setWorkTypeStatus();
                tvStationTypeFullTime.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvStationTypeFullTime.setBackgroundResource(R.drawable.bg_back_press);
                linearMonth.setVisibility(View.GONE);
                selectWorkType(1);

                // Full time hides the month row, so any chosen month is also dropped from
                // listSelect, from its summary chip and from work_duration, and the counter is
                // updated.
                int index = indexOfSelected(months);
                if (-1 != index) {
                    unselectMonth(listSelect.get(index));
                    listSelect.remove(index);
                    wordWrapView.removeView(wordWrapView.getChildAt(index));
                    wordWrapView.invalidate();
                    tvSelectCityNumber.setText(listSelect.size() + " / " + "1");
                }
                break;
            case R.id.tv_station_type_part_time:
                setWorkTypeStatus();
                tvStationTypePartTime.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvStationTypePartTime.setBackgroundResource(R.drawable.bg_back_press);
                linearMonth.setVisibility(View.VISIBLE);
                selectWorkType(2);
                break;
        }

    }

    /**
     * Keeps at most one type entry: appends one when none exists, otherwise replaces it in place
     * as the month and day rows do, then stores typeIndex.
     */
    private void selectWorkType(int typeIndex) {
        int index = indexOfSelected(workType);
        if (-1 == index) {
            listSelect.add(workType[typeIndex]);
            TextView textView = new TextView(mActivity);
            textView.setText(workType[typeIndex]);
            textView.setTextSize(13);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            wordWrapView.addView(textView);
            wordWrapView.invalidate();
            tvSelectCityNumber.setText(listSelect.size() + " / " + "1");
        } else {
            // Replacing at the same index lets the existing summary chip be reused with new text
            // instead of adding a second type chip.
            listSelect.remove(index);
            listSelect.add(index, workType[typeIndex]);
            TextView textView = (TextView) wordWrapView.getChildAt(index);
            textView.setText(listSelect.get(index));
            textView.setBackgroundResource(R.drawable.bg_back_press);
            wordWrapView.invalidate();
        }
        work_type = typeIndex;
    }
}
