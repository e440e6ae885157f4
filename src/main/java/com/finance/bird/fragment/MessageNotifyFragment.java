/*
 * Shows a paged list of notice sessions with load-more and pull-to-refresh, and opens a notice
 * screen for the tapped item. The presenter created in onCreate asks iStringView for a request
 * that carries the current page and a page size of 10. The first fetch starts in onCreate, before
 * initView sets up the list and adapter. The handler holds the logic that adds a page of sessions
 * to the shared list and advances pagerIndex.
 */
package com.finance.bird.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.finance.bird.R;
import com.finance.bird.activity.MessageNewNotifyActivity;
import com.finance.bird.adapter.MessageNewAdapter;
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

public class MessageNotifyFragment extends BaseFragment {
    private FootListView listView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Backing list shared with the adapter; the handler changes this same instance in place.
     */
    private List<Deliver.SessionsEntity> lists;
    private GetStringSubPresenter getStringSubPresenter;
    private MessageNewAdapter adapter;
    /**
     * One-based page number sent as the "page" parameter; a refresh resets it to 1.
     */
    private int pagerIndex = 1;
    /**
     * When set, load-more shows the no-data footer instead of requesting.
     */
    private boolean total = false;
    private int status;
    private String title;

    /**
     * Stores status and title in the arguments that onCreate reads; without them getArguments()
     * returns null there.
     */
    public static MessageNotifyFragment instance(String title, int status) {
        MessageNotifyFragment messageNotifyFragment = new MessageNotifyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("title", title);
        messageNotifyFragment.setArguments(bundle);
        return messageNotifyFragment;
    }

    private SubIStringView iStringView = new SubIStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            // Each request asks for page pagerIndex with 10 items per page.
            RequestUrl requestUrl = mActivity.bindUrl("post/notice/messages/my", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            params.put("page", pagerIndex + "");
            params.put("size", "10");
            return requestUrl;
        }

        @Override
        public void onResponse(String s) {
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            // Only the footer is closed here; the refresh header is closed by the refresh runnable
            // before it requests.
            listView.hideFooterView();
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void netConnection() {
            listView.hideFooterView();
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<Deliver.SessionsEntity> result = (List<Deliver.SessionsEntity>) msg.obj;
            // Page 1 means a refresh, so the old sessions are replaced rather than extended;
            // pagerIndex then moves to 2.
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
        // The first request is sent during onCreate, so it is already under way when initView
        // builds the list.
        getStringSubPresenter.getData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        listView = (FootListView) view.findViewById(R.id.list_view);
        lists = new ArrayList<>();
        adapter = new MessageNewAdapter(mContext, lists);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new FootListView.OnRefreshListener() {
            @Override
            public void onLoadingMore() {
                // When the last page was empty, the no-data footer shows for 1000 ms and hides
                // without a request; otherwise the loading footer shows and the next page is
                // requested.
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the notice screen with the title, the status under "tag" and the session
                // itself, packed in a bundle under "bundle"; the session must be Serializable.
                Intent intent = new Intent(mActivity, MessageNewNotifyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putInt("tag", status);
                bundle.putSerializable("content", lists.get(position));
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
        initViewPtr();
    }

    private void initViewPtr() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 1800 ms after the pull, the header is closed first, then pagerIndex is reset to
                // 1 and page one is requested again.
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
                // A pull can start only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        // Same pull tuning as the delivery list: 1.7 resistance, a 1.2 header-height trigger,
        // refresh on release, and the header kept during refresh.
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
