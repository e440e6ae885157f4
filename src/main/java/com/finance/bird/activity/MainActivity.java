/*
 * Keeps all four pages in one layout and switches them by visibility; showTab shows one page and
 * colours its tab. 我的 shows the login state and the resume list, whose create, rename, set-default
 * and delete requests share one IStringView. That view reads resumePath and resumeParams, which
 * setResumeChange sets just before each getData. 消息 swaps a MessageFeedbackFragment per delivery
 * tab. onResume reloads the name and the resume list every time the screen shows, so a login or an
 * edit elsewhere appears on return.
 */
package com.finance.bird.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.adapter.ResumeAdapter;
import com.finance.bird.entity.Resume;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.entity.User;
import com.finance.bird.fragment.Fragment1_1;
import com.finance.bird.fragment.Fragment2;
import com.finance.bird.fragment.MessageFeedbackFragment;
import com.finance.bird.presenter.DeleteStringPresenter;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.presenter.PostStringPresenter;
import com.finance.bird.presenter.PutStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.SListView;
import com.finance.bird.ui.views.pop.PopupMuiltDialog;
import com.finance.bird.ui.views.pop.PopupNickNameUpdateDialog;
import com.finance.bird.ui.views.pop.PopupResumeCreateDialog;
import com.finance.bird.view.IStringView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: four pages (首页, 岗位, 消息, 我的) switched by the bottom bar.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private TextView[] tabs;
    private View[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        // 首页 and 岗位 are fragments; after a re-creation the FragmentManager restores them itself.
        if (savedInstanceState == null) {
            // The fragments fill frame_home and frame_station, which are pages[0] and pages[1]
            // below.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_home, new Fragment1_1())
                    .add(R.id.frame_station, new Fragment2()).commit();
        }
        // tabs[i] and pages[i] must stay in the same order and be the same length, because showTab
        // walks both with one index.
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_home), (TextView) findViewById(R.id.tv_tab_station),
                (TextView) findViewById(R.id.tv_tab_message), (TextView) findViewById(R.id.tv_tab_mine)};
        pages = new View[]{findViewById(R.id.frame_home), findViewById(R.id.frame_station),
                findViewById(R.id.page_message), findViewById(R.id.page_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // The home page is the first page shown.
        showTab(0);
        // These bindings run in onCreate, before onResume uses tvMineName, linearMineResume and
        // the presenters.
        initMine();
        initResumes();
        initMessage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_home:
                showTab(0);
                break;
            case R.id.tv_tab_station:
                showTab(1);
                break;
            case R.id.tv_tab_message:
                showTab(2);
                // Each time 消息 shows, the delivery tab chosen last is reloaded; on the first show
                // feedbackIndex is 0, so 已投递.
                showFeedback(feedbackIndex);
                break;
            case R.id.tv_tab_mine:
                showTab(3);
                break;
        }
    }

    private void showTab(int index) {
        // For example, showTab(2) leaves only page_message visible and colours only tv_tab_message
        // with colorPrimary.
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.text_company_btn));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the favourites result is handled here. Returns from login and settings need no
        // handler, because onResume runs after this and reloads the name and the list.
        onMessageResult(requestCode, resultCode);
    }

    // ---- 我的 ----

    public static final int REQUEST_MINE_LOGIN = 31;
    public static final int REQUEST_MINE_SETTING = 32;
    private TextView tvMineName;
    private GetStringPresenter mineUserPresenter;

    /**
     * Binds page_mine's views: the login row (opens LoginActivity while logged out) and the rows to
     * the account screens.
     */
    private void initMine() {
        tvMineName = (TextView) findViewById(R.id.tv_mine_name);
        tvMineName.setOnClickListener(mineClickListener);
        findViewById(R.id.tv_mine_evaluate).setOnClickListener(mineClickListener);
        findViewById(R.id.tv_mine_notify).setOnClickListener(mineClickListener);
        findViewById(R.id.tv_mine_feedback).setOnClickListener(mineClickListener);
        findViewById(R.id.tv_mine_setting).setOnClickListener(mineClickListener);
        mineUserPresenter = new GetStringPresenter(mContext, mineUserView);
    }

    /**
     * Shows the login state: "登录/注册" without a token, else the user's name from passport/{uid}.
     */
    private void refreshMine() {
        if (StringUtils.isBlank(SPUtils.getString(mContext, "access_token"))) {
            tvMineName.setText("登录/注册");
        } else {
            // The name is set in mineUserView.onResponse.
            mineUserPresenter.getData();
        }
    }

    private View.OnClickListener mineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_mine_name:
                    // While logged in, tapping the name does nothing.
                    if (StringUtils.isBlank(SPUtils.getString(mContext, "access_token"))) {
                        startActivityForResult(new Intent(mActivity, LoginActivity.class), REQUEST_MINE_LOGIN);
                    }
                    break;
                case R.id.tv_mine_evaluate:
                    startActivity(new Intent(mActivity, MineEvaluateActivity.class));
                    break;
                case R.id.tv_mine_notify:
                    startActivity(new Intent(mActivity, MineNotifyActivity.class));
                    break;
                case R.id.tv_mine_feedback:
                    startActivity(new Intent(mActivity, FeedBackActivity.class));
                    break;
                case R.id.tv_mine_setting:
                    startActivityForResult(new Intent(mActivity, SettingActivity.class), REQUEST_MINE_SETTING);
                    break;
            }
        }
    };

    private IStringView mineUserView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            // Requests passport/{uid} with the stored uid and no access_token.
            return bindUrl("passport/" + SPUtils.getString(mContext, "uid"), AppUtils.getCurrentClassName(), false);
        }

        @Override
        public void onResponse(String response) {
            // A response carrying error_description leaves the name text as it was.
            if (response.indexOf("error_description") < 0) {
                tvMineName.setText(gson.fromJson(response, User.class).getUser_name());
            }
        }
    };

    /*************** 我的简历: the resume list of the 我的 page ***************/
    private View linearMineResume;
    /**
     * The list that resumeAdapter shows; it is refilled in place, so the adapter keeps the same
     * list object.
     */
    private List<Resume> resumes = new ArrayList<>();
    private ResumeAdapter resumeAdapter;
    private GetStringPresenter listResumePresenter;
    private PostStringPresenter createResumePresenter;
    private PutStringPresenter putResumePresenter;
    private DeleteStringPresenter deleteResumePresenter;
    /**
     * The change being sent: its path and its params (name, value, ...), and the open dialog,
     * which closes when it succeeds.
     */
    private String resumePath;
    /**
     * Pairs of name and value, e.g. {"id", "12", "name", "新简历"}, so the length is always even.
     */
    private String[] resumeParams;
    private Dialog resumeDialog;

    private IStringView listResumeIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            return bindUrl("resume/list/my", AppUtils.getCurrentClassName(), true);
        }

        @Override
        public void onResponse(String response) {
            // A list, or an error object (e.g. the login has expired): then the list hides.
            if (!response.startsWith("[")) {
                linearMineResume.setVisibility(View.GONE);
                return;
            }
            // The same cache of the list that the message centre reads.
            SPUtils.putString(mContext, "resume" + SPUtils.getString(mContext, "uid", ""), response);
            List<Resume> list = gson.fromJson(response, new TypeToken<ArrayList<Resume>>() {
            }.getType());
            // The list is cleared and refilled rather than replaced, because the adapter holds
            // this list object.
            resumes.clear();
            resumes.addAll(list);
            resumeAdapter.notifyDataSetChanged();
            linearMineResume.setVisibility(View.VISIBLE);
        }
    };

    private IStringView changeResumeIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            // resumePath and resumeParams are read only now, at request time, so setResumeChange
            // must run before getData. Each pair becomes one param: {"id", "12", "name", "新简历"}
            // sends id=12 and name=新简历.
            RequestUrl requestUrl = bindUrl(resumePath, AppUtils.getCurrentClassName(), true);
            for (int i = 0; i < resumeParams.length; i += 2) {
                requestUrl.getParams().put(resumeParams[i], resumeParams[i + 1]);
            }
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            // On success the dialog closes and the list reloads. Otherwise only a toast shows and
            // the dialog stays open, so the user can correct the input and try again.
            if (StringUtils.isEquals("success", returnObject.getError_code())) {
                // For set-default and delete, resumeDialog still holds the dialog opened last, or
                // null if none was opened; dismissing a dialog that is already closed does
                // nothing.
                if (resumeDialog != null) {
                    resumeDialog.dismiss();
                }
                listResumePresenter.getData();
            } else {
                longToast(returnObject.getError_description());
            }
        }
    };

    private void initResumes() {
        linearMineResume = findViewById(R.id.linear_mine_resume);
        // Create, rename and set-default, and delete each have their own presenter, and all four
        // presenters share changeResumeIStringView.
        listResumePresenter = new GetStringPresenter(mContext, listResumeIStringView);
        createResumePresenter = new PostStringPresenter(mContext, changeResumeIStringView);
        putResumePresenter = new PutStringPresenter(mContext, changeResumeIStringView);
        deleteResumePresenter = new DeleteStringPresenter(mContext, changeResumeIStringView);
        resumeAdapter = new ResumeAdapter(mContext, resumes);
        ((SListView) findViewById(R.id.list_view_resume)).setAdapter(resumeAdapter);
        // position is the resume's row; index is the action that onResumeClick switches on.
        resumeAdapter.setOnClickListener(new ResumeAdapter.OnClickListener() {
            @Override
            public void onClick(int index, int position) {
                onResumeClick(index, resumes.get(position));
            }
        });
        findViewById(R.id.tv_resume_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeDialog = PopupResumeCreateDialog.createMuilt(mContext, "创建简历", "", 0, new PopupResumeCreateDialog.PopupClickListener() {
                    @Override
                    public void onClick(int which, String resumeName, int level) {
                        if (which == PopupResumeCreateDialog.OK) {
                            // The level from the dialog is sent as text, e.g. level 0 becomes
                            // openlevel "0".
                            if (setResumeChange("resume/create", "name", resumeName, "openlevel", "" + level)) {
                                createResumePresenter.getData();
                            }
                        }
                    }
                });
                resumeDialog.show();
            }
        });
    }

    /**
     * The list follows the login: it loads whenever the page shows with a token, so also after
     * a login and after the preview or an editor returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshMine();
        // Without a token the list hides and no request is sent.
        if (StringUtils.isBlank(SPUtils.getString(mContext, "access_token"))) {
            linearMineResume.setVisibility(View.GONE);
        } else {
            listResumePresenter.getData();
        }
    }

    /**
     * index as ResumeAdapter reports it: 0 rename, 1 make default, 2 edit, 3 delete, 4 preview.
     */
    private void onResumeClick(int index, final Resume resume) {
        // The id goes into the params as text.
        final String id = "" + resume.getId();
        switch (index) {
            case 0:
                resumeDialog = PopupNickNameUpdateDialog.createMuilt(mContext, "修改简历名称", resume.getName(), new PopupNickNameUpdateDialog.PopupClickListener() {
                    @Override
                    public void onClick(int which, String nickName) {
                        if (which == PopupNickNameUpdateDialog.OK) {
                            if (setResumeChange("resume/update_name", "id", id, "name", nickName)) {
                                putResumePresenter.getData();
                            }
                        }
                    }
                });
                resumeDialog.show();
                break;
            case 1:
                // A resume that is already the default sends no request.
                if (!resume.isIs_default() && setResumeChange("resume/set_default", "id", id)) {
                    putResumePresenter.getData();
                }
                break;
            case 3:
                // Only the dialog's OK button sends the delete.
                popupWarnDialog("删除", "删除此简历将无法恢复，\n确认删除吗？", "", new PopupMuiltDialog.PopupClickListener() {
                    @Override
                    public void onClick(int button) {
                        if (button == PopupMuiltDialog.OK && setResumeChange("resume/del", "id", id)) {
                            deleteResumePresenter.getData();
                        }
                    }
                });
                break;
            case 2:
            case 4:
                Bundle bundle = new Bundle();
                bundle.putInt("resumeId", resume.getId());
                bundle.putInt("tag", 1);
                // Edit (index 2) and preview (index 4) open the same screen; only this flag tells
                // them apart.
                bundle.putBoolean("edit", index == 2);
                startActivity(new Intent(mContext, ResumePreViewActivity.class).putExtra("bundle", bundle));
                break;
        }
    }

    /**
     * Sets the change that the next request sends; false, with a toast, when a name is blank.
     */
    private boolean setResumeChange(String path, String... params) {
        // Only "name" keys are checked, stepping over the pairs. ("name", "") shows the toast and
        // returns false before anything is stored, so the previous path and params stay in place.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i].equals("name") && StringUtils.isBlank(params[i + 1])) {
                longToast("请填写简历名称");
                return false;
            }
        }
        // These are stored only after the check passes, and the request built next reads them.
        resumePath = path;
        resumeParams = params;
        return true;
    }
    // ---- 消息 (and 我的's row to the favourites) ----

    public static final int REQUEST_COLLECT = 71;
    /** The statuses of the delivery tabs: 已投递 0, 被查看, 被邀请, 已确认, 不合适. */
    private static final int[] FEEDBACK_STATUS = {0, R.integer.fb_1, R.integer.fb_2, R.integer.fb_3, R.integer.fb_4};
    private ViewGroup feedbackTabs;
    /**
     * Remembered so that returning to 消息 reopens the same delivery tab.
     */
    private int feedbackIndex = 0;

    /**
     * Binds page_message's rows to 热推岗位, 面试通知 and 面试提醒 and its delivery tabs, and
     * page_mine's row to the favourites.
     */
    private void initMessage() {
        findViewById(R.id.tv_message_center).setOnClickListener(messageClickListener);
        findViewById(R.id.tv_message_notify).setOnClickListener(messageClickListener);
        findViewById(R.id.tv_message_remind).setOnClickListener(messageClickListener);
        findViewById(R.id.tv_mine_collect).setOnClickListener(messageClickListener);
        feedbackTabs = (ViewGroup) findViewById(R.id.linear_feedback_tabs);
        // Child i of linear_feedback_tabs stands for FEEDBACK_STATUS[i], so there must be no more
        // than five children.
        for (int i = 0; i < feedbackTabs.getChildCount(); i++) {
            final int index = i;
            feedbackTabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFeedback(index);
                }
            });
        }
    }

    /**
     * Shows the deliveries of the tab's status in frame_feedback, loaded afresh.
     */
    private void showFeedback(int index) {
        feedbackIndex = index;
        for (int i = 0; i < feedbackTabs.getChildCount(); i++) {
            ((TextView) feedbackTabs.getChildAt(i)).setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.text_company_btn));
        }
        // Index 0 sends status 0 without reading a resource; the others read an integer resource,
        // e.g. index 2 reads R.integer.fb_2.
        int status = index == 0 ? 0 : getResources().getInteger(FEEDBACK_STATUS[index]);
        // The fragment's title is the tab's own text.
        String title = ((TextView) feedbackTabs.getChildAt(index)).getText().toString();
        // replace puts in a new fragment each time, so the deliveries are loaded afresh on every
        // tab switch.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_feedback, MessageFeedbackFragment.instance(title, status)).commit();
    }

    /**
     * The favourites' 浏览岗位 returns 1: show the 岗位 tab.
     */
    private void onMessageResult(int requestCode, int resultCode) {
        // Any other request code or result is ignored here.
        if (requestCode == REQUEST_COLLECT && resultCode == 1) {
            showTab(1);
        }
    }

    private View.OnClickListener messageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_message_center:
                    startActivity(new Intent(mActivity, MessageCenterActivity.class));
                    break;
                case R.id.tv_message_notify:
                    startActivity(new Intent(mActivity, MessageNotifyActivity.class));
                    break;
                case R.id.tv_message_remind:
                    startActivity(new Intent(mActivity, MessageRemindActivity.class));
                    break;
                case R.id.tv_mine_collect:
                    // Started for a result, so that 浏览岗位 in the favourites can switch this screen
                    // to the 岗位 tab.
                    startActivityForResult(new Intent(mActivity, MineCollectActivity.class), REQUEST_COLLECT);
                    break;
            }
        }
    };
}
