/*
 * Compares two sets of job preferences side by side. setMine fills the first column's city, job
 * type, workdays and trades texts and picks a marker icon for each row; setStation fills the
 * second column's four texts from another ResumeTrades. createMuilt inflates
 * post_update_resume_layout with loadDlgTheme and calls setMine, then setStation. Three controls
 * feed one stored listener: the update text reports UPDATE and the post text reports POST, both
 * leaving the dialog open, while the cancel image reports CANCEL and dismisses.
 */
package com.finance.bird.ui.views.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.ResumeTrades;

public class PopupUpdateResumeDialog extends Dialog {
    private ImageView imgCancel;
    private LinearLayout linearPop;
    private TextView tvPopMineAddress;
    private ImageView imgPopAddress;
    private TextView tvPopMineJob;
    private ImageView imgPopJob;
    private TextView tvPopMineTime;
    private ImageView imgPopTime;
    private TextView tvPopMineType;
    private ImageView imgPopType;
    private TextView tvPopStationAddress;
    private TextView tvPopStationJob;
    private TextView tvPopStationTime;
    private TextView tvPopStationType;
    private View view;
    private TextView tvPopResume;
    private TextView tvUpdateResume;
    private TextView tvPostResume;


    private PopupClickListener mClickListener;

    public interface PopupClickListener {
        void onClick(int type);
    }


    /**
     * Each control reports exactly one of these codes: the update text sends UPDATE, the post text
     * sends POST and the cancel image sends CANCEL.
     */
    public static final int CANCEL = 0x01;
    public static final int UPDATE = 0x02;
    public static final int POST = 0x03;


    public PopupUpdateResumeDialog(Context context, int layout, int style, PopupClickListener clickListener) {
        super(context, style);
        setContentView(layout);
        // Tapping outside the window no longer closes the dialog, so a stray touch cannot dismiss
        // the comparison before a choice is made.
        setCanceledOnTouchOutside(false);
        mClickListener = clickListener;
        initView();
    }

    private void initView() {
        imgCancel = findViewById(R.id.img_cancel);
        linearPop = findViewById(R.id.linear_pop);
        tvPopMineAddress = findViewById(R.id.tv_pop_mine_address);
        imgPopAddress = findViewById(R.id.img_pop_address);
        tvPopMineJob = findViewById(R.id.tv_pop_mine_job);
        imgPopJob = findViewById(R.id.img_pop_job);
        tvPopMineTime = findViewById(R.id.tv_pop_mine_time);
        imgPopTime = findViewById(R.id.img_pop_time);
        tvPopMineType = findViewById(R.id.tv_pop_mine_type);
        imgPopType = findViewById(R.id.img_pop_type);
        tvPopStationAddress = findViewById(R.id.tv_pop_station_address);
        tvPopStationJob = findViewById(R.id.tv_pop_station_job);
        tvPopStationTime = findViewById(R.id.tv_pop_station_time);
        tvPopStationType = findViewById(R.id.tv_pop_station_type);
        view = findViewById(R.id.view);
        tvPopResume = findViewById(R.id.tv_pop_resume);
        tvUpdateResume = findViewById(R.id.tv_update_resume);
        tvPostResume = findViewById(R.id.tv_post_resume);
        // Sets a gap of 20 between each of the eight texts and any compound drawable.
        // setCompoundDrawablePadding takes pixels, so the visible gap varies with screen density.
        tvPopMineAddress.setCompoundDrawablePadding(20);
        tvPopMineJob.setCompoundDrawablePadding(20);
        tvPopMineTime.setCompoundDrawablePadding(20);
        tvPopMineType.setCompoundDrawablePadding(20);
        tvPopStationAddress.setCompoundDrawablePadding(20);
        tvPopStationJob.setCompoundDrawablePadding(20);
        tvPopStationTime.setCompoundDrawablePadding(20);
        tvPopStationType.setCompoundDrawablePadding(20);
        // Neither the update tap nor the post tap dismisses. The dialog stays open until the
        // caller dismisses it or the cancel image is tapped.
        tvUpdateResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(UPDATE);
                }
            }
        });
        tvPostResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(POST);
                }
            }
        });
        // The null check lets initView run with a layout that lacks img_cancel.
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

    /**
     * Replaces the listener and rebinds all three controls with handlers matching those in
     * initView. imgCancel is used here without a check, so the layout must contain it before this
     * method is called.
     */
    public void setOkListener(PopupClickListener clickListener) {
        mClickListener = clickListener;
        tvUpdateResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(UPDATE);
                }
            }
        });
        tvPostResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(POST);
                }
            }
        });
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

    public void setMine(ResumeTrades resumeTrades) {
        tvPopMineAddress.setText(resumeTrades.getWork_city());
        // Each of the four rows follows the same rule: a true flag picks R.drawable.mis and false
        // picks R.drawable.match. For example, is_work_city true and is_trades false give mis
        // beside the city and match beside the trades.
        if (resumeTrades.is_work_city()) {
            imgPopAddress.setImageResource(R.drawable.mis);
        } else {
            imgPopAddress.setImageResource(R.drawable.match);
        }
        tvPopMineJob.setText(resumeTrades.getWork_type());
        if (resumeTrades.is_work_type()) {
            imgPopJob.setImageResource(R.drawable.mis);
        } else {
            imgPopJob.setImageResource(R.drawable.match);
        }
        tvPopMineTime.setText(resumeTrades.getWeek_workdays());
        if (resumeTrades.is_week_workdays()) {
            imgPopTime.setImageResource(R.drawable.mis);
        } else {
            imgPopTime.setImageResource(R.drawable.match);
        }
        tvPopMineType.setText(resumeTrades.getTrades());
        if (resumeTrades.is_trades()) {
            imgPopType.setImageResource(R.drawable.mis);
        } else {
            imgPopType.setImageResource(R.drawable.match);
        }
    }

    /**
     * Only texts are set for this column; it has no marker icons, so the is_ flags of this
     * ResumeTrades are never read.
     */
    public void setStation(ResumeTrades resumeTrades) {
        tvPopStationAddress.setText(resumeTrades.getWork_city());
        tvPopStationJob.setText(resumeTrades.getWork_type());
        tvPopStationTime.setText(resumeTrades.getWeek_workdays());
        tvPopStationType.setText(resumeTrades.getTrades());
    }

    /**
     * setMine and setStation read their arguments without null checks, so both ResumeTrades values
     * passed here must be non-null.
     */
    public static PopupUpdateResumeDialog createMuilt(Context context, ResumeTrades resumeMine, ResumeTrades resumeStation, PopupClickListener clickListener) {
        PopupUpdateResumeDialog dlg = new PopupUpdateResumeDialog(context, R.layout.post_update_resume_layout,
                R.style.loadDlgTheme, clickListener);
        dlg.setMine(resumeMine);
        dlg.setStation(resumeStation);
        return dlg;
    }

    /**
     * Changes the label of the text that reports UPDATE; the cancel image has no text to set.
     */
    public void setCancelText(String string) {
        tvUpdateResume.setText(string);
    }


    /**
     * Changes the label of the text that reports POST.
     */
    public void setOkText(String string) {
        tvPostResume.setText(string);
    }

}
