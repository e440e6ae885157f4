/*
 * Shows one resume as a read-only page, or with section edit entries when the launching bundle
 * asks for edit mode. onCreate binds the views. initData then reads resumeId, tag and the edit
 * flag from the intent's "bundle" extra. Tag 2 renders a ResumeDetail passed in that bundle; any
 * other tag fetches resume/detail/<resumeId> through detailPresenter, whose callback parses the
 * JSON into resumeDetail. initResumeData copies each part of the resume into fields, builds one
 * adapter per list and runs the per-section init methods, which show or hide each block. onClick
 * opens section editors for a result, and on return the resume is fetched again and the page
 * rebuilt.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.finance.bird.Constant;
import com.finance.bird.R;
import com.finance.bird.adapter.ResumeCertificateAdapter;
import com.finance.bird.adapter.ResumeEduAdapter;
import com.finance.bird.adapter.ResumeInternshipAdapter;
import com.finance.bird.adapter.ResumeJobAdapter;
import com.finance.bird.adapter.ResumePracticeAdapter;
import com.finance.bird.adapter.ResumeRewardAdapter;
import com.finance.bird.adapter.ResumeSkillAdapter;
import com.finance.bird.entity.Intention;
import com.finance.bird.entity.ResumeDetail;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.presenter.GetStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.DensityUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.utils.TimeUtils;
import com.finance.bird.ui.utils.Utils;
import com.finance.bird.ui.views.ObserveScrollView;
import com.finance.bird.ui.views.SListView;
import com.finance.bird.view.SubIStringView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wu.utils.SelectableRoundedImageView;
import com.wu.utils.okhttp.request.BaseRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 简历预览
 */
public class ResumePreViewActivity extends BaseActivity implements View.OnClickListener {
    private ObserveScrollView scrollView;
    private LinearLayout linearIntention;
    private LinearLayout linearEdu;
    private LinearLayout linearSkill;
    private LinearLayout linearCertificate;
    private LinearLayout linearInternships;
    private LinearLayout linearSchoolLive;
    private LinearLayout linearUser;
    /**
     * Shared image loader instance, used in initInfo to load the avatar into the header's round
     * image.
     */
    private ImageLoader imageLoader;
    private SelectableRoundedImageView imgUserFace;
    private TextView tvResumePreviewName;
    private ProgressBar resumeProgress;
    private TextView tvResumePreviewUpdateTime;
    private TextView tvResumePreviewDefault;
    /**
     * Runs the detail request with detailIStringView as its callback and is created in onCreate
     * before initData, which may call getData at once.
     */
    private GetStringSubPresenter detailPresenter;
    /***************
     * 基本信息
     **********************/
    private LinearLayout linearBaseEdit;
    private RelativeLayout relativeBase;
    private LinearLayout linearImgFace;
    private SelectableRoundedImageView imgBaseFace;
    private LinearLayout linearName;
    private TextView tvResumeName;
    private LinearLayout linearSex;
    private TextView tvResumeSex;
    private LinearLayout linearPhone;
    private TextView tvResumePhone;
    private LinearLayout linearHeight;
    private TextView tvResumeHeight;
    private LinearLayout linearEmail;
    private TextView tvResumeEmail;
    private LinearLayout linearBirthday;
    private TextView tvResumeBirthday;
    private LinearLayout linearPractice;
    private TextView tvResumePracticeArea;
    private LinearLayout linearArea;
    private TextView tvResumeHkArea;
    private LinearLayout linearHk;
    private TextView tvResumeHkType;
    private LinearLayout linearCard;
    private TextView tvResumeCard;
    private LinearLayout linearPolitics;
    private TextView tvResumePolitics;
    private LinearLayout linearTag;
    private TextView tvResumeTag;
    /*************
     * 求职意向
     ************************/
    private LinearLayout linearIntentionEdit;
    private RelativeLayout relativeIntention;
    private TextView tvResumeIntentionCity;
    private TextView tvResumeIntentionTrade;
    private TextView tvResumeIntentionType;
    private TextView tvResumeIntentionTime;
    private TextView tvResumeIntentionDay;
    private LinearLayout linearIntentionMonth;
    private TextView tvResumeIntentionMonth;
    /******************
     * 教育经历
     **************************/
    private LinearLayout linearEduEdit;
    private RelativeLayout relativeEdu;
    private SListView listViewEdu;
    /******************
     * 技能
     *****************************/
    private Intention intentionEntity;
    private RelativeLayout relativeSkill;
    private LinearLayout linearSkillEnglish;
    private TextView tvResumeSkillName;
    private LinearLayout linearSkillEdit;
    private SListView listViewSkill;
    /*****************
     * 证书
     *****************************/
    private RelativeLayout relativeCertificates;
    private LinearLayout linearCertificateEdit;
    private SListView listViewCertificates;
    /*****************
     * 实习
     *****************************/
    private RelativeLayout relativeInternships;
    private LinearLayout linearInternshipsEdit;
    private SListView listViewInternships;
    /****************
     * 校园经历
     **************************/
    private RelativeLayout relativeSchool;
    private LinearLayout linearSchoolEdit;
    private LinearLayout linearResumeSchoolReward;
    private SListView listViewSchoolReward;
    private LinearLayout linearResumeSchoolJob;
    private SListView listViewSchoolJob;
    private LinearLayout linearResumeSchoolPractice;
    private SListView listViewSchoolPractice;
    private RelativeLayout relativeBase1;
    /**
     * Id of the shown resume, read in initData. It goes into the detail URL and into every
     * editor's bundle.
     */
    private int resumeId;
    /**
     * Launch mode from the bundle: 2 means the resume arrives whole in the bundle's content entry,
     * and any other value means it is fetched from the server.
     */
    private int tag;

    /****************
     * 适配器
     **********************************/
    private ResumeEduAdapter resumeEduAdapter;
    private ResumeSkillAdapter resumeSkillAdapter;
    private ResumeCertificateAdapter certificateAdapter;
    private ResumeInternshipAdapter internshipAdapter;
    private ResumeRewardAdapter rewardAdapter;
    private ResumeJobAdapter jobAdapter;
    private ResumePracticeAdapter practiceAdapter;
    /***************
     * 数据
     *****************************/
    private ResumeDetail.BaseInfoEntity baseInfoEntity;
    private ResumeDetail.InfoEntity infoEntity;
    private List<ResumeDetail.CertificatesEntity> certificatesEntities;
    private List<ResumeDetail.EdusEntity> edusEntities;
    private ResumeDetail.RjpEntity rjpEntity;
    private List<ResumeDetail.RjpEntity.JobsEntity> jobsEntities;
    private List<ResumeDetail.RjpEntity.PracticeEntity> practiceEntities;
    private List<ResumeDetail.RjpEntity.RewardsEntity> rewardsEntities;
    private List<ResumeDetail.InternshipsEntity> internshipsEntities;
    /**
     * Last resume shown, either taken from the bundle or parsed from the detail response.
     * initSkill writes the filtered skill back into it.
     */
    private ResumeDetail resumeDetail;
    private ResumeDetail.SkillEntity skillEntity;
    private List<ResumeDetail.SkillEntity.OtherLanguagesEntity> otherLanguagesEntities;
    /**
     * Callback for the detail request. Loading is dismissed in onAfter and netConnection, while
     * onError and onBefore do nothing.
     */
    private SubIStringView detailIStringView = new SubIStringView() {

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception exception) {
        }

        @Override
        public void onAfter(boolean isFromCache, String result, Call call, Response response, Exception exception) {
            // Loading ends here for a completed request, whatever the response held.
            dismissLoading();
        }

        @Override
        public void onBefore(BaseRequest request) {
        }

        @Override
        public void netConnection() {
            // Without a network connection the loading indicator is dismissed here; no toast or
            // retry is made.
            dismissLoading();
        }

        @Override
        public RequestUrl getRequestUrl() {
            // Builds the request for resume/detail/<resumeId>, so initData must already have read
            // resumeId when getData runs. For id 12 the path is resume/detail/12.
            return bindUrl(String.format("resume/detail/%s", resumeId), AppUtils.getCurrentClassName(),
                    true);
        }

        @Override
        public void onResponse(String result) {
            // A body containing error_description is treated as a server error and shown as a long
            // toast; any other body is parsed as a ResumeDetail and rendered.
            if (result.indexOf("error_description") < 0) {
                resumeDetail = gson.fromJson(result, ResumeDetail.class);
                if (resumeDetail != null) {
                    // A parse that yields null leaves the page as it was.
                    initResumeData(resumeDetail);
                }
            } else {
                ReturnObject returnObject = gson.fromJson(result, ReturnObject.class);
                if (returnObject != null) {
                    // Only the error description is shown; the page keeps its previous content.
                    longToast(returnObject.getError_description());
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_preview_layout);
        setToolBarMode(BACK, "简历预览");
        // The presenter must exist before initData, which may call getData straight away.
        detailPresenter = new GetStringSubPresenter(mContext, detailIStringView);
        imageLoader = ImageLoader.getInstance();
        // Views are bound before initData because tag 2 renders at once from the bundle, and the
        // edit-mode branch changes the edit entries' visibility.
        assignViews();
        initData();
    }

    private void assignViews() {
        relativeBase1 = (RelativeLayout) findViewById(R.id.relative_base1);
        // The toolbar starts transparent, with a white title and white back icon over the header;
        // the scroll listener below turns it solid once the page scrolls.
        mToolbar.setBackgroundResource(R.color.transparent);
        tvToolBarTitle.setTextColor(getResources().getColor(R.color.white));
        scrollView = (ObserveScrollView) findViewById(R.id.scroll_view);
        linearIntention = (LinearLayout) findViewById(R.id.linear_intention);
        linearEdu = (LinearLayout) findViewById(R.id.linear_edu);
        linearSkill = (LinearLayout) findViewById(R.id.linear_skill);
        linearCertificate = (LinearLayout) findViewById(R.id.linear_certificate);
        linearInternships = (LinearLayout) findViewById(R.id.linear_internships);
        linearSchoolLive = (LinearLayout) findViewById(R.id.linear_school_live);
        linearUser = (LinearLayout) findViewById(R.id.linear_user);
        imgUserFace = (SelectableRoundedImageView) findViewById(R.id.img_user_face);
        tvResumePreviewName = (TextView) findViewById(R.id.tv_resume_preview_name);
        resumeProgress = (ProgressBar) findViewById(R.id.resume_progress);
        tvResumePreviewUpdateTime = (TextView) findViewById(R.id.tv_resume_preview_update_time);
        tvResumePreviewDefault = (TextView) findViewById(R.id.tv_resume_preview_default);
        /******************************** 基本信息 **************************************/
        relativeBase = (RelativeLayout) findViewById(R.id.relative_base);
        linearImgFace = (LinearLayout) findViewById(R.id.linear_img_face);
        // 头像
        imgBaseFace = (SelectableRoundedImageView) findViewById(R.id.img_base_face);
        // 名称
        linearName = (LinearLayout) findViewById(R.id.linear_name);
        tvResumeName = (TextView) findViewById(R.id.tv_resume_name);
        linearSex = (LinearLayout) findViewById(R.id.linear_sex);
        tvResumeSex = (TextView) findViewById(R.id.tv_resume_sex);
        linearPhone = (LinearLayout) findViewById(R.id.linear_phone);
        tvResumePhone = (TextView) findViewById(R.id.tv_resume_phone);
        linearHeight = (LinearLayout) findViewById(R.id.linear_height);
        tvResumeHeight = (TextView) findViewById(R.id.tv_resume_height);
        linearEmail = (LinearLayout) findViewById(R.id.linear_email);
        tvResumeEmail = (TextView) findViewById(R.id.tv_resume_email);
        linearBirthday = (LinearLayout) findViewById(R.id.linear_birthday);
        tvResumeBirthday = (TextView) findViewById(R.id.tv_resume_birthday);
        linearPractice = (LinearLayout) findViewById(R.id.linear_practice);
        tvResumePracticeArea = (TextView) findViewById(R.id.tv_resume_practice_area);
        linearArea = (LinearLayout) findViewById(R.id.linear_area);
        tvResumeHkArea = (TextView) findViewById(R.id.tv_resume_hk_area);
        linearHk = (LinearLayout) findViewById(R.id.linear_hk);
        tvResumeHkType = (TextView) findViewById(R.id.tv_resume_hk_type);
        linearCard = (LinearLayout) findViewById(R.id.linear_card);
        tvResumeCard = (TextView) findViewById(R.id.tv_resume_card);
        linearPolitics = (LinearLayout) findViewById(R.id.linear_politics);
        tvResumePolitics = (TextView) findViewById(R.id.tv_resume_politics);
        linearTag = (LinearLayout) findViewById(R.id.linear_tag);
        tvResumeTag = (TextView) findViewById(R.id.tv_resume_tag);
        linearBaseEdit = (LinearLayout) findViewById(R.id.linear_base_edit);
        /******************************** 求职意向 **************************************/
        relativeIntention = (RelativeLayout) findViewById(R.id.relative_intention);
        tvResumeIntentionCity = (TextView) findViewById(R.id.tv_resume_intention_city);
        tvResumeIntentionTrade = (TextView) findViewById(R.id.tv_resume_intention_trade);
        tvResumeIntentionType = (TextView) findViewById(R.id.tv_resume_intention_type);
        tvResumeIntentionTime = (TextView) findViewById(R.id.tv_resume_intention_time);
        tvResumeIntentionDay = (TextView) findViewById(R.id.tv_resume_intention_day);
        linearIntentionMonth = (LinearLayout) findViewById(R.id.linear_intention_month);
        tvResumeIntentionMonth = (TextView) findViewById(R.id.tv_resume_intention_month);
        linearIntentionEdit = (LinearLayout) findViewById(R.id.linear_intention_edit);
        /******************************** 教育经历 **************************************/
        relativeEdu = (RelativeLayout) findViewById(R.id.relative_edu);
        listViewEdu = (SListView) findViewById(R.id.list_view_edu);
        linearEduEdit = (LinearLayout) findViewById(R.id.linear_edu_edit);
        /******************************** 技能 **************************************/
        relativeSkill = (RelativeLayout) findViewById(R.id.relative_skill);
        linearSkillEnglish = (LinearLayout) findViewById(R.id.linear_skill_english);
        tvResumeSkillName = (TextView) findViewById(R.id.tv_resume_skill_name);
        listViewSkill = (SListView) findViewById(R.id.list_view_skill);
        linearSkillEdit = (LinearLayout) findViewById(R.id.linear_skill_edit);
        /******************************** 证书 **************************************/
        relativeCertificates = (RelativeLayout) findViewById(R.id.relative_certificates);
        listViewCertificates = (SListView) findViewById(R.id.list_view_certificates);
        linearCertificateEdit = (LinearLayout) findViewById(R.id.linear_certificate_edit);
        /******************************** 实习 **************************************/
        relativeInternships = (RelativeLayout) findViewById(R.id.relative_internships);
        listViewInternships = (SListView) findViewById(R.id.list_view_internships);
        linearInternshipsEdit = (LinearLayout) findViewById(R.id.linear_internships_edit);
        /******************************** 校园经历 **************************************/
        relativeSchool = (RelativeLayout) findViewById(R.id.relative_school);
        linearResumeSchoolReward = (LinearLayout) findViewById(R.id.linear_resume_school_reward);
        listViewSchoolReward = (SListView) findViewById(R.id.list_view_school_reward);
        linearResumeSchoolJob = (LinearLayout) findViewById(R.id.linear_resume_school_job);
        listViewSchoolJob = (SListView) findViewById(R.id.list_view_school_job);
        linearResumeSchoolPractice = (LinearLayout) findViewById(R.id.linear_resume_school_practice);
        listViewSchoolPractice = (SListView) findViewById(R.id.list_view_school_practice);
        linearSchoolEdit = (LinearLayout) findViewById(R.id.linear_school_edit);
        // The preview is read-only, so every section's edit entry is hidden; edit mode shows those
        // of the sections that have an editor (initData).
        linearBaseEdit.setVisibility(View.GONE);
        linearIntentionEdit.setVisibility(View.GONE);
        linearEduEdit.setVisibility(View.GONE);
        linearSkillEdit.setVisibility(View.GONE);
        linearCertificateEdit.setVisibility(View.GONE);
        linearInternshipsEdit.setVisibility(View.GONE);
        linearSchoolEdit.setVisibility(View.GONE);
        mToolbar.setNavigationIcon(R.drawable.back_white);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearUser.getLayoutParams();
        // The user header is fixed at 290 dp, converted to pixels for this screen density.
        layoutParams.height = DensityUtils.dp2px(this, 290.0F);
        linearUser.setLayoutParams(layoutParams);
        scrollView.setOnScrollListener(new ObserveScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int x, int scrollY, int oldx, int oldy) {
                // Past 90 px of scroll the toolbar gets the primary colour, the dark back icon and
                // the action bar text colour. At 0 or above the top it returns to transparent with
                // white.
                if (scrollY > 90) {
                    mToolbar.setBackgroundResource(R.color.colorPrimary);
                    mToolbar.setNavigationIcon(R.drawable.back_img);
                    tvToolBarTitle.setTextColor(getResources().getColor(R.color.actionbar_text_color));
                } else if (scrollY <= 0) {
                    mToolbar.setBackgroundResource(R.color.transparent);
                    mToolbar.setNavigationIcon(R.drawable.back_white);
                    tvToolBarTitle.setTextColor(getResources().getColor(R.color.white));
                } else {
                    // Between 1 and 90 px of scroll, the toolbar fades in with an alpha of 3 *
                    // scrollY - 20, at least 0. For example, scrollY 30 gives alpha 70, and
                    // scrollY 90 gives 250, just before the solid colour branch above takes over.
                    mToolbar.setBackgroundColor(Color.argb(Math.max(0, 3 * scrollY - 20), 238, 184, 34));
                    mToolbar.setNavigationIcon(R.drawable.back_white);
                    tvToolBarTitle.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    private void initData() {
        // The launching intent must carry a Bundle under "bundle" with resumeId and tag; edit is
        // optional and reads as false when absent.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        resumeId = bundle.getInt("resumeId");
        tag = bundle.getInt("tag");
        // Edit mode (the resume list's 编辑): the entries open the section editors for this resume.
        if (bundle.getBoolean("edit")) {
            tvToolBarTitle.setText("编辑简历");
            // The base info and internship entries stay hidden even in edit mode, and onClick has
            // no case for them.
            for (View entry : new View[]{linearIntentionEdit, linearEduEdit, linearSkillEdit, linearCertificateEdit, linearSchoolEdit}) {
                // Each visible entry is routed to onClick, which picks the editor by view id.
                entry.setVisibility(View.VISIBLE);
                entry.setOnClickListener(this);
            }
        }
        if (tag == 2) {// 预览
            // No request is made here; the page shows the serialized ResumeDetail exactly as
            // handed over.
            resumeDetail = (ResumeDetail) bundle.getSerializable("content");
            initResumeData(resumeDetail);
        } else {
            // Loading stays on until the request's onAfter or netConnection callback dismisses it.
            showLoading();
            detailPresenter.getData();
        }
    }

    /**
     * 显示简历信息
     *
     * @param resumeDetail
     */
    private void initResumeData(ResumeDetail resumeDetail) {
        // The header block stays hidden until a resume has been rendered once.
        relativeBase1.setVisibility(View.VISIBLE);
        baseInfoEntity = resumeDetail.getBase_info();
        infoEntity = resumeDetail.getInfo();
        certificatesEntities = resumeDetail.getCertificates();
        intentionEntity = resumeDetail.getIntention();
        internshipsEntities = resumeDetail.getInternships();
        skillEntity = resumeDetail.getSkill();
        edusEntities = resumeDetail.getEdus();
        rjpEntity = resumeDetail.getRjp();
        // A resume without rjp or skill shows them as empty, and their editors start from empty
        // entries.
        if (rjpEntity == null) {
            rjpEntity = new ResumeDetail.RjpEntity();
            rjpEntity.setRewards(new ArrayList<>());
            rjpEntity.setJobs(new ArrayList<>());
            rjpEntity.setPractice(new ArrayList<>());
        }
        if (skillEntity == null) {
            skillEntity = new ResumeDetail.SkillEntity();
            skillEntity.setOther_languages(new ArrayList<>());
        }
        // These lists are read after the placeholders are set, so they are never null for rjp or
        // skill. Edus, certificates and internships are used as the resume gives them.
        rewardsEntities = rjpEntity.getRewards();
        jobsEntities = rjpEntity.getJobs();
        practiceEntities = rjpEntity.getPractice();
        otherLanguagesEntities = skillEntity.getOther_languages();
        // Each call makes new adapters over the current lists, so a refetch after an editor
        // returns replaces every adapter.
        resumeEduAdapter = new ResumeEduAdapter(mContext, edusEntities, 1);
        listViewEdu.setAdapter(resumeEduAdapter);

        resumeSkillAdapter = new ResumeSkillAdapter(mContext, otherLanguagesEntities);
        listViewSkill.setAdapter(resumeSkillAdapter);

        certificateAdapter = new ResumeCertificateAdapter(mContext, certificatesEntities);
        listViewCertificates.setAdapter(certificateAdapter);

        internshipAdapter = new ResumeInternshipAdapter(mContext, internshipsEntities);
        listViewInternships.setAdapter(internshipAdapter);

        rewardAdapter = new ResumeRewardAdapter(mContext, rewardsEntities);
        listViewSchoolReward.setAdapter(rewardAdapter);

        jobAdapter = new ResumeJobAdapter(mContext, jobsEntities);
        listViewSchoolJob.setAdapter(jobAdapter);

        practiceAdapter = new ResumePracticeAdapter(mContext, practiceEntities);
        listViewSchoolPractice.setAdapter(practiceAdapter);

        // initSkill filters the other-language list in place and then notifies the skill adapter,
        // so it must run after that adapter is set above.
        initBaseInfo();
        initInfo();
        initIntention();
        initEdu();
        initSkill();
        initCertificate();
        initInternship();
        initSchool();

        // The page is scrolled back to the top after each rebuild.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Fills the header with the trimmed name and the completeness as progress. Openlevel 0 shows
     * 对企业公开 and any other value 完全保密, followed by the update time.
     */
    private void initBaseInfo() {
        // 标题
        tvResumePreviewName.setText(baseInfoEntity.getName().trim());
        // 完成度
        resumeProgress.setProgress(baseInfoEntity.getCompleteness());
        // 是否保密
        tvResumePreviewDefault.setText(baseInfoEntity.getOpenlevel() == 0 ? "对企业公开" : "完全保密");
        // 更新时间
        String time = baseInfoEntity.getLast_tinme().substring(0, 10);
        // The first ten characters of last_tinme are read as yyyy-MM-dd and shown as yyyy.MM.dd,
        // so any time part after the date is dropped.
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(time + "");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        tvResumePreviewUpdateTime.setText(sdf.format(date));
    }

    private void initInfo() {
        // Optional rows are made visible first because a rebuild after editing may reach rows a
        // previous render hid. The height, card and tag rows are hidden again below when their
        // value is missing.
        linearPractice.setVisibility(View.VISIBLE);
        linearPolitics.setVisibility(View.VISIBLE);
        linearHk.setVisibility(View.VISIBLE);
        linearArea.setVisibility(View.VISIBLE);
        linearCard.setVisibility(View.VISIBLE);
        linearHeight.setVisibility(View.VISIBLE);
        linearTag.setVisibility(View.VISIBLE);
        // The whole personal block, avatar included, is filled only when a full name is present;
        // otherwise the views keep what they showed before.
        if (infoEntity.getFullname() != null) {
            // 头像
            imageLoader.displayImage(infoEntity.getAvatar_url(), imgUserFace,
                    Utils.getOptions(R.drawable.man, R.drawable.man, R.drawable.man), null);
            // 名称
            tvResumeName.setText(infoEntity.getFullname());
            // 性别
            tvResumeSex.setText(Constant.GENDER[infoEntity.getGender()]);
            // 电话
            tvResumePhone.setText(infoEntity.getPhone());
            // 身高
            if (infoEntity.getHeight() > 0) {
                // Height is multiplied by 100 and rounded to whole centimetres. For example, 1.13
                // becomes "113.0", which shows as "113 cm".
                String height = (double) Math.round(infoEntity.getHeight() * 100.0) + "";
                int lastIndex = height.indexOf(".");
                tvResumeHeight.setText(height.substring(0, lastIndex) + " cm");
                linearHeight.setVisibility(View.VISIBLE);
            } else {
                linearHeight.setVisibility(View.GONE);
            }
            // 邮箱
            tvResumeEmail.setText(infoEntity.getEmail());
            // 出生年月
            if (infoEntity.getBirthday() == 0) {
                // A birthday of 0 shows the current time from TimeUtils instead; both branches add
                // 出生.
                tvResumeBirthday.setText(TimeUtils.getTime(Integer.valueOf(TimeUtils.getSysTime())) + "出生");
            } else {
                tvResumeBirthday.setText(TimeUtils.getTime(infoEntity.getBirthday()) + "出生");
            }
            // 实习地区
            String address = infoEntity.getProvince_name();
            // The address is built from the province, then the city only when it is non-blank and
            // differs from the province after trimming, then zone and street address, joined by
            // "-". For example, province P, city P and zone Z give P-Z.
            if (!StringUtils.isBlank(infoEntity.getCity_name()) && !StringUtils.isEquals(infoEntity.getProvince_name().trim(), infoEntity.getCity_name().trim())) {
                address += "-" + infoEntity.getCity_name();
            }
            if (!StringUtils.isBlank(infoEntity.getZone_name())) {
                address += "-" + infoEntity.getZone_name();
            }
            if (!StringUtils.isBlank(infoEntity.getAddress())) {
                address += "-" + infoEntity.getAddress();
            }
            tvResumePracticeArea.setText(address);
            // 户口
            String hkAddress = infoEntity.getHk_province_name();
            // The household address follows the same rule but uses only province and city.
            if (!StringUtils.isBlank(infoEntity.getHk_city_name()) && !StringUtils.isEquals(infoEntity.getHk_province_name().trim(), infoEntity.getHk_city_name().trim())) {
                hkAddress += "-" + infoEntity.getHk_city_name();
            }
            tvResumeHkArea.setText(hkAddress);

            // hk_type and politics are used directly as indexes into the lists from Constant, as
            // gender is into Constant.GENDER.
            tvResumeHkType.setText(Constant.getHkType().get(infoEntity.getHk_type()));
            // 证件号码
            if (!StringUtils.isBlank(infoEntity.getCard_no())) {
                tvResumeCard.setText(infoEntity.getCard_no());
                linearCard.setVisibility(View.VISIBLE);
            } else {
                linearCard.setVisibility(View.GONE);
            }
            // 政治面貌
            tvResumePolitics.setText(Constant.getPoliticsType().get(infoEntity.getPolitics()));
            // 求职标签
            List<String> tags = infoEntity.getTags();
            // Tags are trimmed and joined with "," and no space. For example, [" a ", "b"] becomes
            // "a,b". An empty list gives "", which hides the row.
            String tagText = "";
            for (int i = 0; i < tags.size(); i++) {
                tagText += (tags.get(i).trim());
                if (i < tags.size() - 1) {
                    tagText = tagText + ",";
                }
            }
            if (!StringUtils.isBlank(tagText)) {
                tvResumeTag.setText(tagText);
                linearTag.setVisibility(View.VISIBLE);
            } else {
                linearTag.setVisibility(View.GONE);
            }
        }
    }

    private void initIntention() {
        // A missing intention, or one with id 0, hides the whole block.
        if (intentionEntity == null || intentionEntity.getId() == 0) {
            linearIntention.setVisibility(View.GONE);
        } else {
            linearIntention.setVisibility(View.VISIBLE);
            relativeIntention.setVisibility(View.VISIBLE);
            // 工作城市
            String stringCity = intentionEntity.getWork_cities().toString();
            // The string form of work_cities is parsed. Two characters or fewer, such as {}, shows
            // 不限. Otherwise the outer characters are stripped, the rest is split on "," and the
            // part after "=" in each item is kept, joined by "/". For example {a=X, b=Y} shows
            // X/Y.
            if (stringCity.length() > 2) {
                String s = "";
                String substring = stringCity.substring(1, stringCity.length() - 1);
                String[] split = substring.split(",");

                for (int i = 0; i < split.length; i++) {
                    String[] city = split[i].split("=");
                    s += (city[1]);
                    if (i < split.length - 1) {
                        s += ("/");
                    }
                }
                tvResumeIntentionCity.setText(s);
            } else {
                tvResumeIntentionCity.setText("不限");
            }
            // 期望行业
            String stringTrades = intentionEntity.getTrades().toString();
            // Trades are parsed the same way as the cities.
            if (stringTrades.length() > 2) {
                String s = "";
                String substring = stringTrades.substring(1, stringTrades.length() - 1);
                String[] split = substring.split(",");

                for (int i = 0; i < split.length; i++) {
                    String[] trade = split[i].split("=");
                    s += (trade[1]);
                    if (i < split.length - 1) {
                        s += ("/");
                    }
                }
                tvResumeIntentionTrade.setText(s);
            } else {
                tvResumeIntentionTrade.setText("不限");
            }
            // 工作类型
            if (intentionEntity.getWork_type() > 0 && intentionEntity.getWork_type() <= 2) {
                tvResumeIntentionType.setText(Constant.getWorkType().get(intentionEntity.getWork_type() - 1));
            } else {
                tvResumeIntentionType.setText("不限");
            }
            // 到岗时间
            if (intentionEntity.getArrive_days() == 0) {
                tvResumeIntentionTime.setText("待定");
            } else if (intentionEntity.getArrive_days() == -1) {
                tvResumeIntentionTime.setText("立即到岗");
            } else {
                int arrive = intentionEntity.getArrive_days();
                if (arrive <= 7) {
                    tvResumeIntentionTime.setText("1周");
                } else if (arrive <= 14) {
                    tvResumeIntentionTime.setText("2周");
                } else {
                    tvResumeIntentionTime.setText("1个月");
                }
            }
            // 每周工作天数
            if (intentionEntity.getWeek_workdays() == 0) {
                tvResumeIntentionDay.setText("不限");
            } else {
                tvResumeIntentionDay.setText(intentionEntity.getWeek_workdays() + "天");
            }
            // 实习月数
            if (intentionEntity.getWork_type() == 1) {
                linearIntentionMonth.setVisibility(View.GONE);
            } else {
                linearIntentionMonth.setVisibility(View.VISIBLE);
                if (intentionEntity.getWork_duration() != 0) {
                    tvResumeIntentionMonth.setText((intentionEntity.getWork_duration() / 30) + "个月");
                } else {
                    tvResumeIntentionMonth.setText("不限");
                }
            }
        }
    }

    private void initEdu() {
        // Education, certificates and internships each hide their block when the list is empty;
        // otherwise they show it and refresh the adapter.
        if (edusEntities.size() > 0) {
            linearEdu.setVisibility(View.VISIBLE);
            relativeEdu.setVisibility(View.VISIBLE);
            resumeEduAdapter.notifyDataSetChanged();
        } else {
            linearEdu.setVisibility(View.GONE);
        }
    }

    private void initSkill() {
        // A missing skill, or an id of 0 or less, hides the block, so the empty placeholder from
        // initResumeData never shows.
        if (skillEntity == null || skillEntity.getId() <= 0) {
            relativeSkill.setVisibility(View.GONE);
        } else {
            relativeSkill.setVisibility(View.VISIBLE);
            StringBuilder name = new StringBuilder();
            if (skillEntity.getEn_level() >= 0) {// 英语水平
                name.append(Constant.getEnglish().get(skillEntity.getEn_level()));
                if (skillEntity.getEnglish_score() > 0) {
                    name.append("(" + skillEntity.getEnglish_score() + ")");
                }
            }
            if (skillEntity.getIelts() != 0) {
                if (name.toString().length() > 0) {
                    name.append("；");
                }
                name.append("雅思");
                if (skillEntity.getIelts() > 0) {
                    name.append("(" + skillEntity.getIelts() + ")");
                }
            }
            if (skillEntity.getToefl() != 0) {
                if (name.toString().length() > 0) {
                    name.append("；");
                }
                name.append("托福");
                if (skillEntity.getToefl() > 0)
                    name.append("(" + skillEntity.getToefl() + ")");
            }

            if (name.toString().trim().length() != 0) {
                tvResumeSkillName.setText(name.toString());
                linearSkillEnglish.setVisibility(View.VISIBLE);
            } else {
                linearSkillEnglish.setVisibility(View.GONE);
            }
            // The block is hidden only when there is neither English text nor any entry in the
            // other-language list as it stands before the filtering below.
            if (name.toString().trim().length() == 0 && otherLanguagesEntities.size() <= 0) {
                relativeSkill.setVisibility(View.GONE);
            }
            // 只保留与已知技能匹配的其他语言
            ArrayList<ResumeDetail.SkillEntity.OtherLanguagesEntity> list = new ArrayList<>();
            // The filtered items are copied out first, then the field list is cleared and refilled
            // in place, because the skill adapter holds that same list object. The result is also
            // stored back into resumeDetail.
            list.addAll(getListOther());
            otherLanguagesEntities.clear();
            otherLanguagesEntities.addAll(list);
            skillEntity.setOther_languages(otherLanguagesEntities);
            resumeDetail.setSkill(skillEntity);
            resumeSkillAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取技能集合
     */
    private ArrayList<ResumeDetail.SkillEntity.OtherLanguagesEntity> getListOther() {
        // Keeps each other language whose name shares its first three characters with a name in
        // Constant.getOtherSkill(); names shorter than three characters must match in full. For
        // example abcd matches abcxyz, but ab does not match abc. Kept items stay in their
        // original order, each once even if several known names match.
        ArrayList<ResumeDetail.SkillEntity.OtherLanguagesEntity> otherLanguagesEntities = new ArrayList<>();
        boolean[] isKnown = new boolean[this.otherLanguagesEntities.size()];
        for (int i = 0; i < this.otherLanguagesEntities.size(); i++) {
            isKnown[i] = false;
        }
        ArrayList<String> otherSkills = new ArrayList<>();
        otherSkills.addAll(Constant.getOtherSkill());
        for (int i = 0; i < this.otherLanguagesEntities.size(); i++) {
            for (int j = 0; j < otherSkills.size(); j++) {
                String skill = this.otherLanguagesEntities.get(i).getName();
                String other = otherSkills.get(j);
                // Both names are cut to at most three characters on every pass, so only these
                // prefixes are compared.
                if (skill.length() > 3) {
                    skill = skill.substring(0, 3);
                }
                if (other.length() > 3) {
                    other = other.substring(0, 3);
                }
                if (StringUtils.isEquals(skill, other)) {
                    isKnown[i] = true;
                    break;
                }
            }
        }
        for (int i = 0; i < this.otherLanguagesEntities.size(); i++) {
            if (isKnown[i]) {
                otherLanguagesEntities.add(this.otherLanguagesEntities.get(i));
            }
        }
        return otherLanguagesEntities;
    }

    private void initCertificate() {
        if (certificatesEntities.size() > 0) {
            relativeCertificates.setVisibility(View.VISIBLE);
            linearCertificate.setVisibility(View.VISIBLE);
            certificateAdapter.notifyDataSetChanged();
        } else {
            linearCertificate.setVisibility(View.GONE);
        }
    }

    private void initInternship() {
        if (internshipsEntities.size() > 0) {
            relativeInternships.setVisibility(View.VISIBLE);
            linearInternships.setVisibility(View.VISIBLE);
            internshipAdapter.notifyDataSetChanged();
        } else {
            linearInternships.setVisibility(View.GONE);
        }
    }

    private void initSchool() {
        // The campus block shows if rewards, jobs or practice has any items, and each sub-list
        // hides its own row when it is empty.
        if (rewardsEntities.size() > 0 || jobsEntities.size() > 0 || practiceEntities.size() > 0) {
            linearSchoolLive.setVisibility(View.VISIBLE);
            relativeSchool.setVisibility(View.VISIBLE);

            // Adapters are refreshed only for non-empty sub-lists.
            if (rewardsEntities.size() == 0) {
                linearResumeSchoolReward.setVisibility(View.GONE);
            } else {
                linearResumeSchoolReward.setVisibility(View.VISIBLE);
                rewardAdapter.notifyDataSetChanged();
            }
            if (jobsEntities.size() == 0) {
                linearResumeSchoolJob.setVisibility(View.GONE);
            } else {
                linearResumeSchoolJob.setVisibility(View.VISIBLE);
                jobAdapter.notifyDataSetChanged();
            }
            if (practiceEntities.size() == 0) {
                linearResumeSchoolPractice.setVisibility(View.GONE);
            } else {
                linearResumeSchoolPractice.setVisibility(View.VISIBLE);
                practiceAdapter.notifyDataSetChanged();
            }
        } else {
            linearSchoolLive.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a section's editor with the bundle it reads: this resume's id, tag 1 (create) or 2
     * (edit) and the section as shown.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("resumeId", resumeId);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.linear_intention_edit:
                // The intention editor opens in create mode (1) when there is no intention or its
                // id is 0, and in edit mode (2) otherwise. The entity itself, possibly null, is
                // passed as content.
                bundle.putInt("tag", intentionEntity == null || intentionEntity.getId() == 0 ? 1 : 2);
                bundle.putSerializable("content", intentionEntity);
                intent = new Intent(this, ResumeIntentionEditActivity.class);
                break;
            case R.id.linear_skill_edit:
                // The skill editor needs the entity even to create one (id 0).
                bundle.putInt("tag", skillEntity.getId() > 0 ? 2 : 1);
                bundle.putSerializable("content", skillEntity);
                intent = new Intent(this, ResumeSkillEditActivity.class);
                break;
            case R.id.linear_edu_edit:
                // Education and certificate lists are passed as JSON strings rather than
                // serialized objects, with tag 2 when the list has items.
                bundle.putInt("tag", edusEntities.size() > 0 ? 2 : 1);
                bundle.putString("content", gson.toJson(edusEntities));
                intent = new Intent(this, ResumeEduListActivity.class);
                break;
            case R.id.linear_certificate_edit:
                bundle.putInt("tag", certificatesEntities.size() > 0 ? 2 : 1);
                bundle.putString("content", gson.toJson(certificatesEntities));
                intent = new Intent(this, ResumeCertificateEditActivity.class);
                break;
            case R.id.linear_school_edit:
                // The campus editor gets no tag, only the rjp entity, which is the empty
                // placeholder when the resume had none.
                bundle.putSerializable("content", rjpEntity);
                intent = new Intent(this, ResumeSchoolLiveEditActivity.class);
                break;
        }
        // Clicks on views without a case leave intent null and start nothing; every editor uses
        // request code 1.
        if (intent != null) {
            intent.putExtra("bundle", bundle);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Whatever a section editor did, the page then shows the resume as the server has it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are not checked, so even a cancelled editor causes a refetch.
        // With tag 2 this replaces the bundled resume with the server's copy for resumeId.
        super.onActivityResult(requestCode, resultCode, data);
        showLoading();
        detailPresenter.getData();
    }
}
