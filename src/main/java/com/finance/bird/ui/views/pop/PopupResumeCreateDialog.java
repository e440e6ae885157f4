/*
 * Shows a dialog to create or rename a resume, with a name field, two selectable level options and
 * OK and cancel views. The level field holds the chosen option as 0 or 2; the option click
 * handlers and setLevel change it and recolour the options, and OK reports it together with the
 * trimmed name. OK does not dismiss the dialog, while cancel reports CANCEL with an empty name and
 * level 0 and then dismisses. createMuilt applies the name, level and title after the constructor
 * has looked up the views.
 */
package com.finance.bird.ui.views.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.ui.utils.StringUtils;

public class PopupResumeCreateDialog extends Dialog {

    public static final int CANCEL = 1, OK = 2;
    private TextView popTitle, tv0, tv1, tvPopTitle, tvPopOk, tvPopCancel;
    private EditText etPopResumeName;
    /**
     * Starts at 0, matching the first option, and is only ever set to 0 or 2.
     */
    private int level = 0;

    private PopupClickListener mClickListener;

    public PopupResumeCreateDialog(Context context,int layout,int style,PopupClickListener popupClickListener){
        super(context,style);
        setContentView(layout);
        this.mClickListener = popupClickListener;
        initView();
    }

    private void initView() {
        this.popTitle = (TextView) findViewById(R.id.tv_pop_title);
        this.etPopResumeName = (EditText) findViewById(R.id.et_pop_resume_name);
        this.tv0 = (TextView) findViewById(R.id.tv_0);
        this.tv1 = (TextView) findViewById(R.id.tv_1);
        this.tvPopCancel = (TextView) findViewById(R.id.tv_pop_cancel);
        this.tvPopOk = (TextView) findViewById(R.id.tv_pop_ok);
        tvPopOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // The trimmed name and the current level go to the listener. For example,
                    // typing "  Plan A " after tapping the second option sends OK, "Plan A" and 2.
                    String resumeName = etPopResumeName.getText().toString().trim();
                    mClickListener.onClick(OK, resumeName, level);
                }
            }
        });
        // selected option: 0xFFEEB822 text, unselected option: 0xDD555555 text
        tv0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selecting the first option sets level 0 and swaps the highlight, so only this
                // option looks selected.
                level = 0;
                tv0.setTextColor(0xFFEEB822);
                tv0.setBackgroundResource(R.drawable.bg_back_press);
                tv1.setTextColor(0xDD555555);
                tv1.setBackgroundResource(R.drawable.bg_back);
            }
        });
        tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The second option maps to level 2, not 1.
                level = 2;
                tv1.setTextColor(0xFFEEB822);
                tv1.setBackgroundResource(R.drawable.bg_back_press);
                tv0.setTextColor(0xDD555555);
                tv0.setBackgroundResource(R.drawable.bg_back);
            }
        });
        // The cancel view is optional; when it is present it always reports level 0, whatever
        // option is selected.
        if (tvPopCancel != null) {
            tvPopCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onClick(CANCEL, "", 0);
                    }
                    PopupResumeCreateDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Swaps the listener and rebinds OK with the same report logic; the dialog stays open on OK.
     */
    public void setOkListener(PopupClickListener popupClickListener) {
        this.mClickListener = popupClickListener;
        tvPopOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    String resumeName = etPopResumeName.getText().toString().trim();
                    mClickListener.onClick(OK, resumeName, level);
                }
            }
        });
    }

    public void setTitle(String title) {
        if (!StringUtils.isBlank(title)) {
            popTitle.setText(title);
        }
    }

    /**
     * A non-blank name switches the dialog to editing. The OK label changes to a fixed string, the
     * field is filled, and setSelection puts the cursor after the last character.
     */
    public void setName(String name) {
        if (!StringUtils.isBlank(name)) {
            tvPopOk.setText("更新");
            etPopResumeName.setText(name);
            etPopResumeName.setSelection(name.length());
        }
    }

    /**
     * Highlights the chosen option without restyling the other one. Level 0 relies on the field
     * already being 0, and any other value, such as 1 or 5, is stored as 2.
     */
    public void setLevel(int level) {
        if (level == 0) {
            tv0.setTextColor(0xFFEEB822);
            tv0.setBackgroundResource(R.drawable.bg_back_press);
        } else {
            this.level = 2;
            tv1.setTextColor(0xFFEEB822);
            tv1.setBackgroundResource(R.drawable.bg_back_press);
        }
    }

    public interface PopupClickListener {
        public void onClick(int which, String resumeName, int level);
    }

    /**
     * A blank name keeps the default OK label and an empty field, which gives a create dialog; a
     * non-blank name gives an edit dialog with the matching level highlighted.
     */
    public static PopupResumeCreateDialog createMuilt(Context context, String title, String name, int level, PopupClickListener clickListener) {
        PopupResumeCreateDialog dlg = new PopupResumeCreateDialog(context, R.layout.popup_resume_create_layout,
                R.style.loadDlgTheme, clickListener);
        dlg.setName(name);
        dlg.setLevel(level);
        dlg.setTitle(title);
        return dlg;
    }
}
