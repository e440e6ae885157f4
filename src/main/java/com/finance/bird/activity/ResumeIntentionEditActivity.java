/*
 * Lets the user create or edit the internship intention of one resume: cities, trades, work type,
 * working days per week, duration and time to start. onCreate builds the create, update and delete
 * presenters around their listener objects, then binds the views and runs initData, which reads
 * the resume id and the mode (tag 1 create, 2 update) and, when updating, fills the screen from
 * the passed Intention. Cities and trades come back as JSON from other screens through
 * onActivityResult, and four pickers set the numeric id fields. On save the form is checked, the
 * matching listener builds the request through getParams, and on success the screen finishes with
 * result 1.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.finance.bird.Constant;
import com.finance.bird.R;
import com.finance.bird.entity.EW;
import com.finance.bird.entity.Intention;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.entity.Type;
import com.finance.bird.presenter.DeleteStringPresenter;
import com.finance.bird.presenter.PostStringPresenter;
import com.finance.bird.presenter.PutStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.DensityUtils;
import com.finance.bird.ui.utils.InputMethodUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.pop.PopupMuiltDialog;
import com.finance.bird.ui.views.pop.PopupResumeWarnDialog;
import com.finance.bird.view.IStringView;
import com.finance.bird.view.SubIStringView;
import com.wu.utils.okhttp.model.HttpParams;
import com.wu.utils.okhttp.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The tvSave, mToolbar, gson, mContext, bindUrl and longToast members used here are inherited from
 * BaseActivity. Every row tap and the save button are routed to this class's onClick.
 */
public class ResumeIntentionEditActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout
            linearIntentionDelete, //删除工作意向
            linearIntentionMonth; //月数行

    private TextView
            tvResumeIntentionCity, //期望城市
            tvResumeIntentionTrade, //期望行业
            tvResumeIntentionWorkType, //工作性质
            tvResumeIntentionWorkDays, //工作天数
            tvResumeIntentionWorkMonth, //实习时长
            tvResumeIntentionWorkTime;//到岗时间

    /**
     * One picker is shared by all four option dialogs. Each init method sets the list, title and
     * listener again before show(), so a later dialog never keeps the previous one's data or
     * callback.
     */
    private OptionsPickerView
            pvOptionsWorkType;

    /**
     * 期望城市
     */
    private String cityStr = "";

    /**
     * 期望行业全名
     */
    private String trade = "";

    /**
     * Holds 1 or 2, matching positions 0 and 1 of workType, and 0 when no type is chosen. Pickers
     * and initData write these id fields, and getParams sends them.
     */
    private int workTypeId = 0; //工作性质type_id
    /**
     * Index into workDays, sent unchanged as week_workdays, where 0 shows "不限".
     */
    private int workDayId = 0; //工作天数type_id
    /**
     * Stored in days, always a multiple of 30: picker index 3 gives 90, and initData shows 90 as
     * "3个月".
     */
    private int workMonthId = 0; //实习时间type_id
    /**
     * Days before starting: 0 means "待定", -1 means "立即到岗", otherwise 7, 14 or 30 when set by the
     * picker.
     */
    private int workTimeId = 0; //到岗时间type_id

    /**
     * 期望行业字符串
     */
    private String tradeStr = "";

    /**
     * Refreshed from the text views by isEmpty and isExist and set by the pickers; getParams does
     * not send them.
     */
    private String workTypeName;
    private String workDayName;
    private String workMonthName;
    private String workTimeName;


    /**
     * Filled from Constant in initData. A picker's option index is a position in the matching
     * list.
     */
    private ArrayList<String>
            workType = new ArrayList<>(), //工作性质
            workDays = new ArrayList<>(), //工作天数
            workMonths = new ArrayList<>(),//工作时间
            workTimes = new ArrayList<>();//到岗时间

    /**
     * 选择后的城市列表
     */
    private List<Type> listCity = new ArrayList<>();

    /**
     * 选择后的行业列表
     */
    private List<Type> listType = new ArrayList<>();

    private List<EW> ews = new ArrayList<>();


    /**
     * Request code for CityActivity, also used as the result code in cancel(); its value 1 equals
     * the code that setResult() uses.
     */
    private static final int CITY = 1;

    /**
     * Request code for the trade picker screen, also used as the result code after a successful
     * delete.
     */
    private static final int TRADE = 2;

    /**
     * 传递过来的实习意向
     */
    private Intention intentionEntity;

    /**
     * 1:创建 2：修改
     */
    private int createOrUpdate;

    /**
     * 简历ID
     */
    private int resumeId;


    /**
     * All three are built in onCreate, each with its listener below, and triggered by getData()
     * from onClick.
     */
    private PostStringPresenter createIntentionPresenter;

    private PutStringPresenter updateIntentionPresenter;

    private DeleteStringPresenter deleteIntentionPresenter;

    private SubIStringView createIntentionIStringView = new SubIStringView() {
        @Override
        public void onResponse(String data) {
            Log.i("finance", data);
            // The response is parsed only when it contains "error_description" after its first
            // character. Any other body is logged and dropped, and the save button is left to
            // onAfter.
            if (data.indexOf("error_description") > 0) {
                ReturnObject returnObject = gson.fromJson(data, ReturnObject.class);
                if (returnObject != null) {
                    // The error_code "success" means the intention was saved. setResult() then
                    // stores the flag and closes the screen.
                    if (StringUtils.isEquals("success", returnObject.getError_code())) {
                        setResult();
                    } else {
                        longToast(returnObject.getError_description());
                    }
                }
            }
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            // Re-enables the save button that onClick disabled before sending, so the user can
            // retry.
            tvSave.setEnabled(true);
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void netConnection() {
            // Re-enables save on this path as well, so the button is not left disabled.
            tvSave.setEnabled(true);
        }

        @Override
        public RequestUrl getRequestUrl() {
            // A create request is keyed by resume_id. getParams then adds the six intention
            // fields, the same ones the update request sends.
            RequestUrl requestUrl = bindUrl("resume/intention/create", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            params.put("resume_id", String.valueOf(resumeId));
            getParams(params);
            return requestUrl;
        }
    };

    /**
     * Unlike the create listener, this one parses every response without a substring check.
     */
    private SubIStringView updateIntentionIStringView = new SubIStringView() {
        @Override
        public void onResponse(String data) {
            ReturnObject returnObject = gson.fromJson(data, ReturnObject.class);
            if (returnObject != null) {
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    setResult();
                } else {
                    longToast(returnObject.getError_description());
                }
            }
        }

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
            RequestUrl requestUrl = bindUrl("resume/intention/update", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            // intentionEntity is only assigned in initData when tag is 2. Saving in create mode
            // goes to the create presenter instead.
            params.put("id", String.valueOf(intentionEntity.getId()));
            getParams(params);
            return requestUrl;
        }
    };

    /**
     * Runs only after the user confirms in the delete dialog. The delete row is made visible only
     * in update mode, where intentionEntity is set.
     */
    private IStringView deleteIntentionIStringView = new IStringView() {
        @Override
        public void onResponse(String data) {
            ReturnObject returnObject = gson.fromJson(data, ReturnObject.class);
            if (returnObject != null) {
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    Intent  intent= new Intent();
                    // A successful delete reports result code 2 (TRADE), which is distinct from
                    // the code 1 used after a save.
                    setResult(TRADE, intent);
                    finish();
                } else {
                    longToast(returnObject.getError_description());
                }
            }
        }

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/intention/del", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            // Only the intention id is sent; the form fields are not needed to delete.
            params.put("id", String.valueOf(intentionEntity.getId()));
            return requestUrl;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_intention_edit_layout);
        setToolBarMode(BACK, "编辑实习意向");
        createIntentionPresenter = new PostStringPresenter(mContext, createIntentionIStringView);
        updateIntentionPresenter = new PutStringPresenter(mContext, updateIntentionIStringView);
        deleteIntentionPresenter = new DeleteStringPresenter(mContext, deleteIntentionIStringView);
        // Views must be bound before initData, because initData writes into them and toggles their
        // visibility.
        assignViews();
        initData();
    }

    /**
     * 初始化view
     */
    private void assignViews() {
        tvResumeIntentionCity = (TextView) findViewById(R.id.tv_resume_intention_city);
        tvResumeIntentionTrade = (TextView) findViewById(R.id.tv_resume_intention_trade);
        tvResumeIntentionWorkType = (TextView) findViewById(R.id.tv_resume_intention_work_type);
        tvResumeIntentionWorkDays = (TextView) findViewById(R.id.tv_resume_intention_work_days);
        linearIntentionMonth = (LinearLayout) findViewById(R.id.linear_intention_month);
        tvResumeIntentionWorkMonth = (TextView) findViewById(R.id.tv_resume_intention_work_month);
        tvResumeIntentionWorkTime = (TextView) findViewById(R.id.tv_resume_intention_work_time);
        linearIntentionDelete = (LinearLayout) findViewById(R.id.linear_intention_delete);
        tvResumeIntentionCity.setOnClickListener(this);
        tvResumeIntentionTrade.setOnClickListener(this);
        tvResumeIntentionWorkType.setOnClickListener(this);
        tvResumeIntentionWorkDays.setOnClickListener(this);
        tvResumeIntentionWorkMonth.setOnClickListener(this);
        tvResumeIntentionWorkTime.setOnClickListener(this);
        linearIntentionDelete.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvSave.setVisibility(View.VISIBLE);
        // In create mode, leaving needs confirmation through cancel(). In update mode the screen
        // closes at once and any unsaved picker changes are dropped. onKeyDown does the same for
        // the back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (createOrUpdate == 1) {
                    String str = "";
                    // The prompt text depends on whether any field already holds a value.
                    if (isExist()) {
                        str = "您已填写了部分信息，是否放弃？";
                    } else {
                        str = "是否确定不填写实习意向？";
                    }

                    cancel(str);
                } else {
                    finish();
                }

            }
        });
    }

    private void initData() {
        workType.addAll(Constant.getWorkType());
        workDays.addAll(Constant.getDays());
        workMonths.addAll(Constant.getMonths());
        workTimes.addAll(Constant.getTimes());
        // The launching Intent must carry a "bundle" extra holding resumeId and tag.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        resumeId = bundle.getInt("resumeId");
        createOrUpdate = bundle.getInt("tag");
        if (createOrUpdate == 2) {
            intentionEntity = (Intention) bundle.getSerializable("content");
            linearIntentionDelete.setVisibility(View.VISIBLE);

            //城市赋值
            String city = intentionEntity.getWork_cities().toString();
            // The cities are read from a toString of the form "{id=name, id=name}", so names must
            // not contain ',' or '='. For example, "{12=A, 3=B}" has its braces stripped and is
            // split into "12=A" and " 3=B". The view then shows "A/B" and listCity gets the ids
            // "12" and "3". A value of length 2 or less, such as "{}", shows "不限".
            if (city.length() > 2) {
                String str = "";
                city = city.substring(1, city.length() - 1);
                String[] strs = city.split(",");
                for (int i = 0; i < strs.length; i++) {
                    String[] strings = strs[i].split("=");
                    str = str + strings[1].trim();
                    if (i < strs.length - 1) {
                        str = str + "/";
                    }
                    Type type = new Type();
                    type.setId(strings[0].trim());
                    type.setName(strings[1].trim());
                    listCity.add(type);
                }
                tvResumeIntentionCity.setText(str);
            } else {
                tvResumeIntentionCity.setText("不限");
            }
            // Serialized even when the list is empty, giving "[]". This JSON is what is sent as
            // work_cities and handed to CityActivity to preselect cities.
            cityStr = gson.toJson(listCity);


            //行业赋值
            String trades = intentionEntity.getTrades().toString();
            // As with the cities, an empty "{}" shows "不限". listType then stays empty and tradeStr
            // becomes "[]".
            if (trades.length() > 2) {
                // Parsed the same way as the cities, with names joined by "/".
                String trade = "";
                trades = trades.substring(1, trades.length() - 1);
                String[] strs = trades.split(",");
                for (int i = 0; i < strs.length; i++) {
                    String[] strings = strs[i].split("=");
                    trade = trade + strings[1].trim();
                    if (i < strs.length - 1) {
                        trade = trade + "/";
                    }
                    Type type = new Type();
                    type.setId(strings[0].trim());
                    type.setName(strings[1].trim());
                    listType.add(type);
                }
                tvResumeIntentionTrade.setText(trade);
            } else {
                tvResumeIntentionTrade.setText("不限");
            }
            tradeStr = gson.toJson(listType);


            //工作性质赋值
            if (intentionEntity.getWork_type() > 0 && intentionEntity.getWork_type() <= 2) {
                tvResumeIntentionWorkType.setText(Constant.getWorkType().get(intentionEntity.getWork_type() - 1));
            } else {
                tvResumeIntentionWorkType.setText("不限");
            }

            workTypeId = intentionEntity.getWork_type();


            //实习时间到岗时间
            workTimeId = intentionEntity.getArrive_days();
            // Maps the day count to a label: 0 gives "待定", -1 gives "立即到岗", 1 to 7 give "1周", 8 to
            // 14 give "2周", and larger values give "1个月". These match the values the time picker
            // produces: 0, -1, 7, 14 and 30.
            if (workTimeId == 0) {
                tvResumeIntentionWorkTime.setText("待定");
            } else if (intentionEntity.getArrive_days() == -1) {
                tvResumeIntentionWorkTime.setText("立即到岗");
            } else if (workTimeId <= 7) {
                tvResumeIntentionWorkTime.setText("1周");
            } else if (workTimeId <= 14) {
                tvResumeIntentionWorkTime.setText("2周");
            } else {
                tvResumeIntentionWorkTime.setText("1个月");
            }


            //每周工作天数赋值
            workDayId = intentionEntity.getWeek_workdays();
            if (workDayId == 0) {
                tvResumeIntentionWorkDays.setText("不限");
            } else {
                tvResumeIntentionWorkDays.setText(workDayId + "天");
            }


            //实习时长赋值
            workMonthId = intentionEntity.getWork_duration();  //以天为单位，30天折算为一个月
            // Work type 1 hides the duration row, as the type picker does.
            if (workTypeId == 1) {
                linearIntentionMonth.setVisibility(View.GONE);
            } else {
                linearIntentionMonth.setVisibility(View.VISIBLE);
            }
            if (workMonthId == 0) {
                tvResumeIntentionWorkMonth.setText("不限");
            } else {
                // Integer division, so 45 days shows as "1个月" and 90 days as "3个月".
                tvResumeIntentionWorkMonth.setText(workMonthId / 30 + "个月");
            }

        }
    }


    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any row or button acts.
        InputMethodUtils.forceHideInputMethod(mContext, mToolbar);
        Intent intent;
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.tv_resume_intention_city:
                intent = new Intent(this, CityActivity.class);
                // The current city JSON is passed so CityActivity can start from the existing
                // choice. Its answer arrives in onActivityResult under CITY.
                bundle.putString("city", cityStr);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, CITY);
                break;
            case R.id.tv_resume_intention_trade:
                intent = new Intent(this, StationSelectTradeActivity.class);
                bundle.putString("trade", tradeStr);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, TRADE);
                break;
            case R.id.tv_resume_intention_work_type:
                initWorkTypeOptions();
                break;

            case R.id.tv_resume_intention_work_days:
                initWorkDayOptions();
                break;

            case R.id.tv_resume_intention_work_month:
                initMonthOptions();
                break;

            case R.id.tv_resume_intention_work_time:
                initTimeOptions();
                break;

            case R.id.linear_intention_delete:
                popupWarnDialog("删除", "删除此求职意向将无法恢复，\n确认删除吗？", "", new PopupMuiltDialog.PopupClickListener() {
                    @Override
                    public void onClick(int button) {
                        if (button == PopupMuiltDialog.OK) {
                            // The delete request is sent only when the OK button is pressed; any
                            // other answer just closes the dialog.
                            deleteIntentionPresenter.getData();
                        }
                    }
                });
                break;

            case R.id.tv_save:
                // isEmpty shows its own toast when it finds a gap. Save stays disabled while a
                // request is running, so a second tap cannot send it twice.
                if (!isEmpty()) {
                    tvSave.setEnabled(false);
                    if (createOrUpdate == 1) {
                        createIntentionPresenter.getData();
                    } else {
                        updateIntentionPresenter.getData();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent leaves the current choice unchanged. The trade screen returns
        // comma-joined names for display, so "X,Y" shows as "X/Y", and it returns JSON in
        // "content" that becomes tradeStr.
        if (requestCode == TRADE && data != null) {
            trade = data.getStringExtra("org_trades");
            tvResumeIntentionTrade.setText(trade.replace(",", "/"));
            tradeStr = data.getStringExtra("content");
        } else if (requestCode == CITY && data != null) {
            cityStr = data.getStringExtra("content");
            tvResumeIntentionCity.setText(data.getStringExtra("city"));
        }
    }


    private void initWorkTypeOptions() {
        if (pvOptionsWorkType == null) {
            pvOptionsWorkType = new OptionsPickerView<>(mContext);
        }
        pvOptionsWorkType.setPicker(workType);
        // Ids are 1-based, so the wheel position is id minus one; id 2 selects index 1.
        pvOptionsWorkType.setSelectOptions(workTypeId - 1);
        pvOptionsWorkType.setCyclic(false);
        pvOptionsWorkType.setTitle("工作性质");
        pvOptionsWorkType.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                tvResumeIntentionWorkType.setText(workType.get(option1));
                workTypeId = option1 + 1;
                workTypeName = workType.get(option1);
                // Type 1 hides the duration row, sets workMonthId to 0 and sets the text to "0",
                // so the duration check in isEmpty passes. Other types clear that text, so a
                // duration must be picked again before saving.
                if (workTypeId == 1) {
                    linearIntentionMonth.setVisibility(View.GONE);
                    workMonthId = 0;
                    tvResumeIntentionWorkMonth.setText(0 + "");
                } else {
                    tvResumeIntentionWorkMonth.setText("");
                    linearIntentionMonth.setVisibility(View.VISIBLE);
                }
            }
        });
        pvOptionsWorkType.show();
    }

    private void initWorkDayOptions() {
        if (pvOptionsWorkType == null) {
            pvOptionsWorkType = new OptionsPickerView<>(mContext);
        }
        pvOptionsWorkType.setPicker(workDays);
        // Here the id and the list index are the same number.
        pvOptionsWorkType.setSelectOptions(workDayId);
        pvOptionsWorkType.setCyclic(false);
        pvOptionsWorkType.setTitle("每周工作天数");
        pvOptionsWorkType.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                tvResumeIntentionWorkDays.setText(workDays.get(option1));
                workDayId = option1;
                workDayName = workDays.get(option1);
            }
        });
        pvOptionsWorkType.show();
    }

    private void initMonthOptions() {
        if (pvOptionsWorkType == null) {
            pvOptionsWorkType = new OptionsPickerView<>(mContext);
        }
        pvOptionsWorkType.setPicker(workMonths);
        // The duration is stored in days, so dividing by 30 gives the wheel index; for example, 60
        // selects index 2.
        pvOptionsWorkType.setSelectOptions(workMonthId / 30);
        pvOptionsWorkType.setCyclic(false);
        pvOptionsWorkType.setTitle("连续实习时长");
        pvOptionsWorkType.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                tvResumeIntentionWorkMonth.setText(workMonths.get(option1));
                // Index 3 becomes 90 days, which initData later shows as 90 / 30 = 3 months.
                workMonthId = option1 * 30;
                workMonthName = workMonths.get(option1);
            }
        });
        pvOptionsWorkType.show();
    }

    private void initTimeOptions() {
        if (pvOptionsWorkType == null) {
            pvOptionsWorkType = new OptionsPickerView<>(mContext);
        }
        pvOptionsWorkType.setPicker(workTimes);
        pvOptionsWorkType.setCyclic(false);
        pvOptionsWorkType.setTitle("到岗时长");
        pvOptionsWorkType.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                tvResumeIntentionWorkTime.setText(workTimes.get(option1));

                // Traced by option: 0 gives 0 (待定); 1 first gives 0, then the check below sets -1
                // (立即到岗); 2 gives (2-1)*7 = 7; 3 gives 14; 4 gives 30.
                if (option1 == 4) {
                    workTimeId = 30;
                } else if (option1 == 0) {
                    workTimeId = option1;
                } else {
                    workTimeId = (option1 - 1) * 7;
                }

                //   0待定    1立即到岗
                if (option1 == 1) {
                    workTimeId = -1;
                }


                workTimeName = workTimes.get(option1);
            }
        });
        pvOptionsWorkType.show();
    }

    /**
     * 填充创建/修改实习意向的请求参数
     */
    private void getParams(HttpParams params) {
        // Create and update both fill their requests through this method. Numbers are sent as
        // strings, and cities and trades are sent as the JSON held in cityStr and tradeStr.
        params.put("work_type", workTypeId + "");
        params.put("week_workdays", workDayId + "");
        params.put("work_duration", workMonthId + "");
        params.put("arrive_days", workTimeId + "");
        params.put("work_cities", cityStr);
        params.put("trades", tradeStr);
    }

    private void cancel(String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // Colors and enlarges the four characters before the final one, so the text needs at least
        // five characters. In "是否确定不填写实习意向？" this marks "实习意向", and in "您已填写了部分信息，是否放弃？" it marks
        // "是否放弃".
        builder.setSpan(colorSpan1, str.length() - 5, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 18)), str.length() - 5, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        PopupResumeWarnDialog popupResumeWarnDialog = PopupResumeWarnDialog.createMuilt(mContext, R.drawable.warning, builder, "是", "否", new PopupResumeWarnDialog.PopupClickListener() {
            @Override
            public void onClick(int button) {
                // Only OK discards and closes. The result code is CITY, whose value 1 equals
                // the code setResult() uses after a save.
                if (button == PopupResumeWarnDialog.OK) {
                    Intent intent = new Intent();
                    setResult(CITY, intent);
                    finish();
                }
            }
        });
        popupResumeWarnDialog.show();
    }


    /**
     * Returns true and shows a toast at the first missing item. City, type, days and duration are
     * read from their text views, but trades are checked through tradeStr, which is blank only
     * while no trade JSON has been set. The start time is not required. As a side effect, the four
     * name fields are refreshed.
     */
    private boolean isEmpty() {
        String city = tvResumeIntentionCity.getText().toString();

        workTypeName = tvResumeIntentionWorkType.getText().toString().trim();
        workDayName = tvResumeIntentionWorkDays.getText().toString().trim();
        workMonthName = tvResumeIntentionWorkMonth.getText().toString().trim();
        workTimeName = tvResumeIntentionWorkTime.getText().toString().trim();

        if (StringUtils.isBlank(city)) {
            longToast("期望工作城市不能为空");
            return true;
        } else if (StringUtils.isBlank(tradeStr)) {
            longToast("期望工作行业不能为空");
            return true;
        } else if (StringUtils.isBlank(workTypeName)) {
            longToast("工作性质不能为空");
            return true;
        } else if (StringUtils.isBlank(workDayName)) {
            longToast("工作天数不能为空");
            return true;
        } else if (StringUtils.isBlank(workMonthName)) {
            longToast("实习时长不能为空");
            return true;
        }
        return false;
    }

    /**
     * Reads the same fields as isEmpty and returns true when any one of them is non-blank. The
     * result only chooses which prompt cancel() shows.
     */
    private boolean isExist() {
        String city = tvResumeIntentionCity.getText().toString();

        workTypeName = tvResumeIntentionWorkType.getText().toString().trim();
        workDayName = tvResumeIntentionWorkDays.getText().toString().trim();
        workMonthName = tvResumeIntentionWorkMonth.getText().toString().trim();
        workTimeName = tvResumeIntentionWorkTime.getText().toString().trim();

        return !StringUtils.isBlank(city) || !StringUtils.isBlank(tradeStr) || !StringUtils.isBlank(workTypeName) || !StringUtils.isBlank(workDayName) || !StringUtils.isBlank(workMonthName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the toolbar navigation: create mode asks for confirmation, while update mode
        // closes at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (createOrUpdate == 1) {
                String str = "";
                if (isExist()) {
                    str = "您已填写了部分信息，是否放弃？";
                } else {
                    str = "是否确定不填写实习意向？";
                }

                cancel(str);
            } else {
                finish();
            }
            // Handled: the dialog's answer decides whether the screen closes.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setResult() {
        // Stores the "isIntention" flag after a successful create or update, then finishes with
        // result code 1.
        SPUtils.putBoolean(mContext, "isIntention", true);
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
    }
}
