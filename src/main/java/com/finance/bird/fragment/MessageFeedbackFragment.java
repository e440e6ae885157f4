/*
 * Shows a paged, pull-to-refresh list of delivery records filtered by a status passed in through
 * the fragment arguments, and opens a detail screen for a tapped record. The presenter calls back
 * into iStringView, which builds each request from the current status and pagerIndex. onResponse
 * parses the JSON and sends a non-empty page to the handler, which adds it to the list shared with
 * the adapter and advances pagerIndex. The flags isPtr and isBtn mark a pull-to-refresh or
 * load-more request, so the empty and offline panels are shown only for the first load or a retry.
 * The total flag records that the last page was empty, so the footer stops requesting more. The
 * presenter is created in onCreate and is already used in initView.
 */
package com.finance.bird.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.activity.MessageFeedbackDetailActivity;
import com.finance.bird.adapter.MessageFeedbackAdapter;
import com.finance.bird.entity.Deliver;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.presenter.GetStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.CustomPtrHeader;
import com.finance.bird.ui.views.FootListView;
import com.finance.bird.view.SubIStringView;
import com.wu.utils.okhttp.model.HttpParams;
import com.wu.utils.okhttp.request.BaseRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MessageFeedbackFragment extends BaseFragment {
    private FootListView listView;
    private PtrClassicFrameLayout mPtrFrame;
    private LinearLayout linearLoadingNoNet;
    private LinearLayout linearLoadingNoData;
    private ImageView imgNoDate;
    private TextView tvContent;
    private TextView tvOk;
    private Toolbar mToolbar;
    private CustomPtrHeader customPtrHeader;
    /**
     * Backing list handed to the adapter; the handler clears and appends to this same instance, so
     * notifyDataSetChanged shows the changes.
     */
    private List<Deliver.DeliveredsEntity> lists;
    private MessageFeedbackAdapter adapter;
    private GetStringSubPresenter getStringSubPresenter;
    /**
     * One-based page number sent with each request; pull-to-refresh resets it to 1, and it is
     * incremented only after a non-empty page has been added.
     */
    private int pagerIndex = 1;
    /**
     * Record status read from the arguments; it is sent as a request parameter, chooses the
     * empty-state text, and is passed to the adapter and the detail screen.
     */
    private int status;
    /**
     * Set when the last response held no records, so load-more shows the no-data footer instead of
     * requesting.
     */
    private boolean total = false;
    /**
     * True while a pull-to-refresh request is pending; onAfter and netConnection clear it.
     */
    private boolean isPtr = false;
    /**
     * True while a load-more request or its no-data footer is active; it keeps the empty and
     * offline panels hidden so existing rows stay visible.
     */
    private boolean isBtn = false;
    private String title;
    private int positionIndex;

    /**
     * Stores status and title in the arguments that onCreate reads back; without them
     * getArguments() in onCreate returns null.
     */
    public static MessageFeedbackFragment instance(String title, int status) {
        MessageFeedbackFragment fragment = new MessageFeedbackFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SubIStringView iStringView = new SubIStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            // Status and page are added to the params of the URL built by the host activity, so
            // each request reflects the current pagerIndex.
            RequestUrl requestUrl = mActivity.bindUrl("post/user/delivereds", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            params.put("status", status + "");
            params.put("page", pagerIndex + "");
            return requestUrl;
        }

        @Override
        public void onResponse(String s) {
            // A body containing "error_description" is handled as an error object; anything else
            // is parsed as a Deliver page.
            if (s.indexOf("error_description") < 0) {
                Deliver deliver = mActivity.gson.fromJson(s, Deliver.class);
                if (deliver.getDelivereds() != null && deliver.getDelivereds().size() > 0) {
                    // A non-empty page goes through the handler, so the list change and
                    // pagerIndex++ happen together in handleMessage.
                    Message msg = handler.obtainMessage();
                    msg.obj = deliver.getDelivereds();
                    handler.sendMessage(msg);
                    total = false;
                } else {
                    // An empty page shows the no-data panel only for the first load or a retry;
                    // after a refresh or load-more the existing rows stay.
                    if (!isPtr && !isBtn) {
                        linearLoadingNoData.setVisibility(View.VISIBLE);
                    }
                    total = true;
                }
            } else {
                ReturnObject returnObject = mActivity.gson.fromJson(s, ReturnObject.class);
                if (returnObject != null) {
                    // On the "unauthorized" error code the saved access token is blanked and a
                    // login prompt toast is shown.
                    if (StringUtils.isEquals("unauthorized", returnObject.getError_code())) {
                        SPUtils.putString(mContext, "access_token", "");
                        mActivity.longToast("请登录");
                    }
                }
            }
            // isBtn is cleared here and in onError; isPtr is cleared in onAfter.
            isBtn = false;
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
            if (!isPtr && !isBtn) {
                linearLoadingNoData.setVisibility(View.VISIBLE);
            }
            isBtn = false;
        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            // Closes the footer, the loading indicator and the refresh header after a request, and
            // ends the refresh state.
            listView.hideFooterView();
            mActivity.dismissLoading();
            mPtrFrame.refreshComplete();
            isPtr = false;
        }

        @Override
        public void onBefore(BaseRequest request) {
        }

        @Override
        public void netConnection() {
            // Without a network connection, a first load or retry swaps in the offline panel,
            // while a refresh or load-more shows a toast. All progress UI and both flags are reset
            // here as well.
            if (!isPtr && !isBtn) {
                linearLoadingNoNet.setVisibility(View.VISIBLE);
            } else {
                mActivity.longToast("网络断开，请重新连接");
            }
            listView.hideFooterView();
            mActivity.dismissLoading();
            mPtrFrame.refreshComplete();
            isPtr = false;
            isBtn = false;
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<Deliver.DeliveredsEntity> result = (List<Deliver.DeliveredsEntity>) msg.obj;
            // Page 1 means a first load or a refresh, so old rows are dropped first. For example,
            // after two pages pagerIndex is 3; a refresh sets it to 1, the reply replaces the
            // list, and pagerIndex becomes 2.
            if (pagerIndex == 1) {
                lists.clear();
            }
            lists.addAll(result);
            adapter.notifyDataSetChanged();
            pagerIndex++;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = getArguments().getInt("status");
        title = getArguments().getString("title");
        setContainerView(R.layout.fragment_message_new);
        getStringSubPresenter = new GetStringSubPresenter(mContext, iStringView);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.GONE);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        listView = (FootListView) view.findViewById(R.id.list_view);
        linearLoadingNoData = (LinearLayout) view.findViewById(R.id.linear_loading_no_data);
        linearLoadingNoNet = (LinearLayout) view.findViewById(R.id.linear_loading_no_net);
        imgNoDate = (ImageView) view.findViewById(R.id.img_no_date);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvOk = (TextView) view.findViewById(R.id.tv_ok);
        imgNoDate.setImageResource(R.drawable.loading_no_date_message);
        // Chooses the empty-state message by comparing status with 0 and the fb_1 to fb_4 resource
        // integers; any other status keeps the layout's default text.
        if (status == 0) {
            tvContent.setText("暂无已投递记录\n快去投个心仪的岗位吧！");
        } else if (status == getResources().getInteger(R.integer.fb_1)) {
            tvContent.setText("暂无被查看记录\n快去投个心仪的岗位吧！");
        } else if (status == getResources().getInteger(R.integer.fb_2)) {
            tvContent.setText("暂无被邀请记录\n快去投个心仪的岗位吧！");
        } else if (status == getResources().getInteger(R.integer.fb_3)) {
            tvContent.setText("暂无已确认记录\n快去投个心仪的岗位吧！");
        } else if (status == getResources().getInteger(R.integer.fb_4)) {
            tvContent.setText("暂无不合适记录");
        }
        // Retry button: hides both panels, shows the loading indicator and requests the current
        // page again.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLoadingNoData.setVisibility(View.GONE);
                linearLoadingNoNet.setVisibility(View.GONE);
                mActivity.showLoading();
                getStringSubPresenter.getData();
            }
        });
        lists = new ArrayList<>();
        adapter = new MessageFeedbackAdapter(mContext, lists, status);
        listView.setAdapter(adapter);
        // First load, shown with the loading indicator.
        mActivity.showLoading();
        getStringSubPresenter.getData();
        listView.setOnRefreshListener(new FootListView.OnRefreshListener() {
            @Override
            public void onLoadingMore() {
                // Marks the coming request as a load-more, so an empty or failed reply does not
                // hide the list.
                isBtn = true;
                // When the last page was empty, the no-data footer is shown for 1000 ms and then
                // hidden and isBtn is cleared, without sending a request.
                if (total) {
                    listView.statusFooterViewNoData();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.hideFooterView();
                            isBtn = false;
                        }
                    }, 1000);
                } else {
                    listView.statusFooterViewLoading();
                    getStringSubPresenter.getData();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An unread record is marked read locally and opened with request code 1, so
                // onActivityResult can redraw it; a read record uses code 0.
                if (lists.get(position).isunread()) {
                    lists.get(position).setIsunread(false);
                    startToActivity(position, 1);
                } else {
                    startToActivity(position, 0);
                }
            }
        });
        customPtrHeader = new CustomPtrHeader(mActivity);
        initViewPtr();
    }

    /**
     * Passes the title, the status under "tag" and the record itself inside a bundle stored under
     * "bundle"; putSerializable requires the record to be Serializable.
     */
    private void startToActivity(int position, int requestCode) {
        Intent intent = new Intent(mActivity, MessageFeedbackDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("tag", status);
        bundle.putSerializable("content", lists.get(position));
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1, used for a record that was unread, together with returned data, redraws the
        // list so the read state set in onItemClick appears.
        if (requestCode == 1) {
            if (data != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initViewPtr() {
        // The custom header is both the visible header and a UI handler, so it follows the pull
        // state.
        mPtrFrame.setHeaderView(customPtrHeader);
        mPtrFrame.addPtrUIHandler(customPtrHeader);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The fetch starts 1800 ms after the pull. pagerIndex is reset so the reply
                // replaces the list, and isPtr keeps an empty or failed reply from hiding the
                // current rows.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pagerIndex = 1;
                        isPtr = true;
                        getStringSubPresenter.getData();
                    }
                }, 1800);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // A pull can start only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        // Needs a pull of 1.2 header heights at resistance 1.7. Refresh fires on release rather
        // than during the pull. The header stays up while refreshing and closes over 1000 ms.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1800);
    }
}
