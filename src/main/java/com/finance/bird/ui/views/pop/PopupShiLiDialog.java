/*
 * Builds a modal popup with an image, a title and a message. createMuilt inflates the popup_shili
 * layout with the loadDlgTheme style, then sets the image, title and message. Any value that is
 * zero or blank is skipped, so the layout's own default stays visible. The listener passed at
 * construction is stored in mClickListener and read only when the cancel image is tapped; that tap
 * reports CANCEL and then dismisses. setOkListener only replaces the stored listener.
 */
package com.finance.bird.ui.views.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.ui.utils.StringUtils;

public class PopupShiLiDialog extends Dialog {
    private ImageView imgCancel;
    private TextView tvPopTitle;
    private TextView tvPop;
    private ImageView imgMark;
    private int level = 0;

    private PopupClickListener mClickListener;

    public interface PopupClickListener {
        void onClick(int type);
    }


    /**
     * Type codes passed to PopupClickListener.onClick; the only code this dialog sends is CANCEL.
     */
    public static final int CANCEL = 0x01;
    public static final int OK = 0x02;


    public PopupShiLiDialog(Context context, int layout, int style, PopupClickListener clickListener) {
        super(context, style);
        // The content view has to be set before initView runs, because findViewById searches this
        // layout.
        setContentView(layout);
        mClickListener = clickListener;
        initView();
    }

    private void initView() {
        imgCancel = findViewById(R.id.img_cancel);
        tvPopTitle = findViewById(R.id.tv_pop_title);
        tvPop = findViewById(R.id.tv_pop);
        imgMark = findViewById(R.id.img_mark);
        // The null check lets a layout without img_cancel still work, but the dialog then has no
        // control that notifies the listener.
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
    }

    public void setTitle(String title) {
        if (!StringUtils.isBlank(title)) {
            tvPopTitle.setText(title);
        }
    }

    public void setImage(int resid) {
        // A resource id of zero means no image, so the layout's drawable is kept.
        if (0 !=resid) {
            imgMark.setImageResource(resid);
        }
    }

    public void setMessage(String message) {
        if (!StringUtils.isBlank(message)) {
            tvPop.setText(message);
        }
    }


    public static PopupShiLiDialog createMuilt(Context context, int resid,String title,String message, PopupClickListener clickListener) {
        PopupShiLiDialog dlg = new PopupShiLiDialog(context, R.layout.popup_shili,
                R.style.loadDlgTheme, clickListener);
        dlg.setImage(resid);
        dlg.setTitle(title);
        dlg.setMessage(message);
        return dlg;
    }
}
