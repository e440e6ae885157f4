/*
 * Shows the signed-in user's interview notices as a paged list fetched from
 * "post/notice/messages/my", where pull-to-refresh reloads page 1 and the list footer asks for the
 * next page. The presenter calls back into iStringView, which builds each request from pagerIndex
 * and parses the JSON reply. It passes non-empty session lists to handler, which replaces or
 * appends rows and then advances pagerIndex. The flags isPtr and isBtn mark a pull or a footer
 * load, so the no-data and no-network panels appear only on a plain first load, and total stops
 * the footer from fetching once a reply held no sessions.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.adapter.MessageNewAdapter;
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

/**
 * 通知列表
 */
public class MessageNotifyActivity extends BaseActivity implements View.OnClickListener {

    private GetStringSubPresenter getStringSubPresenter;
    private CustomPtrHeader customPtrHeader;
    private PtrClassicFrameLayout mPtrFrame;
    private TextView tvContent, tvLogin, tvRegister, tvOk;
    private ImageView imgLogin, imgNoDate;
    private LinearLayout linearLoadingNoNet, linearLoadingNoData, linearLoadingFail, linearLoginRegister;
    private FootListView listView;
    private MessageNewAdapter adapter;
    private List<Deliver.SessionsEntity> lists;
    /**
     * Next page to request: it starts at 1, is reset to 1 by a pull or by a result from the detail
     * screen, and grows by one each time handler applies a reply.
     */
    private int pagerIndex = 1;
    /**
     * Set when the latest successful reply had no sessions; the footer then shows its no-data
     * state instead of requesting another page.
     */
    private boolean total = false;
    /**
     * Row most recently opened in the detail screen, stored when an item is clicked.
     */
    private int positionIndex = 0;
    /**
     * Set while a pull-to-refresh request runs and cleared in onAfter or netConnection, so empty
     * or failed pulls keep the current rows visible instead of showing a full-screen panel.
     */
    private boolean isPtr = false;
    /**
     * Set while a footer load runs; cleared at the end of onResponse, onError and netConnection,
     * or one second after the footer shows no-data.
     */
    private boolean isBtn = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message_new);
        getStringSubPresenter = new GetStringSubPresenter(mContext, iStringView);
        setToolBarMode(BACK, "面试通知");
        assignViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads only when nothing is shown yet, so coming back to this screen keeps the current
        // rows instead of fetching again on every start.
        if (lists.size() <= 0) {
            showLoading();
            getStringSubPresenter.getData();
        }
    }

    protected void assignViews() {
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        linearLoadingNoNet = (LinearLayout) findViewById(R.id.linear_loading_no_net);
        linearLoadingNoData = (LinearLayout) findViewById(R.id.linear_loading_no_data);
        linearLoadingFail = (LinearLayout) findViewById(R.id.linear_loading_fail);
        linearLoginRegister = (LinearLayout) findViewById(R.id.linear_login_register);
        imgLogin = (ImageView) findViewById(R.id.img_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        listView = (FootListView) findViewById(R.id.list_view);
        tvContent = (TextView) findViewById(R.id.tv_content);
        imgNoDate = (ImageView) findViewById(R.id.img_no_date);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        imgNoDate.setImageResource(R.drawable.loading_no_date_message);
        tvContent.setText("暂无面试通知\n快去投个心仪的岗位吧！");
        tvOk.setOnClickListener(this);
        linearLoadingFail.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);


        // The adapter and handler share this one list instance; handler changes it in place and
        // then notifies the adapter.
        lists = new ArrayList<>();
        adapter = new MessageNewAdapter(mContext, lists);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new FootListView.OnRefreshListener() {
            @Override
            public void onLoadingMore() {
                // Marked as a footer load before any request, so the callbacks don't show
                // full-screen panels for it.
                isBtn = true;
                // With total set no request is made, so no callback will clear isBtn; the footer
                // shows no-data for 1000 ms, then hides and clears the flag itself.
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
                Intent intent = new Intent(mActivity, MessageNewNotifyActivity.class);
                Bundle bundle = new Bundle();
                // The clicked session goes in a nested Bundle under "content"; request code 1
                // makes onActivityResult reload the list when the detail screen returns data.
                bundle.putSerializable("content", lists.get(position));
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, 1);
                positionIndex = position;
            }
        });
        customPtrHeader = new CustomPtrHeader(this);
        initViewPtr();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                linearLoadingNoNet.setVisibility(View.GONE);
                // Hides the no-network panel and retries the load with a spinner, using the
                // current pagerIndex.
                showLoading();
                getStringSubPresenter.getData();
                break;
            case R.id.tv_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                // Login and registration both use request code 5, which onActivityResult does not
                // handle, so returning from them does not reload the list.
                startActivityForResult(intent, 5);
                break;
            case R.id.tv_login:
                Intent intent_ = new Intent(this, LoginActivity.class);
                startActivityForResult(intent_, 5);
                break;
        }
    }

    private void initViewPtr() {
        mPtrFrame.setHeaderView(customPtrHeader);
        mPtrFrame.addPtrUIHandler(customPtrHeader);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload runs 1800 ms after the pull: refreshComplete closes the header,
                // pagerIndex returns to 1 so handler replaces rows rather than appending, and
                // isPtr keeps empty or failed results off the full-screen panels.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrame.refreshComplete();
                        pagerIndex = 1;
                        isPtr = true;
                        getStringSubPresenter.getData();
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // A pull may start only when the list content can be pulled down, as decided by
                // the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Resistance 1.7 makes the header move slower than the finger, and refresh fires once the
        // pull reaches 1.2 times the header height; with pull-to-refresh off it fires on release,
        // not while dragging.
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

    private SubIStringView iStringView = new SubIStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl mUrl = mActivity.bindUrl("post/notice/messages/my", AppUtils.getCurrentClassName(),
                    true);
            HttpParams params = mUrl.getParams();
            // The page number is read when the presenter asks for the URL, so pagerIndex must be
            // set before getData is called.
            params.put("page", "" + pagerIndex);
            return mUrl;
        }

        @Override
        public void onResponse(String response) {
            dismissLoading();
            // The reply type is chosen by substring: a body with "current_page" is read as a page
            // of sessions, one with "error_description" as an error object, and any other body
            // only clears isBtn.
            if (response.indexOf("current_page") >= 0) {
                Deliver deliver = mActivity.gson.fromJson(response, Deliver.class);
                // Example: a footer load of page 3 that returns no sessions sets total but shows
                // no panel because isBtn is true, and the next footer scroll shows no-data without
                // a request.
                if (deliver.getSessions() != null && deliver.getSessions().size() > 0) {
                    Message message = handler.obtainMessage();
                    message.obj = deliver.getSessions();
                    handler.sendMessage(message);
                    total = false;
                    linearLoadingNoData.setVisibility(View.GONE);
                } else {
                    if (!isPtr && !isBtn) {
                        linearLoadingNoData.setVisibility(View.VISIBLE);
                    }
                    total = true;
                }
            } else if (response.indexOf("error_description") >= 0) {
                ReturnObject returnObject = mActivity.gson.fromJson(response, ReturnObject.class);
                if (returnObject != null) {
                    // An "unauthorized" error code blanks the stored "access_token" and asks the
                    // user to log in; other errors toast their description.
                    if (StringUtils.isEquals("unauthorized", returnObject.getError_code())) {
                        SPUtils.putString(mContext, "access_token", "");
                        longToast("请登录");
                    } else {
                        longToast(returnObject.getError_description());
                    }
                }
            }
            isBtn = false;
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
            // A failed first load shows the no-network panel with its retry button; after a pull
            // or footer load the current rows stay visible.
            if (!isPtr && !isBtn) {
                linearLoadingNoNet.setVisibility(View.VISIBLE);
            }
            isBtn = false;
        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            // Runs after success or failure: hides the footer and spinner and ends the pull state.
            listView.hideFooterView();
            dismissLoading();
            isPtr = false;
        }

        @Override
        public void onBefore(BaseRequest request) {
        }

        @Override
        public void netConnection() {
            // With no connection, a first load shows the panel while a pull or footer load only
            // toasts; this path resets the footer, spinner and both flags itself.
            if (!isPtr && !isBtn) {
                linearLoadingNoNet.setVisibility(View.VISIBLE);
            } else {
                mActivity.longToast("网络断开，请重新连接");
            }
            listView.hideFooterView();
            dismissLoading();
            isPtr = false;
            isBtn = false;
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<Deliver.SessionsEntity> result = (List<Deliver.SessionsEntity>) msg.obj;
            // Page 1 replaces rows, later pages append. Example: after a pull sets pagerIndex to
            // 1, a reply of 10 sessions clears the list, adds 10 and sets pagerIndex to 2, so the
            // next footer load asks for page 2.
            if (pagerIndex == 1) {
                lists.clear();
            }
            lists.addAll(result);
            if (result.size() != 0) {
                adapter.notifyDataSetChanged();
            }
            pagerIndex++;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen (request code 1) returning data triggers a reload from page 1;
        // cancelled returns with no data leave the list as it is.
        if (requestCode == 1 && data != null) {
            pagerIndex = 1;
            getStringSubPresenter.getData();
            adapter.notifyDataSetChanged();
        }

    }

}
