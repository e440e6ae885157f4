/*
 * Edits one education entry of a resume. In add mode it posts a new entry; in edit mode it fills
 * the form from the passed EdusEntity, updates or deletes it, and lists its exchanges and research
 * projects. The form state lives in fields that the pickers write and getParams reads at send
 * time: startTime and endTime as yyyyMM strings, and degreeId as an index into the degree list.
 * When the project editor returns data, isChange is set and the resume's education list is
 * reloaded to refresh this entry's sublists. Leaving through the toolbar arrow or the back key
 * goes through result().
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.finance.bird.Constant;
import com.finance.bird.R;
import com.finance.bird.adapter.ResumeEduChangeAdapter;
import com.finance.bird.adapter.ResumeEduOtherAdapter;
import com.finance.bird.entity.ResumeDetail;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.listener.OnClickListener;
import com.finance.bird.presenter.DeleteStringSubPresenter;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.presenter.PostStringSubPresenter;
import com.finance.bird.presenter.PutStringSubPresenter;
import com.finance.bird.ui.MaxLengthWatcher;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.utils.TimeUtils;
import com.finance.bird.ui.views.SListView;
import com.finance.bird.ui.views.pop.PopupMuiltDialog;
import com.finance.bird.view.IStringView;
import com.finance.bird.view.SubIStringView;
import com.google.gson.reflect.TypeToken;
import com.wu.utils.okhttp.model.HttpParams;
import com.wu.utils.okhttp.request.BaseRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 添加、修改或删除一条教育经历. Bundle "resumeId" and "tag" (1 添加, 2 编辑 with the EdusEntity under
 * "content"). When editing it lists the entry's exchanges and its research projects; a project opens
 * ResumeEduOthersActivity, and the projects are reloaded when it returns. Result code 1 after any
 * change.
 */
public class ResumeEduEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This is the request code for the project editor; onActivityResult reloads only for this
     * code.
     */
    public final static int RESUME_EDU_OTHERS_REQUEST = 104;

    private EditText etResumeEduSchool, etResumeEduFaculty, etResumeEduMajorCategory, etResumeEduMajor,
            etResumeEduBp, etResumeEduRank;
    private TextView tvResumeEduStime, tvResumeEduEtime, tvResumeEduDegree;
    private LinearLayout linearResumeEduExchange, linearResumeEduOthers, linearDeleteEdu;
    private ResumeEduOtherAdapter eduOtherAdapter;
    /**
     * The backing lists are created once and only refilled, because the adapters hold these same
     * instances.
     */
    private List<ResumeDetail.EdusEntity.ExchangesEntity> exchangesEntities = new ArrayList<>();
    private List<ResumeDetail.EdusEntity.OthersEntity> othersEntities = new ArrayList<>();
    private TimePickerView sTimePickerView;
    private OptionsPickerView pvOptionsDegree;
    private ArrayList<String> degrees = new ArrayList<>();
    /**
     * startTime and endTime are sent as sdate and edate; startDate and endDate hold the matching
     * months for the picker's initial position.
     */
    private String startTime, endTime;
    private Date startDate, endDate;
    /**
     * createOrUpdate is the bundle tag (1 or 2), and degreeId indexes degrees and is sent as the
     * degree.
     */
    private int resumeId, createOrUpdate, degreeId;
    /**
     * This is set after a successful request or a data-carrying return from the project editor,
     * and decides whether result() reports a change.
     */
    private boolean isChange = false;
    /**
     * It is set only in edit mode; the update, delete, reload and project-editor paths all read
     * its id.
     */
    private ResumeDetail.EdusEntity edu;

    private PostStringSubPresenter createEduPresenter;
    private PutStringSubPresenter updateEduPresenter;
    private DeleteStringSubPresenter deleteEduPresenter;
    private GetStringPresenter listEduPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_edu_edit_layout);
        setToolBarMode(BACK, "编辑教育经历");
        // The IStringView fields are initialized with the instance, so they already exist when
        // these constructors receive them.
        createEduPresenter = new PostStringSubPresenter(mContext, createEduIStringView);
        updateEduPresenter = new PutStringSubPresenter(mContext, updateEduIStringView);
        deleteEduPresenter = new DeleteStringSubPresenter(mContext, deleteEduIStringView);
        listEduPresenter = new GetStringPresenter(mContext, listEduIStringView);
        // Views must be bound before initData, which writes into them.
        assignViews();
        initData();
    }

    private void assignViews() {
        etResumeEduSchool = (EditText) findViewById(R.id.et_resume_edu_school);
        tvResumeEduStime = (TextView) findViewById(R.id.tv_resume_edu_stime);
        tvResumeEduEtime = (TextView) findViewById(R.id.tv_resume_edu_etime);
        tvResumeEduDegree = (TextView) findViewById(R.id.tv_resume_edu_degree);
        etResumeEduFaculty = (EditText) findViewById(R.id.et_resume_edu_faculty);
        etResumeEduMajorCategory = (EditText) findViewById(R.id.et_resume_edu_major_category);
        etResumeEduMajor = (EditText) findViewById(R.id.et_resume_edu_major);
        etResumeEduBp = (EditText) findViewById(R.id.et_resume_edu_bp);
        etResumeEduRank = (EditText) findViewById(R.id.et_resume_edu_rank);
        linearResumeEduExchange = (LinearLayout) findViewById(R.id.linear_resume_edu_exchange);
        linearResumeEduOthers = (LinearLayout) findViewById(R.id.linear_resume_edu_others);
        linearDeleteEdu = (LinearLayout) findViewById(R.id.linear_delete_edu);

        // Exchanges are shown only (flag 1); projects are editable (flag 0) through their editor.
        ((SListView) findViewById(R.id.list_view_edu_exchange)).setAdapter(
                new ResumeEduChangeAdapter(mContext, exchangesEntities, 1));
        eduOtherAdapter = new ResumeEduOtherAdapter(mContext, othersEntities, 0);
        ((SListView) findViewById(R.id.list_view_edu_others)).setAdapter(eduOtherAdapter);
        // Tapping a project opens its editor in edit mode (tag 2) with that entry.
        eduOtherAdapter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(int position) {
                startOthers(2, othersEntities.get(position));
            }
        });

        tvResumeEduStime.setOnClickListener(this);
        tvResumeEduEtime.setOnClickListener(this);
        tvResumeEduDegree.setOnClickListener(this);
        findViewById(R.id.tv_resume_add_others).setOnClickListener(this);
        linearDeleteEdu.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvSave.setVisibility(View.VISIBLE);
        // The toolbar arrow goes through result(), so a change made here or in the project editor
        // is reported to the caller.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result();
            }
        });
        // The school name is capped at 18 characters; the label is passed for the watcher's
        // message.
        etResumeEduSchool.addTextChangedListener(new MaxLengthWatcher(mContext, 18, "学校名称", etResumeEduSchool));
    }

    private void initData() {
        // degrees must be filled before edit mode indexes it with the entry's degree.
        degrees.addAll(Constant.getDegree());
        // Both months default to the current one. In add mode the date labels stay blank, so
        // isEmpty still demands a pick, and these values only place the picker.
        startTime = TimeUtils.getSysTimeYM();
        endTime = TimeUtils.getSysTimeYM();
        startDate = TimeUtils.getTimeYM(startTime);
        endDate = TimeUtils.getTimeYM(endTime);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        resumeId = bundle.getInt("resumeId");
        createOrUpdate = bundle.getInt("tag");// 1 表示添加  2 表示编辑
        if (createOrUpdate == 2) {
            edu = (ResumeDetail.EdusEntity) bundle.getSerializable("content");
            etResumeEduSchool.setText(edu.getSchool_name());
            etResumeEduFaculty.setText(edu.getFaculty());
            etResumeEduMajorCategory.setText(edu.getMajor_category_name());
            etResumeEduMajor.setText(edu.getMajor());
            degreeId = edu.getDegree();
            // The stored degree is used directly as a list index, so it must lie within the degree
            // list.
            tvResumeEduDegree.setText(degrees.get(degreeId));
            if (edu.getBp() > 0) etResumeEduBp.setText(String.valueOf(edu.getBp()));
            if (edu.getRank() > 0) etResumeEduRank.setText(String.valueOf(edu.getRank()));
            // Dates as in the other section editors: a non-six-digit end date shows "至今".
            startTime = edu.getSdate() + "";
            // A start value that is not six digits leaves the label blank and startDate at the
            // current month, while startTime keeps the stored string until a new month is picked.
            if (startTime.length() == 6) {
                tvResumeEduStime.setText(TimeUtils.getTimeYM(edu.getSdate()));
                startDate = TimeUtils.getTimeYM(startTime);
            }
            // endTime keeps the stored value whatever its length, so an open end is sent back as
            // it was unless a new month is picked.
            endTime = edu.getEdate() + "";
            if (endTime.length() == 6) {
                tvResumeEduEtime.setText(TimeUtils.getTimeYM(edu.getEdate()));
                endDate = TimeUtils.getTimeYM(endTime);
            } else {
                tvResumeEduEtime.setText("至今");
            }
            setSubLists(edu);
        } else {
            // A new entry has no id yet, so it has no exchanges or projects to show.
            linearResumeEduExchange.setVisibility(View.GONE);
            linearResumeEduOthers.setVisibility(View.GONE);
            linearDeleteEdu.setVisibility(View.GONE);
        }
    }

    /**
     * Both lists are refilled in place from the entry. The exchanges block is hidden when it is
     * empty, while the projects block stays visible so new projects can be added.
     */
    private void setSubLists(ResumeDetail.EdusEntity entity) {
        exchangesEntities.clear();
        exchangesEntities.addAll(entity.getExchanges());
        linearResumeEduExchange.setVisibility(exchangesEntities.size() > 0 ? View.VISIBLE : View.GONE);
        othersEntities.clear();
        othersEntities.addAll(entity.getOthers());
        eduOtherAdapter.notifyDataSetChanged();
    }

    /**
     * Tag 1 adds a project (others is null) and tag 2 edits the given one; the education id links
     * the project to this entry.
     */
    private void startOthers(int tag, ResumeDetail.EdusEntity.OthersEntity others) {
        Intent intent = new Intent(mActivity, ResumeEduOthersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", edu.getId());
        bundle.putInt("tag", tag);
        bundle.putSerializable("content", others);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, RESUME_EDU_OTHERS_REQUEST);
    }

    /**
     * One picker instance is kept and reconfigured on every call, so its range, start position and
     * listener match the field that was tapped.
     */
    private void initDateOptions(final boolean isStart) {
        if (sTimePickerView == null)
            sTimePickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH);
        Calendar calendar = Calendar.getInstance();
        // Start months run from forty years back up to this year, and end months up to eight years
        // ahead: with current year Y, the start spans Y-40 to Y and the end Y-40 to Y+8.
        sTimePickerView.setRange(calendar.get(Calendar.YEAR) - 40, calendar.get(Calendar.YEAR) + (isStart ? 0 : 8));
        sTimePickerView.setTime(isStart ? startDate : endDate);
        sTimePickerView.setCyclic(false);
        sTimePickerView.setCancelable(true);
        sTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // yyyyMM yields the six-digit form that initData checks for and getParams sends.
                String time = new SimpleDateFormat("yyyyMM").format(date);
                if (isStart) {
                    startDate = date;
                    startTime = time;
                    tvResumeEduStime.setText(TimeUtils.getTimeYM(date));
                } else {
                    endDate = date;
                    endTime = time;
                    tvResumeEduEtime.setText(TimeUtils.getTimeYM(date));
                }
            }
        });
        sTimePickerView.show();
    }

    private void initDegreeOptions() {
        if (pvOptionsDegree == null)
            pvOptionsDegree = new OptionsPickerView<>(mContext);
        // degreeId preselects the current degree; in add mode it is 0, so the first entry is
        // selected.
        pvOptionsDegree.setPicker(degrees);
        pvOptionsDegree.setSelectOptions(degreeId);
        pvOptionsDegree.setCyclic(false);
        pvOptionsDegree.setTitle("学历");
        pvOptionsDegree.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                tvResumeEduDegree.setText(degrees.get(options1));
                // The index in the picker's first column is what gets sent as degree.
                degreeId = options1;
            }
        });
        pvOptionsDegree.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_resume_edu_stime:
                initDateOptions(true);
                break;
            case R.id.tv_resume_edu_etime:
                initDateOptions(false);
                break;
            case R.id.tv_resume_edu_degree:
                initDegreeOptions();
                break;
            case R.id.tv_resume_add_others:
                startOthers(1, null);
                break;
            case R.id.linear_delete_edu:
                // Deletion waits for the OK button, and the delete row stays disabled until the
                // request finishes so a second tap cannot resend it.
                popupWarnDialog("删除", "删除此教育经历将无法恢复，\n确认删除吗？", "", new PopupMuiltDialog.PopupClickListener() {
                    @Override
                    public void onClick(int button) {
                        if (button == PopupMuiltDialog.OK) {
                            linearDeleteEdu.setEnabled(false);
                            deleteEduPresenter.getData();
                        }
                    }
                });
                break;
            case R.id.tv_save:
                // Save stays disabled while the request is out and is re-enabled in netConnection
                // after any outcome.
                if (!isEmpty()) {
                    tvSave.setEnabled(false);
                    // Tag 1 creates the entry under the resume; any other tag updates the entry by
                    // its id.
                    if (createOrUpdate == 1) {
                        createEduPresenter.getData();
                    } else {
                        updateEduPresenter.getData();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toasts the first blank required field and returns true. 绩点 and 排名 may stay blank.
     */
    private boolean isEmpty() {
        // The checks run in form order, so only the first blank field is reported.
        if (StringUtils.isBlank(etResumeEduSchool.getText().toString())) {
            longToast("学校名称不能为空");
        } else if (StringUtils.isBlank(tvResumeEduStime.getText().toString())) {
            longToast("入学时间不能为空");
        } else if (StringUtils.isBlank(tvResumeEduEtime.getText().toString())) {
            longToast("毕业时间不能为空");
        } else if (StringUtils.isBlank(tvResumeEduDegree.getText().toString())) {
            longToast("学历不能为空");
        } else if (StringUtils.isBlank(etResumeEduFaculty.getText().toString())) {
            longToast("院系不能为空");
        } else if (StringUtils.isBlank(etResumeEduMajorCategory.getText().toString())) {
            longToast("专业类别不能为空");
        } else if (StringUtils.isBlank(etResumeEduMajor.getText().toString())) {
            longToast("专业不能为空");
        } else {
            return false;
        }
        return true;
    }

    /**
     * This writes the form into the request: bp and rank go as trimmed text and may be empty, and
     * degree goes as its index.
     */
    private void getParams(HttpParams params) {
        params.put("school_name", etResumeEduSchool.getText().toString().trim());
        params.put("faculty", etResumeEduFaculty.getText().toString().trim());
        params.put("major_category_name", etResumeEduMajorCategory.getText().toString().trim());
        params.put("major", etResumeEduMajor.getText().toString().trim());
        params.put("degree", "" + degreeId);
        params.put("sdate", startTime);
        params.put("edate", endTime);
        params.put("bp", etResumeEduBp.getText().toString().trim());
        params.put("rank", etResumeEduRank.getText().toString().trim());
    }

    /**
     * Result 1 is set only when isChange is true; otherwise the caller gets the default canceled
     * result.
     */
    private void result() {
        if (isChange) {
            setResult(1, new Intent());
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Projects are saved by their own editor, so a data-carrying return means this entry's
        // projects changed and must be fetched again.
        if (requestCode == RESUME_EDU_OTHERS_REQUEST && data != null) {
            isChange = true;
            listEduPresenter.getData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also reports a change through result() before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result();
        }
        return super.onKeyDown(keyCode, event);
    }

    /* *****************************    HTTP      ************************************************* */

    /**
     * Reloads the resume's education list and shows this entry's exchanges and projects again.
     */
    private IStringView listEduIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            // resumeId goes into the query string, and the answer is a JSON array of the resume's
            // education entries.
            return bindUrl(String.format("resume/edu/list/?resume_id=%s", resumeId), AppUtils.getCurrentClassName(), true);
        }

        @Override
        public void onResponse(String response) {
            if (response.indexOf("error_description") < 0) {
                List<ResumeDetail.EdusEntity> list = gson.fromJson(response, new TypeToken<ArrayList<ResumeDetail.EdusEntity>>() {
                }.getType());
                for (ResumeDetail.EdusEntity entity : list) {
                    // Only the entry with this screen's id refreshes the sublists; if none
                    // matches, the lists stay as they were.
                    if (entity.getId() == edu.getId()) {
                        setSubLists(entity);
                    }
                }
            } else {
                ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
                if (returnObject != null) {
                    longToast(returnObject.getError_description());
                }
            }
        }
    };

    /**
     * Create, update and delete share their handling: success returns result code 1 and closes,
     * any other answer is toasted; the save and delete buttons come back after every outcome.
     */
    private abstract class EduIStringView implements SubIStringView {
        @Override
        public void onResponse(String response) {
            // Gson returns null for an empty body, and then nothing changes except that onAfter
            // re-enables the buttons.
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            if (returnObject != null) {
                // An error_code of "success" marks a completed create, update or delete; result()
                // then sees isChange and returns 1.
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    isChange = true;
                    result();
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
            // onAfter runs after success or failure alike, so the buttons always come back.
            netConnection();
        }

        @Override
        public void netConnection() {
            // Both buttons are re-enabled; the one that was never disabled is unaffected.
            tvSave.setEnabled(true);
            linearDeleteEdu.setEnabled(true);
        }
    }

    private SubIStringView createEduIStringView = new EduIStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/edu/create", AppUtils.getCurrentClassName(), true);
            // Create links the entry to the resume through resume_id, while update and delete
            // address it by its own id.
            requestUrl.getParams().put("resume_id", resumeId + "");
            getParams(requestUrl.getParams());
            return requestUrl;
        }
    };

    private SubIStringView updateEduIStringView = new EduIStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/edu/update", AppUtils.getCurrentClassName(), true);
            requestUrl.getParams().put("id", String.valueOf(edu.getId()));
            getParams(requestUrl.getParams());
            return requestUrl;
        }
    };

    private SubIStringView deleteEduIStringView = new EduIStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/edu/del", AppUtils.getCurrentClassName(), true);
            // Delete sends only the id; the form values are not needed.
            requestUrl.getParams().put("id", String.valueOf(edu.getId()));
            return requestUrl;
        }
    };
}
