/*
 * Lists the user's interview reminders, fetched page by page from "post/user/delivereds" with
 * status 100 and 10 items per page. The first page is requested in onCreate; pull-to-refresh
 * resets pagerIndex to 1, and the list footer asks for the next page. iStringView builds each
 * request from pagerIndex and hands the parsed items to handler, which replaces or appends rows
 * and advances the page. total stops footer fetches once a reply has no items.
 */
package com.finance.bird.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.finance.bird.R;
import com.finance.bird.adapter.MessageMindAdapter;
import com.finance.bird.entity.Deliver;
import com.finance.bird.presenter.GetStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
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
 * 消息提醒
 */
public class MessageRemindActivity extends BaseActivity {

    private GetStringSubPresenter getStringSubPresenter;
    private PtrClassicFrameLayout mPtrFrame;
    private FootListView listView;
    private MessageMindAdapter adapter;
    /**
     * Created at declaration and shared with the adapter; handler changes it in place and then
     * notifies the adapter.
     */
    private List<Deliver.DeliveredsEntity> lists = new ArrayList<Deliver.DeliveredsEntity>();
    /**
     * Next page to fetch: starts at 1, is set back to 1 by a pull, and grows by one for every
     * reply passed to handler, even an empty one.
     */
    private int pagerIndex = 1;
    private boolean total = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_remind_layout);
        setToolBarMode(BACK, "面试提醒");
        getStringSubPresenter = new GetStringSubPresenter(mContext, iStringView);
        assignViews();
        // The first page is fetched once on create with no loading panel; later loads come from a
        // pull or the footer.
        getStringSubPresenter.getData();
    }

    private void assignViews() {
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        listView = (FootListView) findViewById(R.id.list_view);

        adapter = new MessageMindAdapter(mContext,lists);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new FootListView.OnRefreshListener() {
            @Override
            public void onLoadingMore() {
                // Once total is set, the footer shows no-data for one second and then hides, with
                // no request.
                if (total) {
                    listView.statusFooterViewNoData();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.hideFooterView();
                        }
                    }, 1000);
                } else {
                    listView.statusFooterViewLoading();
                    getStringSubPresenter.getData();
                }
            }
        });
        initViewPtr();
    }

    private void initViewPtr() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After 1800 ms the header closes and page 1 is requested, so handler replaces the
                // rows instead of appending.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrame.refreshComplete();
                        pagerIndex = 1;
                        getStringSubPresenter.getData();
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Same pull tuning as the notice list: resistance 1.7, refresh at 1.2 times the header
        // height, fired on release.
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
            RequestUrl mUrl = mActivity.bindUrl("post/user/delivereds", AppUtils.getCurrentClassName(),
                    true);
            HttpParams params = mUrl.getParams();
            // status and size go with every page request, next to the current pagerIndex.
            params.put("status", "100");
            params.put("page", "" + pagerIndex);
            params.put("size", "10");
            return mUrl;
        }

        @Override
        public void onResponse(String response) {
            Deliver deliver = gson.fromJson(response, Deliver.class);
            // Paging stops when delivereds is absent or empty. An empty list still goes to the
            // handler, which clears page 1 and advances pagerIndex.
            if (deliver.getDelivereds() != null) {
                Message message = handler.obtainMessage();
                message.obj = deliver.getDelivereds();
                handler.sendMessage(message);
                total = deliver.getDelivereds().isEmpty();
            } else {
                total = true;
            }
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
            // The layout has no error panel, so a failed first page says so; a pull reloads it.
            if (pagerIndex == 1) {
                longToast("网络异常，请检查网络");
            }
        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            // Hides the footer whether the request succeeded or failed.
            listView.hideFooterView();
        }

        @Override
        public void onBefore(BaseRequest request) {
        }

        @Override
        public void netConnection() {
            // With no connection, only the footer is hidden; the list stays as it was and no
            // message is shown.
            listView.hideFooterView();
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<Deliver.DeliveredsEntity> result = (List<Deliver.DeliveredsEntity>) msg.obj;
            // Example: with pagerIndex 2 and a reply of 10 items, the items are appended and
            // pagerIndex becomes 3; an empty reply to page 1 leaves the list empty.
            if (pagerIndex == 1) {
                lists.clear();
            }
            lists.addAll(result);
            adapter.notifyDataSetChanged();
            pagerIndex++;
        }
    };
}
