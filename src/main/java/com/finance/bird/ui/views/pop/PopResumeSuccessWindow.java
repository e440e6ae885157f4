/*
 * Shows a full-width popup with a list of Posts and a row of two toggle tabs plus a "more" row.
 * The constructor inflates the layout, finds every view, and wires the handlers. A tab tap sends
 * code 1 or 2 to the caller's OnClickListener and restyles both tabs so the tapped one looks
 * selected. The "more" row sends 3. Row taps go straight to the item listener passed in. The
 * window owns the list that StationListAdapter is built on, and setLists refills that same list in
 * place.
 */
package com.finance.bird.ui.views.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.adapter.StationListAdapter;
import com.finance.bird.entity.Posts;
import com.finance.bird.listener.OnClickListener;

import java.util.ArrayList;
import java.util.List;

public class PopResumeSuccessWindow extends PopupWindow {
    private View mMenuView;
    private LinearLayout popLayout;
    private LinearLayout linearMore;
    private ListView listPopView;
    private LinearLayout linearPartTime;
    private TextView tvPartTime;
    private ImageView imgPartTime;
    private LinearLayout linearFullTime;
    private TextView tvFullTime;
    private ImageView imgFullTime;
    /**
     * The adapter is built on this exact instance, so setLists changes its contents rather than
     * reassigning the field.
     */
    private List<Posts> lists = new ArrayList<>();
    private ImageView imgCancel;
    private StationListAdapter adapter;
    /**
     * This is the project's own listener type taking an int code, not View.OnClickListener. It
     * receives 1 or 2 from the tabs and 3 from the "more" row.
     */
    private OnClickListener onClickListener;

    //"1 兼职" ,"2 全职" ,"3 更多"
    public PopResumeSuccessWindow(Activity context, List<Posts> lists, OnClickListener onClickListener, AdapterView.OnItemClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onClickListener = onClickListener;
        mMenuView = inflater.inflate(R.layout.pop_org_station_layout, null);
        popLayout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
        linearMore = (LinearLayout) mMenuView.findViewById(R.id.linear_more);
        listPopView = (ListView) mMenuView.findViewById(R.id.list_pop_view);
        linearPartTime = (LinearLayout) mMenuView.findViewById(R.id.linear_part_time);
        tvPartTime = (TextView) mMenuView.findViewById(R.id.tv_part_time);
        imgPartTime = (ImageView) mMenuView.findViewById(R.id.img_part_time);
        linearFullTime = (LinearLayout) mMenuView.findViewById(R.id.linear_full_time);
        tvFullTime = (TextView) mMenuView.findViewById(R.id.tv_full_time);
        imgFullTime = (ImageView) mMenuView.findViewById(R.id.img_full_time);
        imgCancel = (ImageView) mMenuView.findViewById(R.id.img_cancel);

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Copies the caller's element references into the owned list, so later changes to the
        // caller's list are not seen. A null argument makes addAll throw.
        this.lists.addAll(lists);
        adapter = new StationListAdapter(context, this.lists);
        listPopView.setAdapter(adapter);

        // The two tabs have part-time and full-time ids but are relabeled here: the first as other
        // posts of this company, the second as similar posts.
        tvPartTime.setText("该企业其他岗位");
        tvFullTime.setText("相似岗位");

        linearPartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the tap does nothing, not even the visual switch.
                if (onClickListener != null) {
                    onClickListener.onClick(1);

                    // This handler and the full-time one mirror each other. The other tab gets
                    // bg_back, near-black rgb(2,2,2) text and the normal dot. The tapped tab gets
                    // bg_back_press, amber 0xEEB822 text and the indicator image. No tab is marked
                    // selected until the first tap.
                    linearFullTime.setBackgroundResource(R.drawable.bg_back);
                    tvFullTime.setTextColor(Color.rgb(2, 2, 2));
                    imgFullTime.setImageResource(R.drawable.bg_org_dot_normal);

                    linearPartTime.setBackgroundResource(R.drawable.bg_back_press);
                    tvPartTime.setTextColor(Color.rgb(0xee,0xb8,0x22));
                    imgPartTime.setImageResource(R.drawable.bg_indicator_selector);

                }
            }
        });
        //2 全职
        linearFullTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(2);

                    linearPartTime.setBackgroundResource(R.drawable.bg_back);
                    tvPartTime.setTextColor(Color.rgb(2, 2, 2));
                    imgPartTime.setImageResource(R.drawable.bg_org_dot_normal);

                    linearFullTime.setBackgroundResource(R.drawable.bg_back_press);
                    tvFullTime.setTextColor(Color.rgb(0xee,0xb8,0x22));
                    imgFullTime.setImageResource(R.drawable.bg_indicator_selector);
                }
            }
        });
        linearMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(3);
                }
            }
        });
        // The position passed to this listener indexes this window's own list.
        listPopView.setOnItemClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.pop_window);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The top of pop_layout and the event's y are both in mMenuView's coordinates, so
                // y < top means the release fell in the strip above the panel. For example, with
                // top 300, a release at y=120 dismisses and one at y=450 does not. Only ACTION_UP
                // is checked, and every event is consumed by returning true.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();

                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Returns the live owned list, not a copy.
     */
    public List<Posts> getLists() {
        return lists;
    }

    /**
     * Clears and refills so the adapter keeps reading the same instance. Passing the list returned
     * by getLists leaves it empty, because it is cleared before it is copied from.
     */
    public void setLists(List<Posts> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        listPopView.requestLayout();
        adapter.notifyDataSetChanged();
    }
}
