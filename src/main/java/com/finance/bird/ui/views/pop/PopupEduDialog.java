/*
 * Shows a confirm dialog with a message, an OK text button and an optional close image. Outside
 * taps never close it, and dialogs from createMuilt also ignore the back key, so the buttons are
 * the way out. OK sends OK (2) and the close image sends CANCEL (1), each followed by dismiss.
 * Blank OK text hides the OK button.
 */
package com.finance.bird.ui.views.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.ui.utils.StringUtils;

public class PopupEduDialog extends Dialog {
    private TextView tvPopMessage;
    private ImageView imgCancel;
    private TextView tvPopOk;
    private PopupClickListener mClickListener;
    public static final int CANCEL = 1;
    public static final int OK = 2;

    public PopupEduDialog(Context context,int layout,int theme,PopupClickListener clickListener) {
        super(context,theme);
        this.setContentView(layout);
        // Outside touches must not close it, so the user has to choose through a button.
        this.setCanceledOnTouchOutside(false);
        mClickListener = clickListener;
        initView();
    }
    private void initView(){
        imgCancel = (ImageView) findViewById(R.id.img_cancel);
        tvPopMessage = (TextView) findViewById(R.id.tv_pop_message);
        tvPopOk = (TextView) findViewById(R.id.tv_pop_ok);
        tvPopOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(OK);
                }
                dismiss();

            }
        });
        // The close image is optional in the layout.
        if(imgCancel != null) {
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
    /**
     * Rebinds OK with the same behavior, so the new listener is used. The close handler already
     * reads the field on each click.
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
    }
    public void setTvPopMessage(String msg){
        tvPopMessage.setText(msg);
    }
    public void setTvPopOk(String msg){
        // Blank text hides the button with GONE, so it takes no space. In a createMuilt dialog the
        // close image, if the layout has one, is then the only way out.
        if(StringUtils.isBlank(msg)){
            tvPopOk.setVisibility(View.GONE);
        }else {
            tvPopOk.setText(msg);
            tvPopOk.setVisibility(View.VISIBLE);
        }
    }
    public static PopupEduDialog createMuilt(Context context,String msg,String ok,PopupClickListener clickListener){
        PopupEduDialog dlg = new PopupEduDialog(context,R.layout.popup_edu_layout,R.style.loadDlgTheme,clickListener);
        // Back-key cancel is disabled as well as outside touches.
        dlg.setCancelable(false);
        dlg.setTvPopMessage(msg);
        dlg.setTvPopOk(ok);
        return  dlg;
    }

    /**
     * 在Activity里建或的回调接口
     */
    public interface PopupClickListener{
        public abstract void onClick(int type);
    }
}
