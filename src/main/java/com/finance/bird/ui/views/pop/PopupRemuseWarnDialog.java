/*
 * Shows a warning dialog with an icon, a message and an action view, plus a close icon that
 * cancels. initView wires the action view to report OK and the close icon, when the layout has
 * one, to report CANCEL; each handler dismisses the dialog after the listener runs. createMuilt
 * builds the dialog with a fixed layout and theme, then sets the icon, the message and the action
 * text.
 */
package com.finance.bird.ui.views.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.bird.R;

public class PopupRemuseWarnDialog extends Dialog {

    public static final int CANCEL = 1, OK = 2;
    private TextView tvPopResumeMessage, tvEditResume;
    private ImageView imgCancel, imgWarn;
    private PopupClickListener mClickListener;

    public PopupRemuseWarnDialog(Context context, int layout, int style, PopupClickListener popupClickListener) {
        super(context, style);
        setContentView(layout);
        this.mClickListener = popupClickListener;
        initView();
    }

    private void initView() {
        imgCancel = (ImageView) findViewById(R.id.img_cancel);
        imgWarn = (ImageView) findViewById(R.id.img_warn);
        tvPopResumeMessage = (TextView) findViewById(R.id.tv_pop_resume_message);
        tvEditResume = (TextView) findViewById(R.id.tv_edit_resume);
        tvEditResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(OK);
                }
                PopupRemuseWarnDialog.this.dismiss();
            }
        });
        // The close icon is optional in the layout; without it, the action view is the only way
        // out besides the system back key.
        if (imgCancel != null) {
            imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onClick(CANCEL);
                    }
                    PopupRemuseWarnDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Replaces the listener and rebinds only the action view. The close icon's handler reads
     * mClickListener when it is clicked, so it reports to the new listener too.
     */
    public void setOkListener(PopupClickListener popupClickListener) {
        this.mClickListener = popupClickListener;
        tvEditResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(OK);
                }
                PopupRemuseWarnDialog.this.dismiss();
            }
        });
    }

    /**
     * A value of 0 means no resource, so the layout's default icon stays; any other value is
     * passed to setImageResource as a drawable id.
     */
    public void setWarn(int warn) {
        if (warn != 0) {
            imgWarn.setImageResource(warn);
        }
    }

    /**
     * Unlike the icon, the text is set unconditionally, so null or an empty string leaves the
     * message empty.
     */
    public void setPopResumeMessage(String message) {
        tvPopResumeMessage.setText(message);
    }

    /**
     * Sets the action view's label, also unconditionally.
     */
    public void setEditResume(String ok) {
        tvEditResume.setText(ok);
    }

    public interface PopupClickListener {
        void onClick(int which);
    }

    public static PopupRemuseWarnDialog createMuilt(Context context, int warn, String message, String ok, PopupClickListener clickListener) {
        PopupRemuseWarnDialog dlg = new PopupRemuseWarnDialog(context, R.layout.popup_post_resume_warn_layout,
                R.style.loadDlgTheme, clickListener);
        dlg.setWarn(warn);
        dlg.setPopResumeMessage(message);
        dlg.setEditResume(ok);
        return dlg;
    }
}
