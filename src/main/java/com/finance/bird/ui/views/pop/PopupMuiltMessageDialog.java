/*
 * Shows a one-button message dialog with a title and two message lines, built either from a layout
 * and theme passed in or, through createMuilt, from fixed ones. The constructor sets the content
 * view, stores the listener and then looks up the views, so the setters only work once
 * construction has finished. Tapping the OK view reports OK to the listener, if one is set, and
 * then dismisses the dialog.
 */
package com.finance.bird.ui.views.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.finance.bird.R;

public class PopupMuiltMessageDialog extends Dialog {

    public static final int MEN = 1;
    public static final int OK = 2;
    private TextView mPopupOkBtn;
    private TextView popTitle;
    private TextView popMessage1;
    private TextView popMessage2;
    /**
     * Receives OK when the button is tapped; it may be null, in which case the tap only dismisses
     * the dialog.
     */
    private PopupClickListener mClickListener;

    public PopupMuiltMessageDialog(Context context, int layout, int style,
                                   PopupClickListener popupClickListener) {
        super(context, style);
        setContentView(layout);
        this.mClickListener = popupClickListener;
        initView();
    }

    private void initView() {
        mPopupOkBtn = (TextView) findViewById(R.id.tv_pop_ok);
        this.popTitle = (TextView) findViewById(R.id.tv_pop_title);
        this.popMessage1 = (TextView) findViewById(R.id.tv_pop_message_1);
        this.popMessage2 = (TextView) findViewById(R.id.tv_pop_message_2);
        mPopupOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(OK);
                }
                PopupMuiltMessageDialog.this.dismiss();
            }
        });
    }

    /**
     * Replaces the stored listener and rebinds the OK click handler with the same
     * report-then-dismiss behaviour as initView, so only the listener changes.
     */
    public void setOkListener(PopupClickListener popupClickListener) {
        this.mClickListener = popupClickListener;
        mPopupOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(OK);
                }
                PopupMuiltMessageDialog.this.dismiss();
            }
        });
    }


    /**
     * Writes to the layout's own title view rather than the window title; a call with a String
     * picks this overload over Dialog's CharSequence version.
     */
    public void setTitle(String title) {
        popTitle.setText(title);
    }

    /**
     * A null message hides the line with GONE so it takes no space. A later non-null call sets the
     * text but leaves the visibility as it is, so the line stays hidden.
     */
    public void setMessage1(String message) {
        if (message != null) {
            popMessage1.setText(message);
        } else {
            popMessage1.setVisibility(View.GONE);
        }
    }

    public void setMessage2(String message) {
        if (message != null) {
            popMessage2.setText(message);
        } else {
            popMessage2.setVisibility(View.GONE);
        }
    }

    public interface PopupClickListener {
        public void onClick(int which);
    }

    /**
     * Uses the fixed multi-message layout and theme. Passing null for msg1 or msg2 hides that
     * line; for example, msg2 = null gives a title and a single message.
     */
    public static PopupMuiltMessageDialog createMuilt(Context context, String title, String msg1, String msg2, PopupClickListener clickListener) {
        PopupMuiltMessageDialog dlg = new PopupMuiltMessageDialog(context, R.layout.popup_muilt_message_layout,
                R.style.loadDlgTheme, clickListener);
        dlg.setTitle(title);
        dlg.setMessage1(msg1);
        dlg.setMessage2(msg2);
        return dlg;
    }
}
