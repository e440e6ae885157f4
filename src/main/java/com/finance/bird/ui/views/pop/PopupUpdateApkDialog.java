/*
 * Shows a title above a list of strings, with OK and cancel text buttons; each list row is drawn
 * by UpdateApkAdapter. createMuilt inflates popup_update_apk_layout with loadDlgTheme, binds the
 * list and then sets the title. The handlers set up in initView report OK or CANCEL to the stored
 * listener and then dismiss. setOkListener replaces the listener and rebinds OK to a handler that
 * reports OK but leaves the dialog open.
 */
package com.finance.bird.ui.views.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.adapter.UpdateApkAdapter;

import java.util.ArrayList;
import java.util.List;

public class PopupUpdateApkDialog extends Dialog {
    private View view1;
    private LinearLayout linearPop;
    private TextView tvPopTitle;
    private ListView listView;
    private View view;
    private TextView tvCancel;
    private TextView tvOk;
    private UpdateApkAdapter adapter;
    /**
     * Starts as an empty list; setList replaces it rather than adding to it.
     */
    private List<String> lists = new ArrayList<>();

    private PopupClickListener mClickListener;

    public interface PopupClickListener {
        void onClick(int type);
    }


    public static final int CANCEL = 0x01;
    public static final int OK = 0x02;


    public PopupUpdateApkDialog(Context context, int layout, int style, PopupClickListener clickListener) {
        super(context, style);
        setContentView(layout);
        mClickListener = clickListener;
        initView();
    }

    private void initView() {
        view1 = findViewById(R.id.view_1);
        linearPop = findViewById(R.id.linear_pop);
        tvPopTitle = findViewById(R.id.tv_pop_title);
        listView = findViewById(R.id.list_view);
        view = findViewById(R.id.view);
        tvCancel = findViewById(R.id.tv_cancel);
        tvOk = findViewById(R.id.tv_ok);
        // tv_ok is used without a null check, so the layout must contain it. tv_cancel is checked
        // below and may be absent.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(OK);
                }
                dismiss();
            }
        });
        if (tvCancel != null) {
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onClick(CANCEL);
                    }
                    dismiss();
                }
            });
        }
    }

    public void setOkListener(PopupClickListener clickListener) {
        mClickListener = clickListener;
        // Unlike the OK handler from initView, this one does not dismiss, so once setOkListener
        // has been called the caller must close the dialog.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(OK);
                }
            }
        });
    }

    public void setList(Context context, List<String> version) {
        // A new adapter is built on every call, so calling setList again replaces the whole list
        // shown.
        lists = version;
        adapter = new UpdateApkAdapter(context, lists);
        listView.setAdapter(adapter);
    }

    public void setName(String s) {
        tvPopTitle.setText(s);
    }


    public static PopupUpdateApkDialog createMuilt(Context context, String name, List<String> lists, PopupClickListener clickListener) {
        PopupUpdateApkDialog dlg = new PopupUpdateApkDialog(context, R.layout.popup_update_apk_layout,
                R.style.loadDlgTheme, clickListener);
        dlg.setList(context, lists);
        dlg.setName(name);
        return dlg;
    }
}
