/*
 * Shows one job application as a timeline of status entries, built from a serialized delivery
 * record passed in the launching intent's "bundle" extra. onCreate inflates the layout, attaches
 * the two request callbacks to their presenters, binds the views, and fills them from the record.
 * It then sends a POST that marks the delivery as read by its id. The record, the integer status
 * read from "tag" and the title live in fields shared by the rendering code, the request callbacks
 * and the click handler, so initData has to run before any request builds its URL. Leaving through
 * the toolbar arrow or the back key sets result code 1 before finishing.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.finance.bird.Constant;
import com.finance.bird.R;
import com.finance.bird.adapter.MessageStatusAdapter;
import com.finance.bird.entity.Deliver;
import com.finance.bird.entity.DeliverMessage;
import com.finance.bird.entity.MessageStatus;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.presenter.GetStringSubPresenter;
import com.finance.bird.presenter.PostStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.utils.TimeUtils;
import com.finance.bird.ui.utils.Utils;
import com.finance.bird.view.SubIStringView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wu.utils.SelectableRoundedImageView;
import com.wu.utils.okhttp.model.HttpParams;
import com.wu.utils.okhttp.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Title: MessageFeedbackDetailActivity
 * @Package com.finance.bird.activity
 * @Description: 消息中心
 */
public class MessageFeedbackDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageLoader imageLoader;

    private View view;
    private RelativeLayout relativeOrg;
    private TextView tvMessageReleaseDays;
    private TextView tvMessageEstable;
    private LinearLayout linearBaseOrg;
    private SelectableRoundedImageView imgMessageLogo;
    private TextView tvMessageCompanyName;
    private TextView tvMessageCompanyArea;
    private TextView tvMessageCompanyPeople;
    private ImageView imgGo;
    private RelativeLayout linearOrgDetail;
    private TextView tvMessageOralTime;
    private TextView tvMessageOralArea;
    private TextView tvMessageOralRequire;
    private TextView tvMessageOralPhones;
    private LinearLayout linearAgree;
    private TextView tvAgree;
    private TextView tvGiveUp;
    private TextView tvChangeDate;
    private TextView tvMessageStatus;
    private ListView listView;
    /**
     * Backing list of the adapter, newest entry first. Rows appear only after entries are added
     * here and notifyDataSetChanged is called.
     */
    private List<MessageStatus> lists;
    /**
     * Timeline entries in chronological order, oldest first. They are copied into lists in
     * reverse.
     */
    private List<MessageStatus> steps;

    private TextView tvMessageReleaseHours;

    /**
     * Delivery record taken from the "content" extra. Nothing checks it for null, so the views and
     * both request URLs assume it is present.
     */
    private Deliver.DeliveredsEntity deliveredsEntity;
    /**
     * Feedback stage read from the "tag" extra and compared against the fb_1 to fb_4 integer
     * resources. A value of 0 is handled the same way as fb_1 without the "viewed" entry.
     */
    private int status = 0;
    private String title;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_new_notify_layout);
        imageLoader = ImageLoader.getInstance();
        // Each presenter asks its callback object for the URL and reports the response back to it.
        // Both callbacks read deliveredsEntity, which initData fills in below.
        presenter = new GetStringSubPresenter(mContext, iStringView);
        postStringSubPresenter = new PostStringSubPresenter(mContext, postIStringView);
        assignViews();
        initData();
        // Sends the mark-as-read POST only after initData has set deliveredsEntity, because
        // postIStringView reads its id when building the request.
        postStringSubPresenter.getData();

    }

    private void assignViews() {
        view = findViewById(R.id.view);
        relativeOrg = (RelativeLayout) findViewById(R.id.relative_org);
        tvMessageReleaseDays = (TextView) findViewById(R.id.tv_message_release_days);
        tvMessageEstable = (TextView) findViewById(R.id.tv_message_estable);
        linearBaseOrg = (LinearLayout) findViewById(R.id.linear_base_org);
        imgMessageLogo = (SelectableRoundedImageView) findViewById(R.id.img_message_logo);
        tvMessageCompanyName = (TextView) findViewById(R.id.tv_message_company_name);
        tvMessageCompanyArea = (TextView) findViewById(R.id.tv_message_company_area);
        tvMessageCompanyPeople = (TextView) findViewById(R.id.tv_message_company_people);
        imgGo = (ImageView) findViewById(R.id.img_go);
        linearOrgDetail = (RelativeLayout) findViewById(R.id.linear_org_detail);
        tvMessageOralTime = (TextView) findViewById(R.id.tv_message_oral_time);
        tvMessageOralArea = (TextView) findViewById(R.id.tv_message_oral_area);
        tvMessageOralRequire = (TextView) findViewById(R.id.tv_message_oral_require);
        tvMessageOralPhones = (TextView) findViewById(R.id.tv_message_oral_phones);
        linearAgree = (LinearLayout) findViewById(R.id.linear_agree);
        tvAgree = (TextView) findViewById(R.id.tv_agree);
        tvGiveUp = (TextView) findViewById(R.id.tv_give_up);
        tvChangeDate = (TextView) findViewById(R.id.tv_change_date);
        tvMessageStatus = (TextView) findViewById(R.id.tv_message_status);
        listView = (ListView) findViewById(R.id.list_view);
        tvMessageReleaseHours = (TextView) findViewById(R.id.tv_message_release_hours);
        // The layout is shared with another notification screen, so the hours label, the interview
        // detail block and the accept/decline row are hidden here and only the status line is
        // shown.
        tvMessageReleaseHours.setVisibility(View.GONE);

        // Only the company header is clickable, and it leads to the company detail page.
        relativeOrg.setOnClickListener(this);
        linearOrgDetail.setVisibility(View.GONE);
        linearAgree.setVisibility(View.GONE);
        tvMessageStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Called both from the toolbar arrow and the back key. It returns result code 1 with an empty
     * intent, so the caller can tell that this screen was visited.
     */
    private void onResult() {
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
    }

    private void initData() {
        // Reads the same key layout that onClick uses when it launches OrgDetailActivity: a
        // "bundle" extra holding "tag", "title" and "content".
        Bundle bundle = getIntent().getBundleExtra("bundle");
        status = bundle.getInt("tag");
        title = bundle.getString("title");
        deliveredsEntity = (Deliver.DeliveredsEntity) bundle.getSerializable("content");
        setToolBarMode(BACK, title);
        // Replaces the default navigation action so that the back arrow also sets the result
        // before finishing.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResult();
            }
        });

        tvMessageStatus.setText("当前状态【" + title + "】");

        // 公司信息
        tvMessageCompanyName.setMaxEms(10);

        tvMessageCompanyName.setText(deliveredsEntity.getPost().getName());
        String cityAndArea = "";
        // Builds a label of the form "city | abbreviated name". If the city is blank, only the
        // abbreviation is shown, and if both are blank the label is empty.
        if (!StringUtils.isBlank(deliveredsEntity.getOrg().getCity_name())) {
            // 只取城市名前两个字
            String city = deliveredsEntity.getOrg().getCity_name().substring(0, 2);
            cityAndArea = city + " | ";
        }
        if (!StringUtils.isBlank(deliveredsEntity.getOrg().getAbbrname())) {
            cityAndArea += deliveredsEntity.getOrg().getAbbrname();
        }

        tvMessageCompanyArea.setText(cityAndArea);

        // 学历 | 工作类型 | 每周工作天数
        String requirements = Constant.getDegree().get(deliveredsEntity.getPost().getDegree()) + " | ";
        // Work types 1 and 2 map to indexes 0 and 1 of Constant.getWorkType(), so a work type of 2
        // reads get(1). Zero, negative values and anything above 2 show the "unlimited" text
        // instead.
        if (deliveredsEntity.getPost().getWork_type() <= 0 || deliveredsEntity.getPost().getWork_type() > 2) {
            requirements += "不限" + " | ";
        } else {
            requirements += Constant.getWorkType().get(deliveredsEntity.getPost().getWork_type() - 1) + " | ";
        }
        // The last part is the minimum number of working days per week, taken directly from the
        // post.
        requirements += "每周至少" + deliveredsEntity.getPost().getWork_days() + "天";
        tvMessageCompanyPeople.setText(requirements);

        // Loads the organisation logo asynchronously. A placeholder is shown while it loads, and
        // an error drawable is used for a failed or empty URI.
        imageLoader.displayImage(deliveredsEntity.getOrg().getM_logo_url(), imgMessageLogo, Utils.getOptions(R.drawable.img_loading, R.drawable.img_error, R.drawable.img_error), null);

        // 投递日期
        String s = deliveredsEntity.getDelivered_time().substring(0, 10);
        // Passes the first ten characters of delivered_time through TimeUtils.getTimeDD and then
        // drops the first five characters of that result before showing it after the "delivered
        // on" prefix.
        String hours = TimeUtils.getTimeDD(s);
        String hour = hours.substring(5);
        tvMessageReleaseDays.setText("投递于" + hour);

        lists = new ArrayList<MessageStatus>();
        steps = new ArrayList<MessageStatus>();

        // The first two steps use the delivery time and the viewed time. Every later stage appends
        // its own step after these two, in setData.
        MessageStatus received = new MessageStatus();
        received.setStatus_time(deliveredsEntity.getDelivered_time());
        received.setStatus_title("企业已成功接收你的简历");
        steps.add(received);

        MessageStatus viewed = new MessageStatus();
        viewed.setStatus_time(deliveredsEntity.getViewed_time());
        viewed.setStatus_title("HR查看了你的简历");
        steps.add(viewed);

        // The adapter keeps a reference to lists, which is still empty here. The branches below
        // fill it and then refresh the adapter.
        adapter = new MessageStatusAdapter(mContext, lists);
        listView.setAdapter(adapter);

        // The loop adds entries from steps in reverse so the newest step comes first. A status of
        // exactly fb_1 sets k to 1 and shows both "viewed" and "received". Any other status on this
        // branch shows only "received".
        if (status == 0 || status == getResources().getInteger(R.integer.fb_1)) {

            int k = 0;
            if (status == getResources().getInteger(R.integer.fb_1)) {
                k = 1;
            }
            for (int i = k; i >= 0; i--) {
                lists.add(steps.get(i));
            }
            adapter.notifyDataSetChanged();
            // Hides the generic view once the timeline is filled. setData ends the same way.
            view.setVisibility(View.GONE);
        } else {
            setData();
        }

    }

    /**
     * Callback for the GET that fetches the session's messages by session_id. Its presenter is
     * created in onCreate, but getData is only called on the POST presenter here.
     */
    private SubIStringView iStringView = new SubIStringView() {

        // 获取会话的状态
        // post/notice/messages
        @Override
        public RequestUrl getRequestUrl() {

            // 接口
            RequestUrl requestUrl = mActivity.bindUrl("post/notice/messages", AppUtils.getCurrentClassName(), true);
            // 参数
            HttpParams params = requestUrl.getParams();
            // Concatenating with an empty string turns the id into text, because HttpParams takes
            // string values.
            params.put("session_id", deliveredsEntity.getSession_id() + "");

            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            // A paging field in the body is taken to mean a message list, which is parsed into
            // DeliverMessage. Any other body is checked for an error payload.
            if (response.indexOf("current_page") >= 0) {
                DeliverMessage deliverStatus = gson.fromJson(response, DeliverMessage.class);
            }

            // 失败返回数据
            else if (response.indexOf("error_description") >= 0) {
                ReturnObject returnObject = mActivity.gson.fromJson(response, ReturnObject.class);
                if (returnObject != null) {
                    // An "unauthorized" error code clears the stored access_token to an empty
                    // string and prompts the user to sign in. Other error codes are ignored.
                    if (StringUtils.isEquals("unauthorized", returnObject.getError_code())) {
                        // 退出登录， 删除accessToken
                        SPUtils.putString(mContext, "access_token", "");
                        longToast("请登录");
                    }
                }
            }
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            // The loading indicator is dismissed in onAfter, which runs on both success and
            // failure, and also when there is no network connection.
            dismissLoading();

        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void netConnection() {
            dismissLoading();
        }
    };


    // 标记投递记录已读 回调
    private SubIStringView postIStringView = new SubIStringView() {
        @Override
        public void onResponse(String response) {

            // Only error payloads are acted on. A response without "error_description" is treated
            // as a completed mark-as-read and leaves the screen unchanged.
            if (response.indexOf("error_description") >= 0) {
                // 失败返回数据
                if (response.indexOf("error_description") >= 0) {
                    ReturnObject returnObject = mActivity.gson.fromJson(response, ReturnObject.class);
                    if (returnObject != null) {
                        // Same unauthorized handling as the GET callback: the token is cleared and
                        // a toast says the user has been logged out. A "success" code needs no
                        // action.
                        if (StringUtils.isEquals("unauthorized", returnObject.getError_code())) {
                            // 退出登录， 删除accessToken
                            SPUtils.putString(mContext, "access_token", "");
                            mActivity.longToast("你已退出登录");
                        } else if (StringUtils.isEquals("success", returnObject.getError_code())) {
                        }
                    }
                }
            }
        }

        // 请求网络失败
        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
        }

        // 请求网络结束后，无论失败还是成功都会触发此方法
        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
        }

        // 请求网络前
        @Override
        public void onBefore(BaseRequest request) {
        }

        // 网络连接错误
        @Override
        public void netConnection() {
        }

        // post/user/readdeliver
        // POST
        @Override
        public RequestUrl getRequestUrl() {
            // The final argument is passed as true, as it is for the GET request as well.
            RequestUrl requestUrl = mActivity.bindUrl("post/user/readdeliver", AppUtils.getCurrentClassName(), true);

            HttpParams params = requestUrl.getParams();
            // Uses the delivery's own id, not its session id, to mark this single application as
            // read.
            params.put("deliver_id", deliveredsEntity.getId() + "");

            return requestUrl;
        }
    };

    @Override
    public void onClick(View view) {
        // Only the company header is registered with this listener, so other ids fall through to
        // default.
        switch (view.getId()) {
            case R.id.relative_org: {
                // 查看当前公司的详情页
                Intent intent = new Intent(MessageFeedbackDetailActivity.this, OrgDetailActivity.class);
                Bundle bundle = new Bundle();
                // A tag of 2 tells OrgDetailActivity which mode to open in. The organisation
                // object goes under "content", the same key this screen reads its own record from.
                bundle.putInt("tag", 2);
                // org
                bundle.putSerializable("content", deliveredsEntity.getOrg());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Declared after use, but these are fields, so they are assigned in onCreate and initData
     * before anything reads them.
     */
    private MessageStatusAdapter adapter;
    private GetStringSubPresenter presenter;
    private PostStringSubPresenter postStringSubPresenter;

    /**
     * Handles the stages after fb_1. Each branch appends its extra steps and then copies all steps
     * newest first. A status that matches no branch leaves lists empty, so the timeline shows no
     * rows.
     */
    private void setData() {
        if (status == getResources().getInteger(R.integer.fb_2)) {
            // 面试邀请发送时间
            MessageStatus interviewTime = new MessageStatus();
            interviewTime.setStatus_title(deliveredsEntity.getOrg().getAbbrname() + "邀请你参加面试");
            interviewTime.setStatus_time(deliveredsEntity.getInterview_sended_time());
            steps.add(interviewTime);

            // steps already holds "received" and "viewed", so this shows three entries, with the
            // invitation first.
            for (int i = steps.size() - 1; i >= 0; i--) {
                lists.add(steps.get(i));
            }

        } else if (status == getResources().getInteger(R.integer.fb_3)) {
            // Accepted stage: invitation and acceptance are appended, giving four rows in this
            // order: accepted, invited, viewed, received.
            MessageStatus interviewTime = new MessageStatus();
            interviewTime.setStatus_title(deliveredsEntity.getOrg().getAbbrname() + "邀请你参加面试");
            interviewTime.setStatus_time(deliveredsEntity.getInterview_sended_time());
            steps.add(interviewTime);

            MessageStatus agreeStatus = new MessageStatus();
            agreeStatus.setStatus_title("你接受了面试邀请");
            agreeStatus.setStatus_time(deliveredsEntity.getInterview_agreed());
            steps.add(agreeStatus);

            for (int i = steps.size() - 1; i >= 0; i--) {
                lists.add(steps.get(i));
            }


        } else if (status == getResources().getInteger(R.integer.fb_4)) {
            // Rejected stage: a single "resume not suitable for now" step is appended, stamped
            // with the interview_agreed time, giving three rows.
            MessageStatus interviewTime = new MessageStatus();
            interviewTime.setStatus_title("你的简历暂不合适");
            interviewTime.setStatus_time(deliveredsEntity.getInterview_agreed());
            steps.add(interviewTime);

            for (int i = steps.size() - 1; i >= 0; i--) {
                lists.add(steps.get(i));
            }
        }
        // Refreshes the adapter once for whichever branch ran, including the empty case.
        adapter.notifyDataSetChanged();
        view.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onResult();
        }
        // The key event is still passed on to the superclass after onResult, and its return value
        // decides whether the event counts as handled.
        return super.onKeyDown(keyCode, event);
    }
}
