/*
 * Shows a two-button dialog with a title and up to two message lines. OK sends OK (1) and cancel
 * sends CANCEL (2) to PopupClickListener, then the dialog dismisses. Message lines whose text is
 * blank are hidden. createMuilt builds it from popup_muilt_layout and fills the title and both
 * lines.
 */
package com.finance.bird.ui.views.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.ui.utils.StringUtils;

public class PopupMuiltDialog extends Dialog {
    private TextView tvPopTitle;
    private TextView tvPopMessage1;
    private TextView tvPopMessage2;
    private TextView tvPopOk;
    private TextView tvPopCancel;
    private PopupClickListener mClickListener;
    /**
     * Here OK is 1 and CANCEL is 2, the reverse of PopupDialog and PopupEduDialog. Callers must
     * compare against this class's constants.
     */
    public static final int OK = 1;
    public static final int CANCEL = 2;

    public PopupMuiltDialog(Context context,int layout,int theme,PopupClickListener clickListener) {
        super(context,theme);
        this.setContentView(layout);
        mClickListener = clickListener;
        initView();
    }
    private void initView(){
        tvPopTitle = (TextView) findViewById(R.id.tv_pop_title);
        tvPopMessage1 = (TextView) findViewById(R.id.tv_pop_message_1);
        tvPopMessage2 = (TextView) findViewById(R.id.tv_pop_message_2);
        tvPopOk = (TextView) findViewById(R.id.tv_pop_ok);
        tvPopCancel = (TextView) findViewById(R.id.tv_pop_cancel);
        tvPopOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(OK);
                }
                dismiss();
            }
        });
        tvPopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(CANCEL);
                }
                dismiss();
            }
        });
    }
    /**
     * Rebinds both buttons with the same behavior as initView. The effective change is the
     * listener they call.
     */
    public  void setOkListener(PopupClickListener clickListener){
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
        tvPopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(CANCEL);
                }
                dismiss();
            }
        });
    }
    /**
     * A String argument resolves to this overload rather than Dialog.setTitle(CharSequence). It
     * writes the in-layout title view, not the window title.
     */
    public void setTitle(String msg){
        tvPopTitle.setText(msg);
    }
    /**
     * Blank text collapses the line with GONE. For example, msg1 "a" and msg2 "" show only the
     * first line.
     */
    public void setMessage1(String msg){
        if(StringUtils.isBlank(msg)){
            tvPopMessage1.setVisibility(View.GONE);
        }else {
            tvPopMessage1.setVisibility(View.VISIBLE);
            tvPopMessage1.setText(msg);
        }
    }
    public void setMessage2(String msg){
        if(StringUtils.isBlank(msg)){
            tvPopMessage2.setVisibility(View.GONE);
        }else {
            tvPopMessage2.setVisibility(View.VISIBLE);
            tvPopMessage2.setText(msg);
        }
    }
    public static PopupMuiltDialog createMuilt(Context context,String title,String msg1,String msg2,PopupClickListener clickListener){
        PopupMuiltDialog dlg = new PopupMuiltDialog(context,R.layout.popup_muilt_layout,R.style.loadDlgTheme,clickListener);
        dlg.setTitle(title);
        dlg.setMessage1(msg1);
        dlg.setMessage2(msg2);
        return  dlg;
    }

    /**
     * 在Activity里建或的回调接口
     */
    public interface PopupClickListener{
        public abstract void onClick(int type);
    }
}
