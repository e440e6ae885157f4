/*
 * Shows a warning popup with an icon, a message and an optional confirm text. createMuilt inflates
 * popup_warn_layout with loadDlgTheme, then sets the icon, the message and the confirm label. A
 * blank label hides the confirm text, leaving the cancel image, when the layout has one, as the
 * only way to respond. Confirm and cancel both report to the stored listener, with OK or CANCEL,
 * and then dismiss. setOkListener keeps that dismiss when it rebinds confirm.
 */
package com.finance.bird.ui.views.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.ui.utils.StringUtils;

public class PopupWarnDialog extends Dialog {
    private ImageView imgCancel;
    private ImageView imgWarn;
    private TextView tvPopMessage;
    private TextView tvPopOk;

    private PopupClickListener mClickListener;

    public interface PopupClickListener {
        void onClick(int type);
    }


    public static final int CANCEL = 0x01;
    public static final int OK = 0x02;


    public PopupWarnDialog(Context context, int layout, int style, PopupClickListener clickListener) {
        super(context, style);
        setContentView(layout);
        mClickListener = clickListener;
        initView();
    }

    private void initView() {
        imgCancel = findViewById(R.id.img_cancel);
        imgWarn = findViewById(R.id.img_warn);
        tvPopMessage = findViewById(R.id.tv_pop_message);
        tvPopOk = findViewById(R.id.tv_pop_ok);
        // tv_pop_ok is used without a null check, so the layout must contain it; img_cancel may be
        // absent.
        tvPopOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(OK);
                }
                dismiss();
            }
        });
        if (imgCancel != null) {
            imgCancel.setOnClickListener(new View.OnClickListener() {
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
        tvPopOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(OK);
                }
                dismiss();
            }
        });
    }

    public void setImgWarn(int resid) {
        // The id is applied as given, with no zero check, unlike setImage in the other popups.
        imgWarn.setImageResource(resid);
    }

    public void setTvPopMessage(String string) {
        tvPopMessage.setText(string);
    }

    public void setTvPopOk(String string) {
        // A blank label hides the confirm text, and a non-blank one sets and shows it. Setting
        // VISIBLE explicitly means a non-blank label given after a blank one brings the text back.
        if (StringUtils.isBlank(string)) {
            tvPopOk.setVisibility(View.GONE);
        } else {
            tvPopOk.setText(string);
            tvPopOk.setVisibility(View.VISIBLE);
        }
    }


    public static PopupWarnDialog createMuilt(Context context, int resid, String message, String ok, PopupClickListener clickListener) {
        PopupWarnDialog dlg = new PopupWarnDialog(context, R.layout.popup_warn_layout,
                R.style.loadDlgTheme, clickListener);
        dlg.setImgWarn(resid);
        dlg.setTvPopMessage(message);
        dlg.setTvPopOk(ok);
        return dlg;
    }
}
