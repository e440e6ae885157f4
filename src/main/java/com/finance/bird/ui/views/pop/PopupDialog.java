/*
 * Shows a message dialog built from a layout id, with a message text and an optional close image.
 * Only that image reports back: it sends CANCEL to PopupClickListener and then dismisses.
 * createMuilt builds it with popup_message_layout, sets the message, and optionally swaps the
 * close image's picture.
 */
package com.finance.bird.ui.views.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.bird.R;

public class PopupDialog extends Dialog {
    private ImageView imgCancel;
    private ImageView imgWarn;
    private TextView tvPopResumeMessage;
    private PopupClickListener mClickListener;
    public static final int CANCEL = 1;
    public static final int OK = 2;

    public PopupDialog(Context context,int layout,int theme,PopupClickListener clickListener) {
        super(context,theme);
        this.setContentView(layout);
        mClickListener = clickListener;
        initView();
    }
    private void initView(){
        imgCancel = (ImageView) findViewById(R.id.img_cancel);
        imgWarn = (ImageView) findViewById(R.id.img_warn);
        tvPopResumeMessage = (TextView) findViewById(R.id.tv_pop_resume_message);
        // The close image is optional in the layout, so the handler is attached only when it
        // exists.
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
     * Replaces only the field. The close handler reads it on each click.
     */
    public  void setOkListener(PopupClickListener clickListener){
        mClickListener = clickListener;
    }
    public void setMessage(String msg){
        tvPopResumeMessage.setText(msg);
    }
    /**
     * -1 keeps the layout's own picture. Any other id is applied to the close image, not imgWarn.
     */
    public void setRes(int res){
        if (res != -1){
            imgCancel.setImageResource(res);
        }
    }
    public static PopupDialog createMuilt(Context context,String msg,int res,PopupClickListener clickListener){
        PopupDialog dlg = new PopupDialog(context,R.layout.popup_message_layout,R.style.loadDlgTheme,clickListener);
        dlg.setMessage(msg);
        dlg.setRes(res);
        return  dlg;
    }

    /**
     * 在Activity里建或的回调接口
     */
    public interface PopupClickListener{
        public abstract void onClick(int type);
    }
}
