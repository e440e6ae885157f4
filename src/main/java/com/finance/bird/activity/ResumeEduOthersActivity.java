/*
 * Edits one project entry (name, start and end month, role, remark) under a resume education
 * record, and creates, updates or deletes it on the server. initData reads the launch bundle and
 * picks create mode (tag 1, delete row hidden) or update mode (tag 2, fields filled from a
 * serialized entity). The pickers and text fields feed the shared fields startTime, endTime,
 * roleId, otherName and remark. On save, isEmpty validates and refreshes those fields, then the
 * create or update presenter sends a request whose getRequestUrl copies them in through getParams.
 * A success response sets result code 1 and closes the screen.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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
import com.finance.bird.ui.MaxLengthWatcher;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.InputMethodUtils;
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

public class ResumeEduOthersActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout linearCountry, linearMajor, linearDeleteChange;
    private TextView tvResumeEduChangeCountry, tvResumeEduChangeStime, tvResumeEduChangeEtime, tvResumeEduChangeMajor,
            tvDelete;
    private EditText etResumeEduChangeSchool, etResumeChangeRemark;
    private OptionsPickerView pvOptionsRoles;
    private TimePickerView sTimePickerView;
    private ArrayList<String> roles = new ArrayList<>();
    /**
     * startTime and endTime are the values sent as sdate and edate. The pickers write them as six
     * digits, year then month. initData first sets them from TimeUtils.getSysTimeYM, and in update
     * mode from the entity's numbers.
     */
    private String startTime, endTime, remark, otherName, roleName;
    private Date startDate, endDate;
    /**
     * roleId is both the index into roles and the role value sent to the server. isChange only
     * decides whether leaving through back sets result code 1. eduId is the parent record id, and
     * only the create request sends it.
     */
    private int roleId, isChange = 0, createOrUpdate, eduId;
    /**
     * Set only in update mode. The update and delete requests read its id, so they depend on
     * createOrUpdate being 2. In create mode the delete row is hidden, which keeps the delete path
     * from running.
     */
    private ResumeDetail.EdusEntity.OthersEntity othersEntity;

    private PostStringSubPresenter createStringPresenter;//创建专业研究项目
    private PutStringSubPresenter updateStringPresenter;//更新专业研究项目
    private DeleteStringSubPresenter deleteStringPresenter;//删除专业研究项目
    /**
     * Create-request callbacks. onAfter and netConnection re-enable the save button that onClick
     * disabled before calling getData, so a second tap cannot send a duplicate request while one
     * is pending.
     */
    private SubIStringView createEduOthersIStringView = new SubIStringView() {
        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            tvSave.setEnabled(true);
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void netConnection() {
            tvSave.setEnabled(true);
        }

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/edu/ex/create", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            // edu_id links the new entry to its parent education record. The int is turned into a
            // string by concatenation.
            params.put("edu_id", eduId + "");
            getParams(params);
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            // When the parse yields null, nothing happens: no toast, and the screen stays open.
            // Only an error_code equal to "success" closes it, with result code 1 returned to the
            // launching screen.
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            if (returnObject != null) {
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                } else {
                    longToast(returnObject.getError_description());
                }
            }
        }
    };//创建模块
    /**
     * Mirrors the create callbacks. The only difference is that the request names the existing
     * entry by its id instead of sending the parent edu_id.
     */
    private SubIStringView updateEduOthersIStringView = new SubIStringView() {
        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            tvSave.setEnabled(true);
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void netConnection() {
            tvSave.setEnabled(true);
        }

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/edu/ex/update", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            params.put("id", String.valueOf(othersEntity.getId()));
            getParams(params);
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            if (returnObject != null) {
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                } else {
                    longToast(returnObject.getError_description());
                }
            }
        }
    };//更新模块
    /**
     * Delete callbacks re-enable the delete row rather than the save button, because the delete
     * confirmation disabled that row.
     */
    private SubIStringView deleteOthersIStringView = new SubIStringView() {
        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            linearDeleteChange.setEnabled(true);
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void netConnection() {
            linearDeleteChange.setEnabled(true);
        }

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/edu/ex/del", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            // The delete request carries only the entry id. getParams is not called, so no form
            // fields are sent.
            params.put("id", String.valueOf(othersEntity.getId()));
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            if (returnObject != null) {
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                } else {
                    longToast(returnObject.getError_description());
                }
            }
        }
    };//删除模块

    /**
     * Copies the five shared form fields into a request. otherName and remark are only current
     * after isEmpty has run. startTime, endTime and roleId come from initData or from the pickers.
     * roleId goes out as text, so index 2 is sent as "2".
     */
    private void getParams(HttpParams params) {
        params.put("name", otherName);
        params.put("sdate", startTime);
        params.put("edate", endTime);
        params.put("role", "" + roleId);
        params.put("remark", remark);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_edu_change_edit_layout);
        setToolBarMode(BACK, "编辑专业研究项目");
        // Each presenter is given the callback object for its operation. onClick later calls
        // getData on the matching presenter.
        createStringPresenter = new PostStringSubPresenter(mContext, createEduOthersIStringView);
        updateStringPresenter = new PutStringSubPresenter(mContext, updateEduOthersIStringView);
        deleteStringPresenter = new DeleteStringSubPresenter(mContext, deleteOthersIStringView);
        assignViews();
        initData();
    }

    private void assignViews() {
        linearCountry = (LinearLayout) findViewById(R.id.linear_country);
        linearMajor = (LinearLayout) findViewById(R.id.linear_major);
        tvResumeEduChangeCountry = (TextView) findViewById(R.id.tv_resume_edu_change_country);
        etResumeEduChangeSchool = (EditText) findViewById(R.id.et_resume_edu_change_school);
        tvResumeEduChangeStime = (TextView) findViewById(R.id.tv_resume_edu_change_stime);
        tvResumeEduChangeEtime = (TextView) findViewById(R.id.tv_resume_edu_change_etime);
        tvResumeEduChangeMajor = (TextView) findViewById(R.id.tv_resume_edu_change_major);
        etResumeChangeRemark = (EditText) findViewById(R.id.et_resume_change_remark);
        linearDeleteChange = (LinearLayout) findViewById(R.id.linear_delete_change);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvDelete.setText("删除此专业研究项目");

        // Reuses a shared edit layout. It hides the country and major rows and relabels the school
        // and major fields as project name and role.
        linearCountry.setVisibility(View.GONE);
        linearMajor.setVisibility(View.GONE);
        etResumeEduChangeSchool.setHint("项目名称");
        tvResumeEduChangeMajor.setHint("角色");

        tvResumeEduChangeStime.setOnClickListener(this);
        tvResumeEduChangeEtime.setOnClickListener(this);
        tvResumeEduChangeMajor.setOnClickListener(this);
        linearDeleteChange.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvSave.setVisibility(View.VISIBLE);
        // Toolbar back sets result code 1 only when the incoming dict flag was 1. Otherwise the
        // screen closes with no result set.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChange == 1) {
                    Intent intent = new Intent();
                    setResult(1, intent);
                }
                finish();
            }
        });
        // Attaches a MaxLengthWatcher to the project name with a limit of 18 and the field label
        // for its messages.
        etResumeEduChangeSchool.addTextChangedListener(new MaxLengthWatcher(mContext, 18, "项目名称", etResumeEduChangeSchool));
    }

    private void initData() {
        // The order of roles matters: positions in this list are the role ids stored on the server
        // and preselected in the picker.
        roles.addAll(Constant.getRoles());
        //时间初始化
        startTime = TimeUtils.getSysTimeYM();
        endTime = TimeUtils.getSysTimeYM();
        startDate = TimeUtils.getTimeYM(startTime);
        endDate = TimeUtils.getTimeYM(endTime);
        // The launching intent must carry a "bundle" extra. Without it, getBundleExtra returns
        // null and the following getInt throws a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        eduId = bundle.getInt("id");
        createOrUpdate = bundle.getInt("tag");//不存在为1 存在为2
        isChange = bundle.getInt("dict");//0代表未编辑，1代表已编辑
        if (createOrUpdate == 2) {
            othersEntity = (ResumeDetail.EdusEntity.OthersEntity) bundle.getSerializable("content");
            roleId = othersEntity.getRole();
            // The stored role must be a valid index into roles, or get throws
            // IndexOutOfBoundsException.
            tvResumeEduChangeMajor.setText(roles.get(roleId));
            startTime = othersEntity.getSdate() + "";
            // Only a six-digit value, year then month, is shown and parsed into startDate. Any
            // other length leaves the text blank, so isEmpty will demand a start time, and the
            // picker opens on the current month.
            if (startTime.length() == 6) {
                tvResumeEduChangeStime.setText(TimeUtils.getTimeYM(othersEntity.getSdate()));
                startDate = TimeUtils.getTimeYM(startTime);
            }
            endTime = othersEntity.getEdate() + "";
            if (endTime.length() == 6) {
                tvResumeEduChangeEtime.setText(TimeUtils.getTimeYM(othersEntity.getEdate()));
                endDate = TimeUtils.getTimeYM(endTime);
            } else {
                tvResumeEduChangeEtime.setText("至今");
            }
            etResumeEduChangeSchool.setText(othersEntity.getName().trim());
            etResumeChangeRemark.setText(othersEntity.getRemark().trim());
        } else {
            // Create mode has nothing to delete, so the delete row is removed from view.
            linearDeleteChange.setVisibility(View.GONE);
        }
    }

    /**
     * One TimePickerView instance serves both start and end. Each call resets its range, initial
     * time and listener, so a selection writes to whichever field opened it last. For a current
     * year Y, the start range is Y-40 through Y.
     */
    private void initSDateOptions() {
        if (sTimePickerView == null)
            sTimePickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH);
        Calendar calendar = Calendar.getInstance();
        sTimePickerView.setRange(calendar.get(Calendar.YEAR) - 40, calendar.get(Calendar.YEAR));
        sTimePickerView.setTime(startDate);
        sTimePickerView.setCyclic(false);
        sTimePickerView.setCancelable(true);
        sTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                startDate = date;
                tvResumeEduChangeStime.setText(TimeUtils.getTimeYM(date));
                // Produces six digits, four for the year and two for the month. This is the length
                // initData checks when it reloads an entry.
                startTime = new SimpleDateFormat("yyyyMM").format(date);
            }
        });
        sTimePickerView.show();
    }

    private void initEDateOptions() {
        if (sTimePickerView == null)
            sTimePickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH);
        Calendar calendar = Calendar.getInstance();
        // The end range runs eight years past the current year, so a project end can lie in the
        // future. With year Y it is Y-40 through Y+8.
        sTimePickerView.setRange(calendar.get(Calendar.YEAR) - 40, calendar.get(Calendar.YEAR) + 8);
        sTimePickerView.setTime(endDate);
        sTimePickerView.setCyclic(false);
        sTimePickerView.setCancelable(true);
        sTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                endDate = date;
                tvResumeEduChangeEtime.setText(TimeUtils.getTimeYM(date));
                endTime = new SimpleDateFormat("yyyyMM").format(date);
            }
        });
        sTimePickerView.show();
    }

    /**
     * The options picker is created once and reused. setSelectOptions(roleId) opens it on the
     * current role, and a selection updates the text, roleId and roleName together.
     */
    private void initRoleOptions() {
        if (pvOptionsRoles == null)
            pvOptionsRoles = new OptionsPickerView<>(mContext);
        pvOptionsRoles.setPicker(roles);
        pvOptionsRoles.setSelectOptions(roleId);
        pvOptionsRoles.setCyclic(false);
        pvOptionsRoles.setTitle("角色");
        pvOptionsRoles.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                tvResumeEduChangeMajor.setText(roles.get(options1));
                roleId = options1;
                roleName = roles.get(options1);
            }
        });
        pvOptionsRoles.show();
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before any picker or dialog opens, so it does not cover them.
        InputMethodUtils.forceHideInputMethod(mContext, mToolbar);
        switch (v.getId()) {
            case R.id.tv_resume_edu_change_stime:
                initSDateOptions();
                break;
            case R.id.tv_resume_edu_change_etime:
                initEDateOptions();
                break;
            case R.id.tv_resume_edu_change_major:
                initRoleOptions();
                break;
            case R.id.linear_delete_change:
                popupWarnDialog("删除", "删除此研究项目将无法恢复，\n确认删除吗？", "", new PopupMuiltDialog.PopupClickListener() {
                    @Override
                    public void onClick(int button) {
                        // Only OK confirms. The delete row stays disabled until the request
                        // finishes.
                        if (button == PopupMuiltDialog.OK) {
                            linearDeleteChange.setEnabled(false);
                            deleteStringPresenter.getData();
                        }
                    }
                });
                break;
            case R.id.tv_save:
                // isEmpty shows its own toast for the first missing field. Save goes ahead only
                // when it returns false. createOrUpdate 1 sends a create, and any other value
                // sends an update.
                if (!isEmpty()) {
                    tvSave.setEnabled(false);
                    if (createOrUpdate == 1) {
                        createStringPresenter.getData();
                    } else {
                        updateStringPresenter.getData();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Despite its name, this also reads otherName, roleName and remark from the views, and
     * getParams relies on those values. Checks run in the order name, start, end, role, and only
     * the first failure is reported. Remark is optional. An end text of "至今" counts as filled.
     */
    private boolean isEmpty() {
        boolean isEmpty = false;
        otherName = etResumeEduChangeSchool.getText().toString().trim();
        String stime = tvResumeEduChangeStime.getText().toString().trim();
        String etime = tvResumeEduChangeEtime.getText().toString().trim();
        roleName = tvResumeEduChangeMajor.getText().toString().trim();
        remark = etResumeChangeRemark.getText().toString().trim();

        if (StringUtils.isBlank(otherName)) {
            longToast("项目名称不能为空");
            isEmpty = true;
        } else if (StringUtils.isBlank(stime)) {
            longToast("起始时间不能为空");
            isEmpty = true;
        } else if (StringUtils.isBlank(etime)) {
            longToast("截止时间不能为空");
            isEmpty = true;
        } else if (StringUtils.isBlank(roleName)) {
            longToast("角色不能为空");
            isEmpty = true;
        }
        return isEmpty;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The hardware back key follows the same rule as the toolbar: result code 1 only when the dict
     * flag was 1. The event is still passed to the superclass after finish().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChange == 1) {
                Intent intent = new Intent();
                setResult(1, intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
