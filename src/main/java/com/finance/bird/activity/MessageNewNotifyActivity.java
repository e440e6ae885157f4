/*
 * Opens with a session passed as "content" in the "bundle" extra, fills the header from it and
 * shows its messages at once, then loads post/notice/messages, whose answer replaces the timeline
 * and the interview details. Accept, decline and ask-for-another-time all go through reply, which
 * stores the type and the event id that replyIStringView reads when the request is built. A
 * successful reply reloads the messages, so the timeline and the buttons follow the server's
 * state. An unauthorized answer to either request clears the stored access_token.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.adapter.MessageStatusAdapter;
import com.finance.bird.entity.Deliver;
import com.finance.bird.entity.DeliverMessage;
import com.finance.bird.entity.MessageStatus;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.presenter.PostStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.utils.TimeUtils;
import com.finance.bird.ui.utils.Utils;
import com.finance.bird.ui.views.pop.PopupChangeTimeDialog;
import com.finance.bird.view.IStringView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wu.utils.SelectableRoundedImageView;
import com.wu.utils.okhttp.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 面试通知: one interview notice (a session) with its company, the interview's time, place,
 * requirements and phone, and its messages as a timeline, newest first. While the interview is
 * open the student accepts it, declines it, or asks for another of the offered times.
 */
public class MessageNewNotifyActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvMessageOralTime, tvMessageOralArea, tvMessageOralRequire, tvMessageOralPhones, tvChangeDate;
    private View linearAgree;
    private List<MessageStatus> lists = new ArrayList<MessageStatus>();
    private MessageStatusAdapter adapter;
    private Deliver.SessionsEntity sessionsEntity;
    private Deliver.SessionsEntity.MessagesEntity.InterviewMessageEntity interview;
    private String sessionId;
    private GetStringPresenter messagesPresenter;
    private PostStringPresenter replyPresenter;
    private int replyType;
    private String eventId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_new_notify_layout);
        setToolBarMode(BACK, "面试通知");
        // The intent must carry a "bundle" extra whose "content" is a SessionsEntity; without one
        // this line throws.
        sessionsEntity = (Deliver.SessionsEntity) getIntent().getBundleExtra("bundle").getSerializable("content");
        // The session id comes from the first message, so the session needs at least one message.
        sessionId = sessionsEntity.getMessages().get(0).getSession_id();
        messagesPresenter = new GetStringPresenter(mContext, messagesIStringView);
        replyPresenter = new PostStringPresenter(mContext, replyIStringView);

        tvMessageOralTime = (TextView) findViewById(R.id.tv_message_oral_time);
        tvMessageOralArea = (TextView) findViewById(R.id.tv_message_oral_area);
        tvMessageOralRequire = (TextView) findViewById(R.id.tv_message_oral_require);
        tvMessageOralPhones = (TextView) findViewById(R.id.tv_message_oral_phones);
        tvChangeDate = (TextView) findViewById(R.id.tv_change_date);
        linearAgree = findViewById(R.id.linear_agree);
        findViewById(R.id.relative_org).setOnClickListener(this);
        findViewById(R.id.tv_agree).setOnClickListener(this);
        findViewById(R.id.tv_give_up).setOnClickListener(this);
        tvChangeDate.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_message_company_name)).setText(sessionsEntity.getPost().getName());
        ((TextView) findViewById(R.id.tv_message_company_area)).setText(sessionsEntity.getOrg().getCity_name() + " | " + sessionsEntity.getOrg().getAbbrname());
        // Only the first ten characters of the delivery time, its date part, go to getTimeDD; the
        // label then shows that result from its sixth character on.
        String delivered = TimeUtils.getTimeDD(sessionsEntity.getResume().getDelivered_time().substring(0, 10));
        ((TextView) findViewById(R.id.tv_message_release_days)).setText("投递于" + delivered.substring(5));
        ImageLoader.getInstance().displayImage(sessionsEntity.getOrg().getM_logo_url(), (SelectableRoundedImageView) findViewById(R.id.img_message_logo),
                Utils.getOptions(R.drawable.img_loading, R.drawable.img_error, R.drawable.img_error), null);

        adapter = new MessageStatusAdapter(mContext, lists);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        // The passed messages show at once, before the request below returns.
        setMessages(sessionsEntity.getMessages());
        // Opening the notice reads it, so the list reloads when this screen closes.
        setResult(1, new Intent());
        messagesPresenter.getData();
    }

    /**
     * Shows the messages, newest first, and the interview as the last message leaves it. A
     * message that asks for another time shows that time.
     */
    private void setMessages(List<Deliver.SessionsEntity.MessagesEntity> messages) {
        lists.clear();
        for (Deliver.SessionsEntity.MessagesEntity message : messages) {
            MessageStatus status = new MessageStatus();
            status.setStatus_title(message.getTitle() + "：" + message.getContent());
            status.setStatus_time(message.getPost_time());
            // Only a message with a selected event carries a change time.
            if (!StringUtils.isBlank(message.getInterview_message().getSelected_event_id())) {
                // The offered times read "yyyy-MM-dd HH:mm"; the timeline reads "yyyy/MM/dd HH:mm:ss".
                status.setStatus_change_time(message.getInterview_message().getSelected_time().replace("-", "/") + ":00");
            }
            // Inserting at index 0 reverses the server's order: messages A, B, C show as C, B, A.
            lists.add(0, status);
        }
        adapter.notifyDataSetChanged();
        // The last message in the server's order is the newest one, and the header follows it; an
        // empty list throws here.
        interview = messages.get(messages.size() - 1).getInterview_message();
        // A selected time wins over the original one. "T" becomes a space and the text is cut to
        // 16 characters, so "yyyy-MM-dd HH:mm" stays whole and "yyyy-MM-ddTHH:mm:ss" loses its
        // seconds.
        String time = StringUtils.isBlank(interview.getSelected_time()) ? interview.getInterview_time() : interview.getSelected_time();
        tvMessageOralTime.setText("面试时间：" + time.replace("T", " ").substring(0, 16));
        tvMessageOralArea.setText("面试地点：" + interview.getAddress());
        tvMessageOralRequire.setText("面试要求：" + interview.getClaim());
        tvMessageOralPhones.setText("联系电话：" + interview.getPhone());
        // An ended interview hides accept and decline.
        linearAgree.setVisibility(interview.isIs_end() ? View.GONE : View.VISIBLE);
        // The change-time button shows only when other times are offered.
        tvChangeDate.setVisibility(interview.getEvent_items() == null || interview.getEvent_items().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_org: {
                Intent intent = new Intent(mActivity, OrgDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("tag", 2);
                bundle.putSerializable("content", sessionsEntity.getOrg());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            }
            case R.id.tv_agree:
                // Accept and decline send an empty event_id.
                reply(1, "");
                break;
            case R.id.tv_give_up:
                reply(2, "");
                break;
            case R.id.tv_change_date:
                final List<Deliver.SessionsEntity.MessagesEntity.InterviewMessageEntity.EventItemsEntity> items = interview.getEvent_items();
                new PopupChangeTimeDialog(mContext, items, new PopupChangeTimeDialog.PopupClickListener() {
                    @Override
                    public void onClick(int type, int positionIndex) {
                        if (type == PopupChangeTimeDialog.OK) {
                            // positionIndex indexes items, the same list that was given to the
                            // dialog.
                            reply(3, items.get(positionIndex).getEvent_id());
                        }
                    }
                }).showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * t: 1 accept, 2 decline, 3 ask for the offered time eventId.
     */
    private void reply(int t, String eventId) {
        // These fields are read by replyIStringView.getRequestUrl, so they must be set before
        // getData runs.
        replyType = t;
        this.eventId = eventId;
        replyPresenter.getData();
    }

    private IStringView replyIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("post/notice/reply", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            params.put("session_id", sessionId);
            params.put("t", replyType + "");
            params.put("event_id", eventId);
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            // unauthorized clears the token; the toast below still shows the server's description.
            if (StringUtils.isEquals("unauthorized", returnObject.getError_code())) {
                SPUtils.putString(mContext, "access_token", "");
            } else if (StringUtils.isEquals("success", returnObject.getError_code())) {
                // Reloading refreshes the timeline, the interview details and the button
                // visibility.
                messagesPresenter.getData();
            }
            // Runs for every outcome; a blank description shows no toast.
            longToast(returnObject.getError_description());
        }
    };

    // post/notice/messages: the session's messages; reading them marks the notice read.
    private IStringView messagesIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("post/notice/messages", AppUtils.getCurrentClassName(), true);
            requestUrl.getParams().put("session_id", sessionId);
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            // A page of messages is recognised by its "current_page" key; any other answer is
            // treated as an error object.
            if (response.indexOf("current_page") >= 0) {
                setMessages(gson.fromJson(response, DeliverMessage.class).getMessages());
            } else if (StringUtils.isEquals("unauthorized", gson.fromJson(response, ReturnObject.class).getError_code())) {
                // With the token cleared, MainActivity shows 登录/注册 and hides the resume list when
                // it resumes.
                SPUtils.putString(mContext, "access_token", "");
                longToast("请登录");
            }
        }
    };
}
