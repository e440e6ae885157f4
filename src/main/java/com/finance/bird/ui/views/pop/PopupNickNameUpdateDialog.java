/*
 * Shows a dialog with an editable nickname field and OK and cancel views, and reports the trimmed
 * text to a listener. The constructor sets the content view before initView looks up the views,
 * and createMuilt fills the field and title after that. OK passes the trimmed text with the code
 * OK but leaves the dialog open, so closing it is up to the listener. Cancel, when the layout has
 * that view, reports CANCEL with an empty string and then dismisses.
 */
package com.finance.bird.ui.views.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.ui.utils.StringUtils;

public class PopupNickNameUpdateDialog extends Dialog {

    public static final int CANCEL = 1, OK = 2;
    private TextView tvPopTitle, tvPopOk, tvPopCancel;
    private EditText etPopNickName;
    private int level = 0;

    private PopupClickListener mClickListener;

    public PopupNickNameUpdateDialog(Context context, int layout, int style, PopupClickListener popupClickListener) {
        super(context, style);
        setContentView(layout);
        this.mClickListener = popupClickListener;
        initView();
    }

    private void initView() {
        this.tvPopTitle = (TextView) findViewById(R.id.tv_pop_title);
        this.etPopNickName = (EditText) findViewById(R.id.et_pop_nick_name);
        this.tvPopCancel = (TextView) findViewById(R.id.tv_pop_cancel);
        this.tvPopOk = (TextView) findViewById(R.id.tv_pop_ok);
        tvPopOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // Trimming strips surrounding spaces, so "  abc  " arrives as "abc" and input
                    // made only of spaces arrives as an empty string.
                    String nickName = etPopNickName.getText().toString().trim();
                    mClickListener.onClick(OK, nickName);
                }
            }
        });
        // The cancel view is optional in the layout; without it, only OK is wired.
        if (tvPopCancel != null) {
            tvPopCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onClick(CANCEL, "");
                    }
                    PopupNickNameUpdateDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Swaps the listener and rebinds OK with the same trim-and-report logic; the dialog is still
     * not dismissed on OK.
     */
    public void setOkListener(PopupClickListener popupClickListener) {
        this.mClickListener = popupClickListener;
        tvPopOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    String nickName = etPopNickName.getText().toString().trim();
                    mClickListener.onClick(OK, nickName);
                }
            }
        });
    }

    /**
     * A blank title is ignored, so the layout's default text stays.
     */
    public void setTitle(String title) {
        if (!StringUtils.isBlank(title)) {
            tvPopTitle.setText(title);
        }
    }

    /**
     * A blank name leaves the field as the layout defines it; otherwise the field starts with the
     * current name so the user can edit it.
     */
    public void setName(String name) {
        if (!StringUtils.isBlank(name)) {
            etPopNickName.setText(name);
        }
    }

    public interface PopupClickListener {
        void onClick(int which, String nickName);
    }

    public static PopupNickNameUpdateDialog createMuilt(Context context, String title, String name, PopupClickListener clickListener) {
        PopupNickNameUpdateDialog dlg = new PopupNickNameUpdateDialog(context, R.layout.popup_nick_name_update_layout,
                R.style.loadDlgTheme, clickListener);
        dlg.setName(name);
        dlg.setTitle(title);
        return dlg;
    }
}
