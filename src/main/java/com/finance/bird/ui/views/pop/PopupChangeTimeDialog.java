/*
 * Shows a full-width popup that offers interview time options from the caller's list and reports
 * which one was confirmed. A row tap stores positionIndex and calls the adapter's changeSelected.
 * OK sends (OK, positionIndex) and dismisses. The optional cancel button sends (CANCEL, 0) and
 * dismisses. Releasing a touch above the pop_layout panel also dismisses, with no callback. The
 * constructor must inflate mMenuView before initView looks views up in it, and the adapter is
 * created right after, before any row can be tapped.
 */
package com.finance.bird.ui.views.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.adapter.MessageChangeTimeAdapter;
import com.finance.bird.entity.Deliver;
import com.finance.bird.ui.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupChangeTimeDialog extends PopupWindow {
    private View mMenuView;
    private LinearLayout popLayout;
    private TextView tvPopOk;
    private TextView tvPopCancel;
    private ListView listView;
    private PopupClickListener mClickListener;
    /**
     * Here OK is 2 and CANCEL is 1, the reverse of PopupMuiltDialog.
     */
    public static final int OK = 2;
    public static final int CANCEL = 1;

    private MessageChangeTimeAdapter adapter;
    private List<Deliver.SessionsEntity.MessagesEntity.InterviewMessageEntity.EventItemsEntity> eventItems = new ArrayList<>();
    /**
     * Starts at 0, so OK without a tap reports the first option.
     */
    private int positionIndex = 0;

    public PopupChangeTimeDialog(Context context, List<Deliver.SessionsEntity.MessagesEntity.InterviewMessageEntity.EventItemsEntity> lists,PopupClickListener clickListener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initView needs this inflated view, so inflating comes first.
        mMenuView = inflater.inflate(R.layout.pop_message_change_time, null);
        mClickListener = clickListener;
        // 查找
        initView();

        // 设置
        adapter = new MessageChangeTimeAdapter(context,lists);
        // The adapter reads the caller's list directly, not eventItems.
        listView.setAdapter(adapter);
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
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x88000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Same outside-tap rule as the list popup: a release with y above pop_layout's top
                // dismisses. All events are consumed.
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

    private void initView() {
        popLayout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
        listView = (ListView) mMenuView.findViewById(R.id.list_view);
        tvPopOk = (TextView) mMenuView.findViewById(R.id.tv_pop_ok);
        tvPopCancel = (TextView) mMenuView.findViewById(R.id.tv_pop_cancel);
        tvPopOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(OK, positionIndex);
                }
                // Dismisses after the callback whether or not a listener is set.
                dismiss();

            }
        });
        // The layout may have no cancel button, so it is null-checked.
        if (tvPopCancel != null) {
            tvPopCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        // Cancel always reports position 0, whatever row is selected.
                        mClickListener.onClick(CANCEL, 0);
                    }
                    dismiss();

                }
            });
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                LogUtils.i("position:"+position);
                positionIndex = position;
                // positionIndex is set before the adapter is told, so OK always reports the last
                // tapped row.
                adapter.changeSelected(position);
            }
        });
    }

    /**
     * Only swaps the field. Both button handlers read mClickListener at click time, so the new
     * listener takes effect without rebinding.
     */
    public void setOkListener(PopupClickListener clickListener) {
        mClickListener = clickListener;
    }

    private void setMessage(List<Deliver.SessionsEntity.MessagesEntity.InterviewMessageEntity.EventItemsEntity> lists){
        eventItems.clear();
        eventItems.addAll(lists);
        adapter.notifyDataSetChanged();
    }

    /**
     * 在Activity里建或的回调接口
     */
    public interface PopupClickListener {
        /**
         * type is OK (2) or CANCEL (1). positionIndex is meaningful only for OK.
         */
        public abstract void onClick(int type,int positionIndex);
    }
}
