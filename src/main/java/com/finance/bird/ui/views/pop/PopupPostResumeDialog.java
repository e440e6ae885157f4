/*
 * Shows a confirmation dialog that lists an address, a job and two time values, and offers a post
 * view and a close icon. The constructor sets the layout, then initView looks up the views and
 * wires the post view to report OK and the close icon to report CANCEL; both handlers dismiss the
 * dialog afterwards. Each setter fills one line, or hides it when given null. One createMuilt
 * fills all four lines, while the other returns a dialog whose lines keep the layout's own
 * content.
 */
package com.finance.bird.ui.views.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.bird.R;

public class PopupPostResumeDialog extends Dialog {

    public static final int CANCEL = 1, OK = 2;
    private TextView tvPopResume, tvPopResumePost, tvPopResumeAddress, tvPopResumeJob, tvPopResumeTime, tvPopResumeSeTime;
    private ImageView imgCancel;
    private View view;
    /**
     * Gets OK or CANCEL; when it is null the callback is skipped and the dialog still closes.
     */
    private PopupClickListener mClickListener;

    private void assignViews() {
        imgCancel = (ImageView) findViewById(R.id.img_cancel);
        tvPopResumeAddress = (TextView) findViewById(R.id.tv_pop_resume_address);
        tvPopResumeJob = (TextView) findViewById(R.id.tv_pop_resume_job);
        tvPopResumeTime = (TextView) findViewById(R.id.tv_pop_resume_time);
        tvPopResumeSeTime = (TextView) findViewById(R.id.tv_pop_resume_se_time);
        view = findViewById(R.id.view);
        tvPopResume = (TextView) findViewById(R.id.tv_pop_resume);
        tvPopResumePost = (TextView) findViewById(R.id.tv_pop_resume_post);
    }

    public PopupPostResumeDialog(Context context, int layout, int style, PopupClickListener popupClickListener) {
        super(context, style);
        setContentView(layout);
        this.mClickListener = popupClickListener;
        initView();
    }

    private void initView() {
        imgCancel = (ImageView) findViewById(R.id.img_cancel);
        tvPopResumeAddress = (TextView) findViewById(R.id.tv_pop_resume_address);
        tvPopResumeJob = (TextView) findViewById(R.id.tv_pop_resume_job);
        tvPopResumeTime = (TextView) findViewById(R.id.tv_pop_resume_time);
        tvPopResumeSeTime = (TextView) findViewById(R.id.tv_pop_resume_se_time);
        view = findViewById(R.id.view);
        tvPopResume = (TextView) findViewById(R.id.tv_pop_resume);
        tvPopResumePost = (TextView) findViewById(R.id.tv_pop_resume_post);
        // Posting reports OK before dismissing, so the listener runs while the dialog is still
        // showing.
        tvPopResumePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(OK);
                }
                PopupPostResumeDialog.this.dismiss();
            }
        });
        // The layout must contain img_cancel, because this line calls into it without a null
        // check.
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(CANCEL);
                }
                PopupPostResumeDialog.this.dismiss();
            }
        });
    }

    /**
     * Swaps the listener and rebinds both the post view and the close icon with the same
     * report-then-dismiss behaviour as initView.
     */
    public void setOkListener(PopupClickListener popupClickListener) {
        this.mClickListener = popupClickListener;
        tvPopResumePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(OK);
                }
                PopupPostResumeDialog.this.dismiss();
            }
        });
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(CANCEL);
                }
                PopupPostResumeDialog.this.dismiss();
            }
        });
    }


    /**
     * Null hides the address line with GONE; an empty string keeps the line visible but blank.
     */
    public void setAddress(String address) {
        if (address != null) {
            tvPopResumeAddress.setText(address);
        } else {
            tvPopResumeAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same null-hides rule as setAddress, applied to the job line.
     */
    public void setJob(String job) {
        if (job != null) {
            tvPopResumeJob.setText(job);
        } else {
            tvPopResumeJob.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same null-hides rule, applied to the first time line.
     */
    public void setTime(String time) {
        if (time != null) {
            tvPopResumeTime.setText(time);
        } else {
            tvPopResumeTime.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same null-hides rule, applied to the second time line.
     */
    public void setSeTime(String seTime) {
        if (seTime != null) {
            tvPopResumeSeTime.setText(seTime);
        } else {
            tvPopResumeSeTime.setVisibility(View.GONE);
        }
    }

    public interface PopupClickListener {
        public void onClick(int which);
    }

    /**
     * Fills all four lines in order. For example, passing null for seStime hides only the second
     * time line, while the other three show their text.
     */
    public static PopupPostResumeDialog createMuilt(Context context, String address, String job, String time, String seStime, PopupClickListener clickListener) {
        PopupPostResumeDialog dlg = new PopupPostResumeDialog(context, R.layout.popup_post_resume_layout,
                R.style.loadDlgTheme, clickListener);
        dlg.setAddress(address);
        dlg.setJob(job);
        dlg.setTime(time);
        dlg.setSeTime(seStime);
        return dlg;
    }

    /**
     * Calls no setter, so all four lines show whatever the layout defines and none of them is
     * hidden.
     */
    public static PopupPostResumeDialog createMuilt(Context context, PopupClickListener clickListener) {
        return new PopupPostResumeDialog(context, R.layout.popup_post_resume_layout,
                R.style.loadDlgTheme, clickListener);
    }
}
