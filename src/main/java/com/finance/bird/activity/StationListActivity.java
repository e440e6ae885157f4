/*
 * Shows a paged list of job posts from the post/search request, filtered by criteria that the
 * launching intent passes in a bundle extra. Each request goes through GetStringSubPresenter,
 * which asks iStringView for a URL built from pagerIndex and the filter fields. A non-empty page
 * is passed to handler, which adds it to lists and advances pagerIndex. Pull-to-refresh resets
 * pagerIndex to 1 so the next page replaces the list, and reaching the footer requests the
 * following page. The isPtr and isBtn flags decide whether a failure shows the full-screen panels,
 * a toast, or nothing.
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
import com.finance.bird.adapter.StationListAdapter;
import com.finance.bird.entity.Posts;
import com.finance.bird.entity.Station;
import com.finance.bird.presenter.GetStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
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

public class StationListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LinearLayout linearLoadingNoNet;//网络异常加载
    private LinearLayout linearLoadingNoData;//无搜索结果
    private LinearLayout linearLoadingFail;//网络异常
    private ImageView imgLogin;
    private TextView tvRegister;
    private TextView tvLogin;
    private TextView tvOk;
    private TextView tvContent;
    private ImageView imgNoDate;
    private LinearLayout linearLoginRegister;
    private FootListView listView;


    private PtrClassicFrameLayout mPtrFrame;
    private CustomPtrHeader customPtrHeader;

    private GetStringSubPresenter getStringPresenter;
    private List<Posts> lists = new ArrayList<>();
    private StationListAdapter adapter;
    /**
     * Next page to request, starting at 1. Only handler increments it, after a non-empty page
     * arrives, so after pages 1 and 2 load it is 3, and a failed or empty request leaves the same
     * page to be asked for again.
     */
    private int pagerIndex = 1;//分页
    /**
     * Set when the last response had no posts and cleared when one had posts; while it is set,
     * load-more shows the no-data footer instead of sending a request.
     */
    private boolean total = false;
    /**
     * Set by pull-to-refresh, as isBtn is by load-more; while either is set, errors and empty
     * results keep the full-screen panels hidden. Only netConnection clears both.
     */
    private boolean isPtr = false;
    private boolean isBtn = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message_new);
        setToolBarMode(BACK, "岗位列表");
        // Created before assignViews and initData run, because both can call getData on it.
        getStringPresenter = new GetStringSubPresenter(mContext, iStringView);
        assignViews();
        initData();
        // The header must exist before initViewPtr installs it on mPtrFrame.
        customPtrHeader = new CustomPtrHeader(this);
        initViewPtr();
    }

    //绑定控件
    private void assignViews() {
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        listView = (FootListView) findViewById(R.id.list_view);

        linearLoadingNoNet = (LinearLayout) findViewById(R.id.linear_loading_no_net);//网络异常加载
        linearLoadingNoData = (LinearLayout) findViewById(R.id.linear_loading_no_data);//无搜索结果
        linearLoadingFail = (LinearLayout) findViewById(R.id.linear_loading_fail);//网络异常
        linearLoginRegister = (LinearLayout) findViewById(R.id.linear_login_register);
        imgLogin = (ImageView) findViewById(R.id.img_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        listView = (FootListView) findViewById(R.id.list_view);
        tvContent = (TextView) findViewById(R.id.tv_content);
        imgNoDate = (ImageView) findViewById(R.id.img_no_date);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the no-network panel: hides it and requests the current pagerIndex
                // again, so a failed first load retries page 1.
                linearLoadingNoNet.setVisibility(View.GONE);
                showLoading();
                getStringPresenter.getData();
            }
        });
        listView.setOnItemClickListener(this);
        // The adapter shares lists with handler, so adding rows there and calling
        // notifyDataSetChanged is enough to redraw.
        adapter = new StationListAdapter(mContext, lists);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new FootListView.OnRefreshListener() {
            @Override
            public void onLoadingMore() {
                isBtn = true;
                // total means the previous request returned no posts, so no request is made; the
                // footer shows its no-data state for one second and is then hidden.
                if (total) {
                    listView.statusFooterViewNoData();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.hideFooterView();
                        }
                    }, 1000);
                    return;
                }
                listView.statusFooterViewLoading();
                getStringPresenter.getData();
            }
        });
    }

    private int filter;
    private int org_id;
    private String cities;
    private int org_trades;
    private int work_type;
    private int week_workdays;
    private int work_duration;


    /**
     * The launching intent must carry this bundle extra. Missing int keys read as 0, so a missing
     * tag selects neither filter branch in getRequestUrl.
     */
    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        filter = bundle.getInt("tag");
        org_id = bundle.getInt("org_id");
        cities = bundle.getString("cities");
        org_trades = bundle.getInt("org_trades");
        work_type = bundle.getInt("work_type");
        week_workdays = bundle.getInt("week_workdays");
        work_duration = bundle.getInt("work_duration");
        // The loading dialog shown for the first load is dismissed by onAfter or netConnection.
        showLoading();
        getStringPresenter.getData();
    }

    //请求网络
    private SubIStringView iStringView = new SubIStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = mActivity.bindUrl("post/search", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            params.put("page", pagerIndex + "");
            // tag 1 filters by a single org_id; tag 2 sends the five screen criteria; any other
            // value sends only the page. Example: tag 2 on the first load sends page 1 plus
            // cities, org_trades, work_type, week_workdays and work_duration.
            if (filter == 1) {
                params.put("org_id", org_id + "");
            } else if (filter == 2) {
                params.put("cities", cities);
                params.put("org_trades", org_trades + "");
                params.put("work_type", work_type + "");
                params.put("week_workdays", week_workdays + "");
                params.put("work_duration", work_duration + "");
            }

            return requestUrl;
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
            // On a first load an error shows the no-network panel; during a refresh or load-more
            // it is silent, and any rows already loaded stay.
            if (isPtr || isBtn) {

            } else {
                linearLoadingNoNet.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onResponse(String response) {
            // The posts go through handler instead of being added here, so handleMessage both
            // updates the list and advances pagerIndex.
            Station station = mActivity.gson.fromJson(response, Station.class);
            if (station.getPosts() != null && station.getPosts().size() > 0) {
                Message message = handler.obtainMessage();
                message.obj = station.getPosts();
                handler.sendMessage(message);
                total = false;
                linearLoadingNoData.setVisibility(View.GONE);
            } else {
                // An empty page marks the end. The no-result panel appears only outside refresh
                // and load-more, so an exhausted load-more keeps the rows already shown.
                if (isPtr || isBtn) {

                } else {
                    linearLoadingNoData.setVisibility(View.VISIBLE);
                }
                total = true;
            }
        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            // Runs after both success and error, hiding the load-more footer and the loading
            // dialog.
            listView.hideFooterView();
            dismissLoading();
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void netConnection() {
            // With no connection, a refresh or load-more gets a toast and a first load gets the
            // no-network panel; the flags are then cleared for the next request.
            if (isPtr || isBtn) {
                mActivity.longToast("网络断开，请重新连接");
            } else {
                linearLoadingNoNet.setVisibility(View.VISIBLE);
            }
            listView.hideFooterView();
            dismissLoading();
            isPtr = false;
            isBtn = false;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, StationDetailActivity.class);
        Bundle bundle = new Bundle();
        // Passes the tapped post under content inside a bundle extra named bundle, the same shape
        // this activity reads its own input from.
        bundle.putSerializable("content", lists.get(position));
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * Created with the thread that constructs the activity, so handleMessage runs there and can
     * touch lists and the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<Posts> result = (List<Posts>) msg.obj;
            // Page 1 replaces the list, as after pull-to-refresh; later pages append. Example:
            // pagerIndex 1 with 10 posts leaves 10 rows and pagerIndex 2; a second page of 10
            // makes 20 rows and pagerIndex 3.
            if (pagerIndex == 1) {
                lists.clear();
            }
            lists.addAll(result);
            adapter.notifyDataSetChanged();
            pagerIndex++;
        }
    };

    //下拉刷新
    private void initViewPtr() {
        mPtrFrame.setHeaderView(customPtrHeader);
        mPtrFrame.addPtrUIHandler(customPtrHeader);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a fixed 1800 ms delay the header is closed, pagerIndex goes back to 1 and
                // isPtr is set before page 1 is requested; the header closes before the response
                // arrives.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrame.refreshComplete();
                        pagerIndex = 1;
                        isPtr = true;
                        getStringPresenter.getData();
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Gesture tuning: 1.7 resistance, refresh at 1.2 times the header height, 200 ms to close
        // the content and 1000 ms to close the header; setPullToRefresh(false) makes refresh start
        // on release.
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
