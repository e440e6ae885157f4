/*
 * Drives a screen that creates, edits or deletes one school reward entry on a resume. initData
 * reads the launching bundle, where tag 1 means create and 2 means update, and fills the form from
 * a serialized reward when updating. The time and level pickers write the shared fields
 * rewardTime, getDate and levelId. Save runs isEmpty, then triggers the create or update
 * presenter, whose callback builds the URL and adds form values through getParams. A "success"
 * error_code returns result 1 to the caller and finishes; any other code toasts the server's
 * description, and the callbacks re-enable the button that was disabled.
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
 *  创建修改奖励
 */
public class ResumeRewardEditActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvResumeRewardTime;
    private TextView tvResumeRewardLevel;
    private EditText etResumeRewardName;
    private LinearLayout linearDeleteReward;

    private PostStringSubPresenter createRewardPresenter;//创建
    private PutStringSubPresenter updateRewardPresenter;//修改
    private DeleteStringSubPresenter deleteStringPresenter;//删除

    private TimePickerView sTimePickerView;//获取时间弹窗
    /**
     * Sent as get_time. After a pick it has the yyyyMM form, so March 2020 becomes "202003".
     */
    private String rewardTime;//获取时间
    /**
     * Date the time picker opens on; kept in step with rewardTime whenever a valid month is known.
     */
    private Date getDate;
    /**
     * Overwritten by both the level picker and isEmpty, but never sent to the server.
     */
    private String levelName;
    private String rewardName;
    /**
     * Only the create request sends this, as resume_id.
     */
    private int resumeId;
    private ResumeDetail.RjpEntity.RewardsEntity reward;//修改时的实体
    private int createOrUpdate;//添加和修改标志，1：添加，2：修改
    /**
     * Also used as the level picker's preselected row, so it must stay a valid index into levels.
     */
    private int levelId = 0;//获奖等级id，即等级列表中的下标
    private OptionsPickerView pvOptionsLevel;//等级
    /**
     * Filled once in initData from Constant.getLevels(); the position of an item is the level id
     * sent to the server.
     */
    private ArrayList<String> levels = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_reward_edit_layout);
        setToolBarMode(BACK,"编辑学生奖励与荣誉");
        // The three callback objects are field initializers, so they already exist when these
        // presenters are built.
        createRewardPresenter = new PostStringSubPresenter(mContext,createRewardIStringView);
        updateRewardPresenter = new PutStringSubPresenter(mContext,updateRewardIStringView);
        deleteStringPresenter = new DeleteStringSubPresenter(mContext,deleteRewardIStringView);
        assignViews();
        initData();
    }
    private void assignViews() {
        tvResumeRewardTime = (TextView) findViewById(R.id.tv_resume_reward_time);
        tvResumeRewardLevel = (TextView) findViewById(R.id.tv_resume_reward_level);
        etResumeRewardName = (EditText) findViewById(R.id.et_resume_reward_name);
        linearDeleteReward = (LinearLayout) findViewById(R.id.linear_delete_reward);

        tvResumeRewardTime.setOnClickListener(this);
        tvResumeRewardLevel.setOnClickListener(this);
        linearDeleteReward.setOnClickListener(this);
        // tvSave comes from BaseActivity; it is shown and routed to this onClick as the save
        // action.
        tvSave.setOnClickListener(this);
        tvSave.setVisibility(View.VISIBLE);

        // Limits the reward name to 18 characters, labelled with the field name.
        etResumeRewardName.addTextChangedListener(new MaxLengthWatcher(mContext,
                18,"奖项名称",etResumeRewardName));
    }

    private void initData(){
        levels.addAll(Constant.getLevels());
        rewardTime = TimeUtils.getSysTimeYM();
        getDate = TimeUtils.getTimeYM(rewardTime);
        // Callers must pass a Bundle under the key "bundle"; without it, bundle is null and getInt
        // throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        resumeId = bundle.getInt("resumeId");
        createOrUpdate = bundle.getInt("tag");
        if(createOrUpdate == 2){
            reward = (ResumeDetail.RjpEntity.RewardsEntity) bundle.getSerializable("content");
            etResumeRewardName.setText(reward.getName());
            // get_time is stored numerically. Only a 6-character value such as 202003 fills the
            // label and picker date; otherwise the label stays blank and isEmpty blocks saving
            // until a month is picked.
            rewardTime = reward.getGet_time()+"";
            if (rewardTime.length()==6){
                tvResumeRewardTime.setText(TimeUtils.getTimeYM(reward.getGet_time()));
                getDate = TimeUtils.getTimeYM(rewardTime);
            }
            levelId=reward.getLevel();
            // reward.getLevel() must lie inside the levels list or get throws.
            tvResumeRewardLevel.setText(levels.get(reward.getLevel()));

        }else{
            // Create mode has nothing to delete, so the delete row is hidden.
            linearDeleteReward.setVisibility(View.GONE);
        }
    }

    private void initGetDateOptions(){
        // The picker is created once and reused; its range, start time and listener are reapplied
        // on every open.
        if (sTimePickerView == null){
            sTimePickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH);
        }
        Calendar calendar = Calendar.getInstance();
        // Allows the current year minus 40 through the current year.
        sTimePickerView.setRange(calendar.get(Calendar.YEAR)-40,calendar.get(Calendar.YEAR));
        sTimePickerView.setTime(getDate);
        //循环滚动
        sTimePickerView.setCyclic(false);
        //滚轮外部监听
        sTimePickerView.setCancelable(true);
        //时间选择后回调
        sTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                getDate = date;
                tvResumeRewardTime.setText(TimeUtils.getTimeYM(date));
                // Converts the chosen date to the yyyyMM string that getParams sends.
                rewardTime = new SimpleDateFormat("yyyyMM").format(date);
            }
        });
        sTimePickerView.show();
    }

    /**
     * 等级
     */
    private void initLevelOptions(){
        // Created lazily. setPicker and setSelectOptions run on every open, so the picker starts
        // on the last chosen levelId.
        if (pvOptionsLevel == null){
            pvOptionsLevel = new OptionsPickerView<>(mContext);
        }
        //选项1
        pvOptionsLevel.setPicker(levels);
        //初始化时显示的数据
        pvOptionsLevel.setSelectOptions(levelId);
        //循环滚动
        pvOptionsLevel.setCyclic(false);
        pvOptionsLevel.setTitle("等级");
        //返回的分别是三个级别的选中位置
        pvOptionsLevel.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                tvResumeRewardLevel.setText(levels.get(options1));
                    // Stores the chosen index, which getParams later sends as level.
                    levelId = options1;
                    levelName = levels.get(options1);
            }
        });
        pvOptionsLevel.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_resume_reward_time:
                initGetDateOptions();
                break;
            case R.id.tv_resume_reward_level:
                initLevelOptions();
                break;
            case R.id.linear_delete_reward:
                popupWarnDialog("删除","删除此校内荣誉将无法恢复，\n确认删除吗？","",new PopupMuiltDialog.PopupClickListener(){
                    public void onClick(int button){
                        if (button == PopupMuiltDialog.OK){
                            // Disabled so a second tap cannot send another delete; the delete
                            // callback enables it again.
                            linearDeleteReward.setEnabled(false);
                            deleteStringPresenter.getData();
                        }
                    }
                });
                break;
            case R.id.tv_save:
                // isEmpty also captures the trimmed name that getParams sends, so it must run
                // before either request.
                if(!isEmpty()){
                    // 创建按钮点击后，设置不可点击；在请求都结束后，再设置为可点击
                    tvSave.setEnabled(false);
                    // Tag 1 creates a new entry; any other tag updates the entry passed in.
                    if(createOrUpdate == 1){
                        //创建
                        createRewardPresenter.getData();
                    }else{
                        //更新
                        updateRewardPresenter.getData();
                    }
                }
                break;
            default:
                break;
        }
    }

    private SubIStringView createRewardIStringView =new SubIStringView() {
        @Override
        public void netConnection() {
            // 恢复为可点击
            tvSave.setEnabled(true);
        }

        @Override
        public RequestUrl getRequestUrl() {
            // The create endpoint carries the parent resume id plus the shared form fields.
            RequestUrl requestUrl = bindUrl(
                    "resume/school/reward/create", AppUtils.getCurrentClassName(),true);
            HttpParams params = requestUrl.getParams();
            params.put("resume_id",resumeId+"");
            getParams(params);
            return requestUrl;
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        // Runs after the request, whatever the outcome, so save becomes usable again even after a
        // failure toast.
        @Override
        public void onAfter(boolean isFromCache, @Nullable String s, Call call, Response response, @Nullable Exception e) {
            // 在请求都结束后，设置为可点击
            tvSave.setEnabled(true);
        }

        @Override
        public void onResponse(String response) {
            // A null parse result, such as from an empty body, leaves the screen open with no
            // message.
            ReturnObject returnObject = gson.fromJson(response,ReturnObject.class);
            if (returnObject!=null){
                if (StringUtils.isEquals("success",returnObject.getError_code())){
                    Intent intent =new Intent();
                    // Result code 1 signals the caller that the resume data changed.
                    setResult(1, intent);
                    finish();
                }else {
                    longToast(returnObject.getError_description());
                }
            }
        }

        // Network errors show nothing here; the screen stays open for another try.
        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }
    };

    private SubIStringView updateRewardIStringView =new SubIStringView() {
        @Override
        public void netConnection() {
            // 恢复为可点击
            tvSave.setEnabled(true);
        }

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl(
                    "resume/school/reward/update", AppUtils.getCurrentClassName(),true);
            HttpParams params = requestUrl.getParams();
            // Identifies the existing entry by its own id instead of resume_id. reward is only set
            // in update mode, which is the only mode that uses this callback.
            params.put("id",String.valueOf(reward.getId()));
            getParams(params);
            return requestUrl;
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable String s, Call call, Response response, @Nullable Exception e) {
            // 在请求都结束后，设置为可点击
            tvSave.setEnabled(true);
        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response,ReturnObject.class);
            if (returnObject!=null){
                if (StringUtils.isEquals("success",returnObject.getError_code())){
                    Intent intent =new Intent();
                    setResult(1, intent);
                    finish();
                }else {
                    longToast(returnObject.getError_description());
                }
            }
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }
    };

    // 删除
    private SubIStringView deleteRewardIStringView=new SubIStringView() {
        @Override
        public void netConnection() {
            linearDeleteReward.setEnabled(true);
        }

        @Override
        public RequestUrl getRequestUrl() {
            // The id goes in the URL's query string and no body parameters are added. For example,
            // id 15 gives "resume/school/reward/del/?id=15".
            RequestUrl requestUrl = bindUrl(String.format("resume/school/reward/del/?id=%s",reward.getId())
                    , AppUtils.getCurrentClassName(),true);
            return  requestUrl;
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable String s, Call call, Response response, @Nullable Exception e) {
            // Re-enables the delete row that onClick disabled before the request.
            linearDeleteReward.setEnabled(true);
        }

        @Override
        public void onResponse(String response) {
            // Same handling as save: "success" returns result 1 and closes; any other code shows
            // the server's description.
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            if(returnObject !=null){
                if(StringUtils.isEquals("success", returnObject.getError_code())){
                    Intent intent=new Intent();
                    setResult(1,intent);
                    finish();

                }else{
                    longToast(returnObject.getError_description());
                }
            }
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar has no option items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Checks time, then level, then name, and toasts only the first blank one; returns true when
     * saving must stop. It also stores rewardName and levelName as a side effect.
     */
    private boolean isEmpty(){
        boolean isempty=false;
        rewardName = etResumeRewardName.getText().toString().trim();
        String getTime = tvResumeRewardTime.getText().toString().trim();
        levelName = tvResumeRewardLevel.getText().toString().trim();
        if(StringUtils.isBlank(getTime)){
            longToast("获取时间不能为空");
            isempty=true;
        }else if(StringUtils.isBlank(levelName)){
            longToast("等级不能为空");
            isempty=true;
        }else if(StringUtils.isBlank(rewardName)){
            longToast("荣誉名称不能为空");
            isempty=true;
        }
        return isempty;
    }

    /**
     * Adds the three form values shared by create and update. rewardName comes from the last
     * isEmpty call, and level is the list index as a string.
     */
    private void getParams(HttpParams httpParams){
        httpParams.put("get_time",rewardTime);
        httpParams.put("name",rewardName);
        httpParams.put("level",String.valueOf(levelId));
    }
}
