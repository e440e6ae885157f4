/*
 * Edits one social-practice entry of a resume, creating a new one or updating or deleting an
 * existing one depending on the "tag" in the launching intent's bundle. onCreate builds three
 * presenters, each wired to its own SubIStringView callback object, then binds the views and fills
 * them from the bundle. Year-month pickers write both a display label and a yyyyMM string into
 * shared fields. On save, isEmpty validates the form and copies the trimmed text into fields that
 * getParams later puts into the create or update request. A "success" error_code from the server
 * ends the screen with result code 1.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.finance.bird.R;
import com.finance.bird.entity.ResumeDetail;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.presenter.DeleteStringSubPresenter;
import com.finance.bird.presenter.PostStringSubPresenter;
import com.finance.bird.presenter.PutStringSubPresenter;
import com.finance.bird.ui.MaxLengthWatcher;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.utils.TimeUtils;
import com.finance.bird.ui.views.pop.PopupMuiltDialog;
import com.finance.bird.view.SubIStringView;
import com.wu.utils.okhttp.model.HttpParams;
import com.wu.utils.okhttp.request.BaseRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class ResumePracticeEditActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvResumePracticeStartDate;
    private TextView tvResumePracticeEndDate;
    private EditText etResumePracticeRole;
    private EditText etResumePracticeRemark;
    private LinearLayout linearDeletePractice;

    private int resumeId;
    /**
     * 1 selects create and 2 selects edit; save sends any value other than 1 to the update
     * request.
     */
    private int createOrUpdate;
    /**
     * Set only in edit mode; the update and delete requests read its id.
     */
    private ResumeDetail.RjpEntity.PracticeEntity practice;

    private String practiceName;
    private String practiceRemark;
    /**
     * Strings sent as sdate and edate: either yyyyMM text from a picker or the entity's raw value
     * converted to text.
     */
    private String startTime;
    private String endTime;

    /**
     * Parsed dates that only seed the pickers' initial position; they are not sent to the server.
     */
    private Date startDate;
    private Date endDate;

    private PostStringSubPresenter createPracticePresenter;
    private PutStringSubPresenter updatePracticePresenter;
    private DeleteStringSubPresenter deleteStringPresenter;
    private TimePickerView sTimePickerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_practice_edit_layout);
        setToolBarMode(BACK, "编辑社会实践经验(非实习)");
        // Presenters are built before the views are bound; each calls getData later, which asks
        // its view object for the request URL.
        createPracticePresenter = new PostStringSubPresenter(mContext, createPracticeIStringView);
        updatePracticePresenter = new PutStringSubPresenter(mContext, updatePracticeIStringView);
        deleteStringPresenter = new DeleteStringSubPresenter(mContext, deletePracticeIStringView);
        // Views must be bound before initData, which writes into them.
        assignViews();
        initData();
    }


    private void assignViews() {
        tvResumePracticeStartDate = (TextView) findViewById(R.id.tv_resume_practice_start_date);
        tvResumePracticeEndDate = (TextView) findViewById(R.id.tv_resume_practice_end_date);
        etResumePracticeRole = (EditText) findViewById(R.id.et_resume_practice_role);
        etResumePracticeRemark = (EditText) findViewById(R.id.et_resume_practice_remark);
        linearDeletePractice = (LinearLayout) findViewById(R.id.linear_delete_practice);
        tvResumePracticeStartDate.setOnClickListener(this);
        tvResumePracticeEndDate.setOnClickListener(this);
        linearDeletePractice.setOnClickListener(this);

        // tvSave is inherited from the base activity; it also serves as the guard against double
        // submission, disabled in onClick and re-enabled by the callbacks.
        tvSave.setOnClickListener(this);
        tvSave.setVisibility(View.VISIBLE);
        etResumePracticeRole.addTextChangedListener(new MaxLengthWatcher(mContext, 18, "实践名称", etResumePracticeRole));
    }

    private void initData() {
        //默认是当前时间
        startTime = TimeUtils.getSysTimeYM();
        endTime = TimeUtils.getSysTimeYM();

        startDate = TimeUtils.getTimeYM(startTime);
        endDate = TimeUtils.getTimeYM(endTime);

        // The launching intent must carry this bundle; without it getInt throws a
        // NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        resumeId = bundle.getInt("resumeId");
        createOrUpdate = bundle.getInt("tag");
        // tag 2 means editing an existing entry
        if (createOrUpdate == 2) {
            practice = (ResumeDetail.RjpEntity.PracticeEntity) bundle.getSerializable("content");
            // The stored value is turned into text and treated as a year-month only when it is
            // exactly six characters long; otherwise the label keeps its layout text and startTime
            // keeps the raw text.
            startTime = "" + practice.getSdate();
            if (startTime.length() == 6) {
                tvResumePracticeStartDate.setText(TimeUtils.getTimeYM(practice.getSdate()));
                startDate = TimeUtils.getTimeYM(startTime);
            }
            endTime = "" + practice.getEdate();
            if (endTime.length() == 6) {
                tvResumePracticeEndDate.setText(TimeUtils.getTimeYM(practice.getEdate()));
                endDate = TimeUtils.getTimeYM(endTime);
            } else {
                tvResumePracticeEndDate.setText("至今");
            }
            etResumePracticeRole.setText(practice.getName().trim());
            etResumePracticeRemark.setText(practice.getRemark().trim());
        } else {
            // In create mode there is no entry to delete, so the delete row is hidden.
            linearDeletePractice.setVisibility(View.GONE);
        }

    }


    private SubIStringView createPracticeIStringView = new SubIStringView() {
        @Override
        public void onBefore(BaseRequest request) {
        }

        @Override
        public RequestUrl getRequestUrl() {
            // The create request carries the owning resume_id; getParams adds the four form values
            // that isEmpty stored.
            RequestUrl requestUrl = bindUrl("resume/school/practice/create", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            params.put("resume_id", "" + resumeId);
            getParams(params);
            return requestUrl;
        }

        @Override
        public void onResponse(String data) {
            ReturnObject returnObject = gson.fromJson(data, ReturnObject.class);
            if (returnObject != null) {
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    Intent intent = new Intent();
                    intent.putExtra("result", returnObject.getError_description());
                    // Result code 1 with the server's description in "result" tells the caller the
                    // list changed.
                    setResult(1, intent);
                    finish();
                } else {
                    longToast(returnObject.getError_description());
                }
            }
            // Re-enabled on every parsed or unparsed response so the user can retry after a
            // rejected save.
            tvSave.setEnabled(true);
        }


        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
            tvSave.setEnabled(true);
        }

        @Override
        public void netConnection() {
            tvSave.setEnabled(true);
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable String data, Call call, @Nullable Response response, @Nullable Exception e) {
        }
    };

    private SubIStringView updatePracticeIStringView = new SubIStringView() {
        @Override
        public void onBefore(BaseRequest request) {
        }

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/school/practice/update", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            // The update is keyed by the entry id instead of the resume id.
            params.put("id", String.valueOf(practice.getId()));
            getParams(params);
            return requestUrl;
        }

        @Override
        public void onResponse(String data) {
            ReturnObject returnObject = gson.fromJson(data, ReturnObject.class);
            if (returnObject != null) {
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    Intent intent = new Intent();
                    intent.putExtra("result", returnObject.getError_description());
                    setResult(1, intent);
                    finish();
                } else {
                    longToast(returnObject.getError_description());
                }
            }
        }

        // Unlike the create callbacks, these leave re-enabling to onAfter and netConnection.
        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
        }

        @Override
        public void netConnection() {
            tvSave.setEnabled(true);
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable String data, Call call, @Nullable Response response, @Nullable Exception e) {
            tvSave.setEnabled(true);
        }
    };


    private SubIStringView deletePracticeIStringView = new SubIStringView() {
        @Override
        public void onBefore(BaseRequest request) {
        }

        @Override
        public RequestUrl getRequestUrl() {
            // The id goes into the query string, and the request gets no form parameters.
            return bindUrl(String.format("resume/school/practice/del/?id=%s", practice.getId()), AppUtils.getCurrentClassName(), true);
        }

        @Override
        public void onResponse(String data) {
            ReturnObject returnObject = gson.fromJson(data, ReturnObject.class);
            if (returnObject != null) {
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    Intent intent = new Intent();
                    // Delete returns result code 1 with no "result" extra.
                    setResult(1, intent);
                    finish();
                } else {
                    longToast(returnObject.getError_description());
                }
            }
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
        }

        @Override
        public void netConnection() {
            linearDeletePractice.setEnabled(true);
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable String data, Call call, @Nullable Response response, @Nullable Exception e) {
            linearDeletePractice.setEnabled(true);
        }
    };


    /**
     * One TimePickerView is shared by the start and end pickers. Each call resets its range,
     * initial time and listener, so the listener set most recently decides which field the next
     * selection updates.
     */
    private void initSDateOptions() {

        if (sTimePickerView == null) {
            sTimePickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH);
        }

        Calendar calendar = Calendar.getInstance();

        // Years run from forty years before the current year up to the current year, so a current
        // year Y allows Y-40 through Y.
        sTimePickerView.setRange(calendar.get(Calendar.YEAR) - 40, calendar.get(Calendar.YEAR));
        sTimePickerView.setTime(startDate);
        //循环滚动
        sTimePickerView.setCyclic(false);
        sTimePickerView.setCancelable(true);
//时间选择后回调
        sTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

        @Override
        public void onTimeSelect(Date date) {

            startDate = date;
            tvResumePracticeStartDate.setText(TimeUtils.getTimeYM(date));
            // Keeps the sent value in yyyyMM form; for example, any day in March yields six
            // characters ending in "03".
            startTime = new SimpleDateFormat("yyyyMM").format(date);
        }
    });

        sTimePickerView.show();
}


    /**
     * Mirrors initSDateOptions, but seeds the picker from endDate and writes the selection into
     * the end label, endDate and endTime.
     */
    private void initEDateOptions() {

        if (sTimePickerView == null) {
            sTimePickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH);
        }

        Calendar calendar = Calendar.getInstance();
        sTimePickerView.setRange(calendar.get(Calendar.YEAR) - 40, calendar.get(Calendar.YEAR));
        sTimePickerView.setTime(endDate);
        //循环滚动
        sTimePickerView.setCyclic(false);
        sTimePickerView.setCancelable(true);
//时间选择后回调
sTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

        @Override
        public void onTimeSelect(Date date) {
            endDate = date;
            tvResumePracticeEndDate.setText(TimeUtils.getTimeYM(date));
            endTime = new SimpleDateFormat("yyyyMM").format(date);
        }
    });

        sTimePickerView.show();
}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_resume_practice_start_date:
                initSDateOptions();
                break;
            case R.id.tv_resume_practice_end_date:
                initEDateOptions();
                break;
            case R.id.linear_delete_practice:
                // Button 1 confirms and button 0 cancels. On confirm, the delete row is disabled
                // until the delete callbacks' onAfter or netConnection re-enables it.
                popupWarnDialog("删除", "删除此社会实践将无法恢复，\n确认删除吗？", "", new PopupMuiltDialog.PopupClickListener() {
                    @Override
                    public void onClick(int button) {
                        switch (button) {
                            case 1:
                                linearDeletePractice.setEnabled(false);
                                deleteStringPresenter.getData();
                                break;
                            case 0:
                                break;
                        }
                    }
                });
                break;
            case R.id.tv_save:
                // isEmpty must run first because it fills practiceName and practiceRemark, which
                // getParams reads.
                if (!isEmpty()) {
                    tvSave.setEnabled(false);
                    // tag 1 means creating a new entry
                    if (createOrUpdate == 1) {
                        createPracticePresenter.getData();
                    } else {
                        updatePracticePresenter.getData();
                    }
                }

                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true without inflating anything displays an empty options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when a required value is missing. Start date, end date, name and remark are
     * checked in that order, and only the first missing one is toasted. The dates are checked by
     * their visible labels, not by startTime or endTime, so a default time held only in a field
     * does not count until a label shows it.
     */
    private boolean isEmpty() {
        boolean flag = false;
        practiceName = etResumePracticeRole.getText().toString().trim();
        practiceRemark = etResumePracticeRemark.getText().toString().trim();
        String startDateStr = tvResumePracticeStartDate.getText().toString().trim();
        String endDateStr = tvResumePracticeEndDate.getText().toString().trim();
        if (StringUtils.isBlank(startDateStr)) {
            flag = true;
            longToast("开始时间不能为空");
        } else if (StringUtils.isBlank(endDateStr)) {
            flag = true;
            longToast("结束时间不能为空");
        } else if (StringUtils.isBlank(practiceName)) {
            flag = true;
            longToast("名称不能为空");
        } else if (StringUtils.isBlank(practiceRemark)) {
            flag = true;
            longToast("描述不能为空");
        }
        return flag;
    }

    /**
     * Shared by the create and update requests. Name and remark come from the last isEmpty run,
     * and the dates come from initData or the pickers.
     */
    private void getParams(HttpParams params) {
        params.put("sdate", startTime);
        params.put("edate", endTime);
        params.put("name", practiceName);
        params.put("remark", practiceRemark);
    }

}
