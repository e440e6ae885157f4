/*
 * Shows a dialog listing Resume entries, where the user picks one and confirms. A row tap stores
 * its index in positionIndex and asks the adapter to highlight that row. OK sends (OK,
 * positionIndex) to PopupClickListener and does not dismiss. Before any tap, the OK handler from
 * initView falls back to the first resume flagged default. createMuilt is what attaches the list
 * and adapter. setOkListener swaps in an OK handler without that fallback.
 */
package com.finance.bird.ui.views.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.adapter.PopSeletorResumeAdapter;
import com.finance.bird.entity.Resume;

import java.util.ArrayList;
import java.util.List;

public class PopSelectorResumeWindow extends Dialog {
    private TextView tvPopMessage;
    private TextView tvPopOk;
    private ImageView imgWarn;
    private PopupClickListener mClickListener;
    public static final int OK = 1;
    private ListView listView;
    private PopSeletorResumeAdapter adapter;
    /**
     * -1 means no row has been chosen yet.
     */
    private int positionIndex = -1;
    private List<Resume> lists = new ArrayList<>();

    public PopSelectorResumeWindow(Context context, int layout, int theme, PopupClickListener clickListener) {
        super(context, theme);
        this.setContentView(layout);
        mClickListener = clickListener;
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list_view);
        imgWarn = (ImageView) findViewById(R.id.img_warn);
        tvPopMessage = (TextView) findViewById(R.id.tv_pop_message);
        tvPopOk = (TextView) findViewById(R.id.tv_pop_ok);
        tvPopOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // For example, with the default at index 2 and no tap, OK reports 2 and
                    // positionIndex stays 2 afterward. With an empty list or no default entry, -1
                    // is reported.
                    if(positionIndex == -1){
                        for(int i = 0;i < lists.size();i++){
                            if(lists.get(i).isIs_default() ){
                                positionIndex = i;
                                break;
                            }
                        }
                    }
                    // The dialog stays open, so the callback must dismiss it if needed.
                    mClickListener.onClick(OK,positionIndex);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                positionIndex = position;
                adapter.change(position);
            }
        });
    }

    public void setOkListener(PopupClickListener clickListener) {
        mClickListener = clickListener;
        // This replaces the initView handler, so positionIndex is reported as is, which is -1 when
        // nothing was tapped.
        tvPopOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(OK,positionIndex);
                }
            }
        });
    }

    public void setImgWarn(int res) {
        imgWarn.setImageResource(res);
    }

    public void setTvPopMessage(String msg) {
        tvPopMessage.setText(msg);
    }

    public void setTvPopOk(String msg) {
        tvPopOk.setText(msg);
    }

    /**
     * The adapter and list are set only here and in setLists. A dialog built with the constructor
     * alone has a null adapter, so a row tap would throw.
     */
    public static PopSelectorResumeWindow createMuilt(Context context, List<Resume> lists, PopupClickListener clickListener) {
        PopSelectorResumeWindow dlg = new PopSelectorResumeWindow(context, R.layout.pop_selector_resume_layout, R.style.loadDlgTheme, clickListener);
        // The caller's list is shared, not copied. The adapter is built on the same list.
        dlg.lists = lists;
        dlg.adapter = new PopSeletorResumeAdapter(context,lists);
        dlg.listView.setAdapter(dlg.adapter);
        return dlg;
    }

    public List<Resume> getLists() {
        return lists;
    }

    /**
     * Builds a fresh adapter and reapplies the highlight at positionIndex so a chosen row stays
     * marked. The index is not checked against the new list's size.
     */
    public void setLists(List<Resume> lists) {
        this.lists = lists;
        adapter = new PopSeletorResumeAdapter(getContext(), lists);
        adapter.change(positionIndex);
        listView.setAdapter(adapter);
    }

    /**
     * 在Activity里建或的回调接口
     */
    public interface PopupClickListener {
        /**
         * Here type is always OK (1), and position is a row index or -1.
         */
        public abstract void onClick(int type,int position);
    }
}
