/*
 * Adds, updates or deletes one school job of a resume on a form borrowed from the exchange-edit
 * layout. That layout's major picker serves as the role picker and its remark box holds the job
 * description. In mode 2 the form is filled from the passed JobsEntity. The pickers write
 * startTime, endTime and roleId; isEmpty captures the remark; getParams copies all four into the
 * create or update request, so isEmpty must run before any save.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.finance.bird.Constant;
import com.finance.bird.R;
import com.finance.bird.entity.ResumeDetail;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.presenter.DeleteStringSubPresenter;
import com.finance.bird.presenter.PostStringSubPresenter;
import com.finance.bird.presenter.PutStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.utils.TimeUtils;
import com.finance.bird.ui.views.pop.PopupMuiltDialog;
import com.finance.bird.view.SubIStringView;
import com.wu.utils.okhttp.model.HttpParams;
import com.wu.utils.okhttp.request.BaseRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 创建修改删除校内职务 (JobsEntity: sdate, edate, role, remark). Bundle "resumeId" and "tag" (1 添加,
 * 2 修改 with the entry under "content"). It reuses the education-edit layout as
 * ResumeEduOthersActivity does, hiding the country, school and major rows; every success returns
 * result code 1.
 */
public class ResumeJobEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * tvResumeJobRole is the layout's major field, relabelled as the role picker.
     */
    private TextView tvResumeJobStime, tvResumeJobEtime, tvResumeJobRole;
    private EditText etResumeJobRemark;
    private LinearLayout linearDeleteJob;
    private TimePickerView sTimePickerView;
    private OptionsPickerView pvOptionsRoles;
    private ArrayList<String> roles = new ArrayList<>();
    /**
     * remark is set by isEmpty and read by getParams.
     */
    private String startTime, endTime, remark;
    private Date startDate, endDate;
    /**
     * roleId indexes roles and is what gets sent as role.
     */
    private int resumeId, createOrUpdate, roleId;
    /**
     * It is set only in mode 2; the update and delete requests read its id.
     */
    private ResumeDetail.RjpEntity.JobsEntity job;

    private PostStringSubPresenter createJobPresenter;
    private PutStringSubPresenter updateJobPresenter;
    private DeleteStringSubPresenter deleteJobPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_edu_change_edit_layout);
        setToolBarMode(BACK, "编辑校内职务");
        createJobPresenter = new PostStringSubPresenter(mContext, createJobIStringView);
        updateJobPresenter = new PutStringSubPresenter(mContext, updateJobIStringView);
        deleteJobPresenter = new DeleteStringSubPresenter(mContext, deleteJobIStringView);
        assignViews();
        initData();
    }

    private void assignViews() {
        // These hide the rows a job does not use; the remaining view ids keep the exchange
        // layout's names.
        findViewById(R.id.linear_country).setVisibility(View.GONE);
        findViewById(R.id.linear_major).setVisibility(View.GONE);
        findViewById(R.id.et_resume_edu_change_school).setVisibility(View.GONE);
        tvResumeJobStime = (TextView) findViewById(R.id.tv_resume_edu_change_stime);
        tvResumeJobEtime = (TextView) findViewById(R.id.tv_resume_edu_change_etime);
        tvResumeJobRole = (TextView) findViewById(R.id.tv_resume_edu_change_major);
        etResumeJobRemark = (EditText) findViewById(R.id.et_resume_change_remark);
        linearDeleteJob = (LinearLayout) findViewById(R.id.linear_delete_change);
        ((TextView) findViewById(R.id.tv_delete)).setText("删除此校内职务");
        tvResumeJobRole.setHint("职务");
        etResumeJobRemark.setHint("职务描述");

        tvResumeJobStime.setOnClickListener(this);
        tvResumeJobEtime.setOnClickListener(this);
        tvResumeJobRole.setOnClickListener(this);
        linearDeleteJob.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvSave.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // roles must be filled before mode 2 indexes it with the stored role.
        roles.addAll(Constant.getRoles());
        // The pickers open at the current month by default; in mode 1 the labels stay blank, so a
        // date must still be picked.
        startTime = TimeUtils.getSysTimeYM();
        endTime = TimeUtils.getSysTimeYM();
        startDate = TimeUtils.getTimeYM(startTime);
        endDate = TimeUtils.getTimeYM(endTime);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        resumeId = bundle.getInt("resumeId");
        createOrUpdate = bundle.getInt("tag");
        if (createOrUpdate == 2) {
            job = (ResumeDetail.RjpEntity.JobsEntity) bundle.getSerializable("content");
            roleId = job.getRole();
            // The stored role is used directly as an index, so it must fall within roles.
            tvResumeJobRole.setText(roles.get(roleId));
            // As in the sibling editors: only a six-digit yyyyMM is shown; another end date shows
            // "至今" and is sent back unchanged unless a new one is picked.
            startTime = job.getSdate() + "";
            if (startTime.length() == 6) {
                tvResumeJobStime.setText(TimeUtils.getTimeYM(job.getSdate()));
                startDate = TimeUtils.getTimeYM(startTime);
            }
            endTime = job.getEdate() + "";
            if (endTime.length() == 6) {
                tvResumeJobEtime.setText(TimeUtils.getTimeYM(job.getEdate()));
                endDate = TimeUtils.getTimeYM(endTime);
            } else {
                tvResumeJobEtime.setText("至今");
            }
            // The stored remark is trimmed before it is shown.
            etResumeJobRemark.setText(job.getRemark().trim());
        } else {
            // There is nothing to delete before the entry exists.
            linearDeleteJob.setVisibility(View.GONE);
        }
    }

    /**
     * One picker for both dates; the start runs up to this year, the end up to eight years on.
     */
    private void initDateOptions(final boolean isStart) {
        if (sTimePickerView == null)
            sTimePickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH);
        Calendar calendar = Calendar.getInstance();
        sTimePickerView.setRange(calendar.get(Calendar.YEAR) - 40, calendar.get(Calendar.YEAR) + (isStart ? 0 : 8));
        sTimePickerView.setTime(isStart ? startDate : endDate);
        sTimePickerView.setCyclic(false);
        sTimePickerView.setCancelable(true);
        sTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // This gives the six-digit form that initData checks for when a job is edited
                // again.
                String time = new SimpleDateFormat("yyyyMM").format(date);
                if (isStart) {
                    startDate = date;
                    startTime = time;
                    tvResumeJobStime.setText(TimeUtils.getTimeYM(date));
                } else {
                    endDate = date;
                    endTime = time;
                    tvResumeJobEtime.setText(TimeUtils.getTimeYM(date));
                }
            }
        });
        sTimePickerView.show();
    }

    private void initRoleOptions() {
        if (pvOptionsRoles == null)
            pvOptionsRoles = new OptionsPickerView<>(mContext);
        pvOptionsRoles.setPicker(roles);
        // This preselects the current role; in mode 1 that is index 0.
        pvOptionsRoles.setSelectOptions(roleId);
        pvOptionsRoles.setCyclic(false);
        pvOptionsRoles.setTitle("职务");
        pvOptionsRoles.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                tvResumeJobRole.setText(roles.get(options1));
                // The picked index is stored as the role to send.
                roleId = options1;
            }
        });
        pvOptionsRoles.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_resume_edu_change_stime:
                initDateOptions(true);
                break;
            case R.id.tv_resume_edu_change_etime:
                initDateOptions(false);
                break;
            case R.id.tv_resume_edu_change_major:
                initRoleOptions();
                break;
            case R.id.linear_delete_change:
                popupWarnDialog("删除", "删除此校内职务将无法恢复，\n确认删除吗？", "", new PopupMuiltDialog.PopupClickListener() {
                    @Override
                    public void onClick(int button) {
                        if (button == PopupMuiltDialog.OK) {
                            // The row stays disabled until netConnection, so a second tap cannot
                            // resend the delete.
                            linearDeleteJob.setEnabled(false);
                            deleteJobPresenter.getData();
                        }
                    }
                });
                break;
            case R.id.tv_save:
                // isEmpty must run before either request, because it sets remark.
                if (!isEmpty()) {
                    tvSave.setEnabled(false);
                    // Mode 1 creates the job under the resume; any other mode updates it by id.
                    if (createOrUpdate == 1) {
                        createJobPresenter.getData();
                    } else {
                        updateJobPresenter.getData();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toasts the first blank field (start, end, role, remark) and returns true; keeps the remark
     * for getParams.
     */
    private boolean isEmpty() {
        // The remark is trimmed once here, so the blank check and the sent value agree.
        remark = etResumeJobRemark.getText().toString().trim();
        if (StringUtils.isBlank(tvResumeJobStime.getText().toString())) {
            longToast("起始时间不能为空");
        } else if (StringUtils.isBlank(tvResumeJobEtime.getText().toString())) {
            longToast("截止时间不能为空");
        } else if (StringUtils.isBlank(tvResumeJobRole.getText().toString())) {
            longToast("职务不能为空");
        } else if (StringUtils.isBlank(remark)) {
            longToast("职务描述不能为空");
        } else {
            return false;
        }
        return true;
    }

    /**
     * The dates go as yyyyMM strings and the role as its index.
     */
    private void getParams(HttpParams params) {
        params.put("sdate", startTime);
        params.put("edate", endTime);
        params.put("role", "" + roleId);
        params.put("remark", remark);
    }

    /**
     * The three requests share their handling: success returns result code 1 and closes, any
     * other answer is toasted; the save and delete buttons come back after every outcome.
     */
    private abstract class JobIStringView implements SubIStringView {
        @Override
        public void onResponse(String response) {
            // Gson returns null for an empty body, and then the screen stays open; onAfter still
            // re-enables the buttons.
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            if (returnObject != null) {
                // Only an error_code of "success" closes the screen; on failure the editor stays
                // open with the form intact.
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    setResult(1, new Intent());
                    finish();
                } else {
                    longToast(returnObject.getError_description());
                }
            }
        }

        @Override
        public void onBefore(BaseRequest request) {
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            // This runs after every outcome, so the buttons come back.
            netConnection();
        }

        @Override
        public void netConnection() {
            tvSave.setEnabled(true);
            linearDeleteJob.setEnabled(true);
        }
    }

    private SubIStringView createJobIStringView = new JobIStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/school/job/create", AppUtils.getCurrentClassName(), true);
            // Create ties the job to the resume, while update and delete address the job by its
            // own id.
            requestUrl.getParams().put("resume_id", resumeId + "");
            getParams(requestUrl.getParams());
            return requestUrl;
        }
    };

    private SubIStringView updateJobIStringView = new JobIStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/school/job/update", AppUtils.getCurrentClassName(), true);
            requestUrl.getParams().put("id", String.valueOf(job.getId()));
            getParams(requestUrl.getParams());
            return requestUrl;
        }
    };

    private SubIStringView deleteJobIStringView = new JobIStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            // Delete passes the id in the query string rather than in the params.
            return bindUrl(String.format("resume/school/job/del/?id=%s", job.getId()), AppUtils.getCurrentClassName(), true);
        }
    };
}
