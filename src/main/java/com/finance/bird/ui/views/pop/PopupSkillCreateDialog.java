/*
 * Shows a popup for entering or viewing a single name. createMuilt inflates
 * popup_create_skill_layout with loadDlgTheme, then sets the name, the title and the edit mode, in
 * that order. The name is written to both a read-only TextView and an EditText, and setCreate
 * decides which of the two is visible. Tapping the OK text trims the EditText contents and passes
 * them to the listener with OK. That tap does not dismiss, so closing the dialog is left to the
 * caller. The cancel image dismisses without notifying the listener.
 */
package com.finance.bird.ui.views.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.ui.utils.StringUtils;

public class PopupSkillCreateDialog extends Dialog {

    private TextView tvPopTitle;
    private TextView tvPopSkillName;
    private EditText etPopSkillName;
    private TextView tvPopOk;
    private ImageView imgCancel;

    private int level = 0;

    private PopupClickListener mClickListener;

    public interface PopupClickListener {
        void onClick(int type , String name);
    }


    public static final int CANCEL = 0x01;
    public static final int OK = 0x02;

    public PopupSkillCreateDialog(Context context, int layout, int style, PopupClickListener clickListener) {
        super(context, style);
        setContentView(layout);
        mClickListener = clickListener;
        initView();
    }

    private void initView() {
        tvPopTitle = findViewById(R.id.tv_pop_title);
        tvPopSkillName = findViewById(R.id.tv_pop_skill_name);
        etPopSkillName = findViewById(R.id.et_pop_skill_name);
        tvPopOk = findViewById(R.id.tv_pop_ok);
        imgCancel = findViewById(R.id.img_cancel);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvPopOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // The value is always read from the EditText, even when setCreate(1) has
                    // hidden it; in that case it is whatever setName wrote. Trimming turns a
                    // whitespace-only entry into an empty string.
                    String name = etPopSkillName.getText().toString().trim();
                    mClickListener.onClick(OK , name);
                }
            }
        });

    }

    public void setOkListener(PopupClickListener clickListener) {
        mClickListener = clickListener;
        // Rebinds the OK tap to a new handler with the same behaviour as the one in initView: it
        // reads the current EditText text and reports OK without dismissing.
        tvPopOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    String name = etPopSkillName.getText().toString().trim();
                    mClickListener.onClick(OK , name);
                }
            }
        });
    }

    public void setTitle(String title) {
        if (!StringUtils.isBlank(title)) {
            // A title equal to the fixed certificate-score text also replaces the input hint with
            // a score prompt. Any other non-blank title only changes the heading, and a blank
            // title leaves the layout's heading as it is.
            if (StringUtils.isEquals("证书分数" ,title)) {
                etPopSkillName.setHint("请输入你所获得证书的分数");
            }
            tvPopTitle.setText(title);
        }
    }

    public void setName(String name) {
        if (!StringUtils.isBlank(name)) {
            etPopSkillName.setText(name);
            tvPopSkillName.setText(name);
            // Moves the cursor to the end of the prefilled text; for example, a 5-character name
            // puts the cursor at index 5.
            etPopSkillName.setSelection(name.length());
        }
    }

    /**
     *
     * @param type 1 不可编辑 2可编辑
     */
    public void setCreate(int type) {
        // Only the value 1 selects read-only mode. Every other value, not just 2, shows the
        // EditText and hides the TextView.
        if (type == 1){
            tvPopSkillName.setVisibility(View.VISIBLE);
            etPopSkillName.setVisibility(View.GONE);
        }else {
            etPopSkillName.setVisibility(View.VISIBLE);
            tvPopSkillName.setVisibility(View.GONE);
        }
    }


    public static PopupSkillCreateDialog createMuilt(Context context,  String title ,String name ,int type  ,PopupClickListener clickListener) {
        PopupSkillCreateDialog dlg = new PopupSkillCreateDialog(context, R.layout.popup_create_skill_layout,
                R.style.loadDlgTheme, clickListener);
        dlg.setName(name);
        dlg.setTitle(title);
        dlg.setCreate(type);
        return dlg;
    }
}
