/*
 * Edits the campus-experience part of a resume, which has three sections: rewards, jobs and
 * practice. initData reads the resume id and a serialized RjpEntity from the launching intent and
 * copies its three lists into fields that are handed to three adapters. Tapping an add control or
 * a row opens the matching edit screen with tag 1 for a new entry or tag 2 with the tapped entry.
 * When that screen returns data, the section's presenter reloads its list from the server, refills
 * the shared list in place and writes it back into rjpEntity. Leaving through the toolbar or the
 * back key hands rjpEntity back with result code 1.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.adapter.ResumeJobEditAdapter;
import com.finance.bird.adapter.ResumePracticeEditAdapter;
import com.finance.bird.adapter.ResumeRewardEditAdapter;
import com.finance.bird.entity.ResumeDetail;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.views.SListView;
import com.finance.bird.view.IStringView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改个人简历：校内经验页面
 */

public class ResumeSchoolLiveEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 用于startActivityForResult的请求码
     */
    public static final int RESUME_REWARD_REQUEST = 100;//奖励
    /**
     * The three request codes must stay distinct, because onActivityResult decides which section
     * to reload purely by comparing against them.
     */
    public static final int RESUME_JOB_REQUEST = 103;//职位
    public static final int RESUME_PRACTICE_REQUEST = 105;//实践

    //奖励
    private RelativeLayout relativeSchoolReward;
    private SListView listViewSchoolReward;
    private TextView tvResumeAddMoreReward;
    private LinearLayout linearAddReward;
    private ResumeRewardEditAdapter rewardEditAdapter;

    //职位
    private RelativeLayout relativeSchoolJob;
    private SListView listViewSchoolJob;
    private TextView tvResumeAddMoreJob;
    private LinearLayout linearAddJob;
    private ResumeJobEditAdapter jobEditAdapter;

    //实践
    private RelativeLayout relativeSchoolPractice;
    private SListView listViewSchoolPractice;
    private TextView tvResumeAddMorePractice;
    private LinearLayout linearAddPractice;
    private ResumePracticeEditAdapter practiceEditAdapter;

    /**
     * Read once in initData and then used in every list URL and in every bundle sent to the edit
     * screens.
     */
    private int resumeId;//简历ID
    /**
     * Holds the entity received as "content". The list callbacks replace its lists with the shared
     * lists, and result() hands it back to the caller.
     */
    private ResumeDetail.RjpEntity rjpEntity;
    /**
     * These lists are only ever refilled with clear and addAll, never reassigned, so the instances
     * passed to the adapters in initData stay the ones being changed.
     */
    private List<ResumeDetail.RjpEntity.RewardsEntity> rewardsEntities = new ArrayList<>();
    private List<ResumeDetail.RjpEntity.JobsEntity> jobsEntities = new ArrayList<>();
    private List<ResumeDetail.RjpEntity.PracticeEntity> practiceEntities = new ArrayList<>();


    /**
     * Created in onCreate; getData is only called from onActivityResult after the reward editor
     * returns data.
     */
    private GetStringPresenter listRewardPresenter;
    private IStringView listRewardIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            // %s formats the int id, so a resumeId of 42 gives
            // "resume/school/reward/list/?resume_id=42".
            return bindUrl(String.format("resume/school/reward/list/?resume_id=%s"
                    , resumeId), AppUtils.getCurrentClassName(), true);
        }

        @Override
        public void onResponse(String response) {
            // The response counts as an error whenever the text contains "error_description"
            // anywhere; otherwise the whole body is parsed as a JSON array of reward entries.
            if (response.indexOf("error_description") < 0) {
                List<ResumeDetail.RjpEntity.RewardsEntity> rewards = gson.fromJson(response, new
                        TypeToken<ArrayList<ResumeDetail.RjpEntity.RewardsEntity>>() {
                        }.getType());

                rewardsEntities.clear();
                rewardsEntities.addAll(rewards);
                // Writes the refreshed list back into rjpEntity so that result() returns
                // server-side content and not the data first passed in.
                rjpEntity.setRewards(rewardsEntities);
                // An empty list shows the add placeholder and hides the list block; any entries
                // reverse this. initData applies the same rule on first display.
                if (rewardsEntities.size() <= 0) {
                    linearAddReward.setVisibility(View.VISIBLE);
                    relativeSchoolReward.setVisibility(View.GONE);
                } else {
                    linearAddReward.setVisibility(View.GONE);
                    relativeSchoolReward.setVisibility(View.VISIBLE);
                }

                // Must come after the list has been refilled, so that the adapter redraws from the
                // new contents.
                rewardEditAdapter.notifyDataSetChanged();

            } else {
                // The error body is parsed as a ReturnObject and its description is shown in a
                // long toast; the null check skips the toast if parsing yields nothing.
                ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
                if (returnObject != null) {
                    longToast(returnObject.getError_description());
                }
            }
        }
    };

    private GetStringPresenter listJobPresenter;
    private IStringView listJobIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            return bindUrl(String.format("resume/school/job/list/?resume_id=%s"
                    , resumeId), AppUtils.getCurrentClassName(), true);
        }

        @Override
        public void onResponse(String response) {
            // Same flow as the reward callback, applied to the jobs list, its views and its
            // adapter.
            if (response.indexOf("error_description") < 0) {
                List<ResumeDetail.RjpEntity.JobsEntity> jobs = gson.fromJson(response, new
                        TypeToken<ArrayList<ResumeDetail.RjpEntity.JobsEntity>>() {
                        }.getType());

                jobsEntities.clear();
                jobsEntities.addAll(jobs);
                rjpEntity.setJobs(jobsEntities);
                if (jobsEntities.size() <= 0) {
                    linearAddJob.setVisibility(View.VISIBLE);
                    relativeSchoolJob.setVisibility(View.GONE);
                } else {
                    linearAddJob.setVisibility(View.GONE);
                    relativeSchoolJob.setVisibility(View.VISIBLE);
                }

                jobEditAdapter.notifyDataSetChanged();

            } else {
                ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
                if (returnObject != null) {
                    longToast(returnObject.getError_description());
                }
            }
        }
    };


    private GetStringPresenter listPracticePresenter;
    private IStringView listPracticeIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            return bindUrl(String.format("resume/school/practice/list/?resume_id=%s"
                    , resumeId), AppUtils.getCurrentClassName(), true);
        }

        @Override
        public void onResponse(String response) {
            // Same flow as the reward callback, applied to the practice list, its views and its
            // adapter.
            if (response.indexOf("error_description") < 0) {
                List<ResumeDetail.RjpEntity.PracticeEntity> practices = gson.fromJson(response, new
                        TypeToken<ArrayList<ResumeDetail.RjpEntity.PracticeEntity>>() {
                        }.getType());

                practiceEntities.clear();
                practiceEntities.addAll(practices);
                rjpEntity.setPractice(practiceEntities);
                if (practiceEntities.size() <= 0) {
                    linearAddPractice.setVisibility(View.VISIBLE);
                    relativeSchoolPractice.setVisibility(View.GONE);
                } else {
                    linearAddPractice.setVisibility(View.GONE);
                    relativeSchoolPractice.setVisibility(View.VISIBLE);
                }

                practiceEditAdapter.notifyDataSetChanged();

            } else {
                ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
                if (returnObject != null) {
                    longToast(returnObject.getError_description());
                }
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_school_list_layout);
        setToolBarMode(BACK, "校内经验");
        // The presenters are built before anything can trigger a reload. Each one pulls its URL
        // from the paired IStringView only when getData runs, so the URL uses the resumeId in
        // force at that moment.
        listRewardPresenter = new GetStringPresenter(mContext, listRewardIStringView);
        listJobPresenter = new GetStringPresenter(mContext, listJobIStringView);
        listPracticePresenter = new GetStringPresenter(mContext, listPracticeIStringView);
        // assignViews must run before initData, because initData sets adapters on the list views
        // and toggles the section layouts that assignViews looks up.
        assignViews();
        initData();
    }

    private void assignViews() {
        relativeSchoolReward = (RelativeLayout) findViewById(R.id.relative_school_reward);
        listViewSchoolReward = (SListView) findViewById(R.id.list_view_school_reward);
        tvResumeAddMoreReward = (TextView) findViewById(R.id.tv_resume_add_more_reward);
        linearAddReward = (LinearLayout) findViewById(R.id.linear_add_reward);
        relativeSchoolJob = (RelativeLayout) findViewById(R.id.relative_school_job);
        listViewSchoolJob = (SListView) findViewById(R.id.list_view_school_job);
        tvResumeAddMoreJob = (TextView) findViewById(R.id.tv_resume_add_more_job);
        linearAddJob = (LinearLayout) findViewById(R.id.linear_add_job);
        relativeSchoolPractice = (RelativeLayout) findViewById(R.id.relative_school_practice);
        listViewSchoolPractice = (SListView) findViewById(R.id.list_view_school_practice);
        tvResumeAddMorePractice = (TextView) findViewById(R.id.tv_resume_add_more_practice);
        linearAddPractice = (LinearLayout) findViewById(R.id.linear_add_practice);

        // In each section, both the "add more" text and the empty-state layout go to the same
        // onClick case.
        tvResumeAddMoreReward.setOnClickListener(this);
        linearAddReward.setOnClickListener(this);
        tvResumeAddMoreJob.setOnClickListener(this);
        linearAddJob.setOnClickListener(this);
        tvResumeAddMorePractice.setOnClickListener(this);
        linearAddPractice.setOnClickListener(this);

        // The toolbar back arrow goes through result(), so the edited entity is returned instead
        // of the screen just finishing.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result();
            }
        });
    }

    private void initData() {

        // The adapters are attached before any data is added, so each section's
        // notifyDataSetChanged below refreshes a list that is already bound.
        rewardEditAdapter = new ResumeRewardEditAdapter(mContext, rewardsEntities);
        listViewSchoolReward.setAdapter(rewardEditAdapter);

        jobEditAdapter = new ResumeJobEditAdapter(mContext, jobsEntities);
        listViewSchoolJob.setAdapter(jobEditAdapter);

        practiceEditAdapter = new ResumePracticeEditAdapter(mContext, practiceEntities);
        listViewSchoolPractice.setAdapter(practiceEditAdapter);

        // Precondition: the launching intent must carry a "bundle" extra holding "resumeId" and a
        // Serializable "content" whose three lists are non-null, or the addAll calls below fail.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        resumeId = bundle.getInt("resumeId");

        rjpEntity = (ResumeDetail.RjpEntity) bundle.getSerializable("content");

        //奖励
        rewardsEntities.addAll(rjpEntity.getRewards());
        //职位
        jobsEntities.addAll(rjpEntity.getJobs());
        //实践
        practiceEntities.addAll(rjpEntity.getPractice());

        if (rewardsEntities.size() <= 0) {
            linearAddReward.setVisibility(View.VISIBLE);
            relativeSchoolReward.setVisibility(View.GONE);
        } else {
            linearAddReward.setVisibility(View.GONE);
            relativeSchoolReward.setVisibility(View.VISIBLE);
            rewardEditAdapter.notifyDataSetChanged();
        }
        if (jobsEntities.size() <= 0) {
            linearAddJob.setVisibility(View.VISIBLE);
            relativeSchoolJob.setVisibility(View.GONE);
        } else {
            linearAddJob.setVisibility(View.GONE);
            relativeSchoolJob.setVisibility(View.VISIBLE);
            jobEditAdapter.notifyDataSetChanged();
        }
        if (practiceEntities.size() <= 0) {
            linearAddPractice.setVisibility(View.VISIBLE);
            relativeSchoolPractice.setVisibility(View.GONE);
        } else {
            linearAddPractice.setVisibility(View.GONE);
            relativeSchoolPractice.setVisibility(View.VISIBLE);
            practiceEditAdapter.notifyDataSetChanged();
        }
        // Tapping a reward row opens the editor in edit mode (tag 2), passing the entry at that
        // position of the shared list as "content".
        rewardEditAdapter.setOnClickLisiter(new ResumeRewardEditAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(mActivity, ResumeRewardEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("resumeId", resumeId);
                bundle.putInt("tag", 2);
                bundle.putSerializable("content", rewardsEntities.get(position));
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, RESUME_REWARD_REQUEST);
            }
        });

        jobEditAdapter.setOnClickLisiter(new ResumeJobEditAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(mActivity, ResumeJobEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("resumeId", resumeId);
                bundle.putInt("tag", 2);
                bundle.putSerializable("content", jobsEntities.get(position));
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, RESUME_JOB_REQUEST);
            }
        });

        practiceEditAdapter.setOnClickLisiter(new ResumePracticeEditAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(mActivity, ResumePracticeEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("resumeId", resumeId);
                bundle.putInt("tag", 2);
                bundle.putSerializable("content", practiceEntities.get(position));
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, RESUME_PRACTICE_REQUEST);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Stays null for unknown views, in which case the default branch does nothing.
        Intent intent = null;
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tv_resume_add_more_reward:
            case R.id.linear_add_reward://新增奖励
                intent = new Intent(mActivity, ResumeRewardEditActivity.class);
                bundle.putInt("resumeId", resumeId);
                // Tag 1 with no "content" opens the editor for a new entry, as opposed to tag 2
                // used when a row is tapped.
                bundle.putInt("tag", 1);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, RESUME_REWARD_REQUEST);
                break;
            case R.id.tv_resume_add_more_job:
            case R.id.linear_add_job://新增职位
                intent = new Intent(mActivity, ResumeJobEditActivity.class);
                bundle.putInt("resumeId", resumeId);
                bundle.putInt("tag", 1);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, RESUME_JOB_REQUEST);
                break;
            case R.id.tv_resume_add_more_practice:
            case R.id.linear_add_practice://新增实践
                intent = new Intent(mActivity, ResumePracticeEditActivity.class);
                bundle.putInt("resumeId", resumeId);
                bundle.putInt("tag", 1);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, RESUME_PRACTICE_REQUEST);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of returned data is checked, not resultCode. A child that sets any
        // result intent triggers a reload of its own section only, while one that finishes without
        // data leaves the section unchanged.
        if (requestCode == RESUME_REWARD_REQUEST && data != null) {
            listRewardPresenter.getData();

        } else if (requestCode == RESUME_JOB_REQUEST && data != null) {
            listJobPresenter.getData();

        } else if (requestCode == RESUME_PRACTICE_REQUEST && data != null) {
            listPracticePresenter.getData();

        }
    }

    /**
     * Packs rjpEntity under "content" in a "bundle" extra with result code 1. If rjpEntity is
     * null, it finishes without setting a result.
     */
    private void result() {
        if (rjpEntity != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("content", rjpEntity);
            intent.putExtra("bundle", bundle);
            setResult(1, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also goes through result(), so the entity is returned and the activity
        // finishes before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键

            result();
        }
        return super.onKeyDown(keyCode, event);
    }
}
