/*
 * Shows a warning dialog with an icon, styled title text and OK and cancel choices, where cancel
 * can come from a text view or a close icon. initView wires OK to report OK and both cancel views,
 * when present, to report CANCEL, each followed by dismiss. setOkListener replaces the OK handler
 * with one that reports OK without dismissing. createMuilt sets the icon, title and button labels
 * after construction, and skips an icon of 0 and any blank label.
 */
package com.finance.bird.ui.views.pop;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.ui.utils.StringUtils;

public class PopupResumeWarnDialog extends Dialog {

    public static final int CANCEL = 1, OK = 2;
    private TextView tvPopTitle, tvPopOk, tvPopCancel;
    private ImageView imgCancel, imgWarn;
    private int level = 0;
    private PopupClickListener mClickListener;

    public PopupResumeWarnDialog(Context context, int layout, int style, PopupClickListener popupClickListener) {
        super(context, style);
        setContentView(layout);
        this.mClickListener = popupClickListener;
        initView();
    }

    private void initView() {
        imgCancel = (ImageView) findViewById(R.id.img_cancel);
        imgWarn = (ImageView) findViewById(R.id.img_warn);
        this.tvPopTitle = (TextView) findViewById(R.id.tv_pop_title);
        this.tvPopOk = (TextView) findViewById(R.id.tv_pop_ok);
        this.tvPopCancel = (TextView) findViewById(R.id.tv_pop_cancel);
        tvPopOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(OK);
                }
                PopupResumeWarnDialog.this.dismiss();
            }
        });
        // Both cancel views are optional and report the same CANCEL code, so the listener cannot
        // tell which one was tapped.
        if (tvPopCancel != null) {
            tvPopCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onClick(CANCEL);
                    }
                    PopupResumeWarnDialog.this.dismiss();
                }
            });
        }
        if (imgCancel != null) {
            imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onClick(CANCEL);
                    }
                    PopupResumeWarnDialog.this.dismiss();
                }
            });
        }
    }

    public void setOkListener(PopupClickListener popupClickListener) {
        this.mClickListener = popupClickListener;
        // This handler does not call dismiss, so after setOkListener the dialog stays open on OK
        // until the listener closes it. The cancel views still dismiss, and they report to the new
        // listener because they read the field when clicked.
        tvPopOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(OK);
                }
            }
        });
    }

    /**
     * Takes a SpannableStringBuilder so the title can carry spans prepared by the caller. It is
     * applied even when null, which leaves the title empty.
     */
    public void setName(SpannableStringBuilder name) {
        tvPopTitle.setText(name);
    }

    /**
     * A value of 0 keeps the layout's icon; any other value is used as a drawable id.
     */
    public void setImage(int resId) {
        if (resId != 0) {
            imgWarn.setImageResource(resId);
        }
    }

    /**
     * A blank label keeps the layout's default text; for example, setOk("  ") changes nothing.
     */
    public void setOk(String ok) {
        if (!StringUtils.isBlank(ok)) {
            tvPopOk.setText(ok);
        }
    }

    /**
     * Follows the same blank rule as setOk. A non-blank label is written to tvPopCancel directly,
     * so the layout must then contain that view.
     */
    public void setCancel(String cancel) {
        if (!StringUtils.isBlank(cancel)) {
            tvPopCancel.setText(cancel);
        }
    }

    public interface PopupClickListener {
        void onClick(int which);
    }

    public static PopupResumeWarnDialog createMuilt(Context context, int resId, SpannableStringBuilder name, String ok, String cancel, PopupClickListener clickListener) {
        PopupResumeWarnDialog dlg = new PopupResumeWarnDialog(context, R.layout.popup_resume_warn_layout,
                R.style.loadDlgTheme, clickListener);
        dlg.setImage(resId);
        dlg.setName(name);
        dlg.setOk(ok);
        dlg.setCancel(cancel);
        return dlg;
    }
}
