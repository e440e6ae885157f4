/*
 * Shows a paged list of posts with pull-to-refresh, a load-more footer, two filter popups (work
 * type and trade), a city picker and a search entry. Each list request goes through
 * getStringPresenter, which calls iStringView.getRequestUrl to build parameters from the shared
 * fields pagerIndex, isType, cities and the filter values. Responses are posted to handler, which
 * replaces the list on page 1, appends otherwise and moves pagerIndex on. Any filter change sets
 * pagerIndex to 1 before fetching, so the next page replaces the list rather than extending it.
 * The first unfiltered page is cached in preferences as raw JSON, shown at startup, and its
 * presence also decides between the no-network view and a toast on failure; trade data arrives
 * through a second presenter and the same handler with what 2.
 */
package com.finance.bird.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.activity.SearchActivity;
import com.finance.bird.activity.StationDetailActivity;
import com.finance.bird.activity.StationSelectCityActivity;
import com.finance.bird.adapter.StationListAdapter;
import com.finance.bird.entity.Area;
import com.finance.bird.entity.EW;
import com.finance.bird.entity.Posts;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.entity.Station;
import com.finance.bird.entity.Type;
import com.finance.bird.listener.OnItemClickListener;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.presenter.GetStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.ScreenUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.CustomPtrHeader;
import com.finance.bird.ui.views.FootListView;
import com.finance.bird.ui.views.pop.TradeWindow;
import com.finance.bird.ui.views.pop.WorkTypeWindow;
import com.finance.bird.view.IStringView;
import com.finance.bird.view.SubIStringView;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.ObjectAnimator;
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
 * 简单的Fragment  信息列表
 **/
public class Fragment2 extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener {
    /**
     * Pull-to-refresh header, built in initView just before initViewPtr installs it on mPtrFrame.
     */
    private CustomPtrHeader customPtrHeader;
    /**
     * Arrow beside the trade filter; rotated to 180 while tradeWindow is open and back to 0 when
     * it closes.
     */
    private ImageView imgMark;
    // 头布局 筛选布局背景
    private LinearLayout linearActionbar;
    /**
     * City picker entry; it opens StationSelectCityActivity with request code 2.
     */
    private LinearLayout linearArea;
    // 城市名
    private TextView tvScreen;
    private LinearLayout linearSearch;
    private TextView tvSearch;
    // 筛选箭头
    private ImageView img;
    /**
     * linearType toggles the work-type popup and linearField toggles the trade popup.
     */
    private RelativeLayout linearType,linearField;

    // 下拉刷新
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Shown when page 1 comes back empty; mPtrFrame is hidden at the same time.
     */
    private LinearLayout linearLoadingNoData;
    /**
     * Shown on a failed request only when no cached first page exists in preferences.
     */
    private LinearLayout linearLoadingNoNet;
    private ImageView imgNoDate;
    private TextView tvContent;
    /**
     * Retry button: hides both error views and requests the current page again.
     */
    private TextView tvOk;

    // 下面的列表
    private FootListView mListView;
    private StationListAdapter adapter;
    /**
     * Backing list handed by reference to adapter, so each change here is followed by
     * notifyDataSetChanged.
     */
    private List<Posts> lists = new ArrayList<>();

    /**
     * Anchor view below which both filter popups drop down.
     */
    private LinearLayout linearBase;
    // 页码
    private int pagerIndex = 1;
    // 列表是否到底
    private boolean total = false;
    /**
     * Sent as keyword when isType is 1.
     */
    private String searchKeyWord = "";
    // 1关键字搜索，2筛选
    private int isType = 0;
    /**
     * Index of the post opened in StationDetailActivity; onActivityResult with code 3 replaces the
     * entry at this index.
     */
    private int positionIndex;
    /**
     * Filter values sent when isType is 2. work_type starts at -1, while week_workdays and
     * work_duration store the popup index plus one, so 0 means nothing has been picked and
     * showType hands -1 back to the popup.
     */
    private int work_type = -1;
    private int work_duration = 0;
    private int week_workdays = 0;
    /**
     * Comma-joined trade ids built in showTrade, e.g. "12,15"; empty means no trade ids are
     * listed.
     */
    private String org_trades = "";
    /**
     * Area code from the city picker; left out of the request while blank.
     */
    private String cities = "";
    /**
     * JSON of the current Area, passed to the city picker and replaced by what it returns.
     */
    private String cityStr;
    /**
     * JSON last returned by the trade popup, handed back to it when it reopens.
     */
    private String tradeStr;
    /**
     * Both popups are created on first show and reused afterwards.
     */
    private TradeWindow tradeWindow;
    private WorkTypeWindow popupWindow;
    private GetStringSubPresenter getStringPresenter;
    private GetStringPresenter ewsStringPresenter;
    /**
     * Trade entries from the latest what-2 message, led by a 不限 entry; trades holds the same data
     * as Type objects for the popup.
     */
    private List<EW> ews = new ArrayList<>();
    private List<Type> trades = new ArrayList<>();
    /**
     * Sent as keyword_by alongside keyword searches.
     */
    private int keyword_by = 0;
    /**
     * True until the first non-empty list response; only that response can be written to the
     * cache.
     */
    private boolean isFirst = true;

    // 横屏时按返回键切回竖屏
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Reacts to back on key-down only; returning false in every other case lets the key go
            // on to other handlers.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.fragment_2);
        // Each presenter takes a callback field defined below: the list presenter drives
        // iStringView and the trade presenter drives infrastructureTradesIStringView.
        getStringPresenter = new GetStringSubPresenter(mContext, iStringView);
        ewsStringPresenter = new GetStringPresenter(mContext, infrastructureTradesIStringView);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        linearBase = (LinearLayout) view.findViewById(R.id.linear_base);
        linearType = (RelativeLayout) view.findViewById(R.id.linear_type);
        img = (ImageView) view.findViewById(R.id.img);
        linearField = (RelativeLayout) view.findViewById(R.id.linear_field);
        imgMark = (ImageView) view.findViewById(R.id.img_mark);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        linearActionbar = (LinearLayout) view.findViewById(R.id.linear_actionbar);
        linearArea = (LinearLayout) view.findViewById(R.id.linear_area);
        tvScreen = (TextView) view.findViewById(R.id.tv_screen_title);
        linearSearch = (LinearLayout) view.findViewById(R.id.linear_search);
        tvSearch = (TextView) view.findViewById(R.id.tv_search);
        mListView = (FootListView) view.findViewById(R.id.list_view);
        linearLoadingNoData = (LinearLayout) view.findViewById(R.id.linear_loading_no_data);
        linearLoadingNoNet = (LinearLayout) view.findViewById(R.id.linear_loading_no_net);
        imgNoDate = (ImageView) view.findViewById(R.id.img_no_date);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvOk = (TextView) view.findViewById(R.id.tv_ok);

        // All four header entries share onClick, which dispatches on the view id.
        linearArea.setOnClickListener(this);
        linearSearch.setOnClickListener(this);
        linearType.setOnClickListener(this);
        linearField.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLoadingNoData.setVisibility(View.GONE);
                linearLoadingNoNet.setVisibility(View.GONE);
                mPtrFrame.setVisibility(View.VISIBLE);
                mActivity.showLoading();
                getStringPresenter.getData();
            }
        });

        // Both error views start hidden; the request callbacks reveal them.
        linearLoadingNoData.setVisibility(View.GONE);
        linearLoadingNoNet.setVisibility(View.GONE);
        // 初始化数据
        if (!StringUtils.isBlank(SPUtils.getString(mActivity,
                "station"))) {
            // A cached first page is shown at once, so the handler leaves pagerIndex at 1 and the
            // fresh page 1 still replaces it; without a cache a loading dialog covers the wait.
            Station station = mActivity.gson.fromJson(SPUtils
                    .getString(mActivity, "station"), Station.class);
            Message message = handler.obtainMessage();
            message.obj = station.getPosts();
            // what 1: the cached page, which the fresh page 1 replaces
            message.what = 1;
            handler.sendMessage(message);

        }else{
            mActivity.showLoading();
        }
        // The network request runs whether or not a cached page was shown.
        getStringPresenter.getData();
        // The adapter is set after the cached message is sent; the handler only processes that
        // message later from the main thread's queue, by which time the adapter exists.
        adapter = new StationListAdapter(mContext, lists);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);
        // 加载更多
        mListView.setOnRefreshListener(new FootListView.OnRefreshListener() {

            @Override
            public void onLoadingMore() {
                // total is set by an empty response; while it holds, load-more only shows the
                // no-data footer for one second and sends no request.
                if (total) {
                    mListView.statusFooterViewNoData();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.hideFooterView();
                        }
                    }, 1000);

                } else {
                    mListView.statusFooterViewLoading();
                    // If only the cached page is on screen, pagerIndex is still 1, so it is forced
                    // to 2 to fetch the next page instead of fetching page 1 again.
                    if (pagerIndex == 1)
                        pagerIndex = 2;
                    getStringPresenter.getData();
                }
            }
        });

        customPtrHeader = new CustomPtrHeader(mActivity);
        initViewPtr();
        // Pushes the action bar down by the status bar height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearActionbar.getLayoutParams();
        params.setMargins(0,
                ScreenUtils.getStatusHeight(mContext), 0, 0);
        linearActionbar.setLayoutParams(params);
        // 监听物理返回键
        mActivity.loadingView.setOnKeyListener( new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    /**
     * Each entry first closes the other popup, so at most one popup is open; the arrow animations
     * follow the popups' open or closed state.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        Intent intent;
        switch (v.getId()) {
            case R.id.linear_type:
                // 关闭已打开的弹窗
                if (tradeWindow != null
                        && tradeWindow.isShowing()) {
                    startPayBtnAnim(imgMark, 180, 0);
                    tradeWindow.dismiss();
                }
                // Tapping while the work-type popup is open closes it, otherwise it opens, so this
                // entry toggles.
                if (popupWindow != null
                        && popupWindow.isShowing()) {
                    startPayBtnAnim(img, 180, 0);
                    popupWindow.dismiss();
                } else
                    showType(linearBase);
                break;
            case R.id.linear_field:
                // 关闭已打开的弹窗
                if (popupWindow != null && popupWindow.isShowing()) {
                    startPayBtnAnim(img, 180, 0);
                    popupWindow.dismiss();
                }
                // Same toggle for the trade popup. Opening needs the trade list, taken from the
                // preference "trades" when present and otherwise fetched, and either path reaches
                // showTrade through handler with what 2.
                if (tradeWindow != null && tradeWindow.isShowing()) {
                    startPayBtnAnim(imgMark, 180, 0);
                    tradeWindow.dismiss();
                } else {

                    if (StringUtils.isBlank(SPUtils.getString(mContext,
                            "trades", ""))) {
                        ewsStringPresenter.getData();
                    } else {
                        List<EW> ews = mActivity.gson
                                .fromJson(
                                        SPUtils.getString(mContext,
                                                "trades", ""),
                                        new TypeToken<ArrayList<EW>>() {
                                        }.getType());

                        // An empty stored list opens nothing.
                        if (ews.size() > 0) {
                            Message message = handler.obtainMessage();
                            message.obj = ews;
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    }
                }
                break;
            case R.id.linear_area:
                // 关闭已打开的弹窗
                if (tradeWindow != null && tradeWindow.isShowing()) {
                    startPayBtnAnim(imgMark, 180, 0);
                    tradeWindow.dismiss();
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    startPayBtnAnim(img, 180, 0);
                    popupWindow.dismiss();
                }
                intent = new Intent(mActivity, StationSelectCityActivity.class);
                // With no earlier pick, a default Area is built from cities and the saved
                // "cityName", falling back to 全国, so the picker always receives an Area as JSON.
                if (StringUtils.isBlank(cityStr)) {
                    Area area = new Area();
                    area.setCode(cities);
                    if (!StringUtils.isBlank(SPUtils.getString(mContext, "cityName", "")))
                        area.setName(SPUtils.getString(mContext, "cityName", ""));
                    else
                        area.setName("全国");
                    cityStr = mActivity.gson.toJson(area);
                }
                bundle = new Bundle();
                bundle.putString("content", cityStr);
                intent.putExtra("bundle", bundle);
                // Request code 2 routes the chosen city to onActivityResult.
                startActivityForResult(intent, 2);
                return;

            case R.id.linear_search:
                // 关闭已打开的弹窗
                if (tradeWindow != null && tradeWindow.isShowing()) {
                    startPayBtnAnim(imgMark, 180, 0);
                    tradeWindow.dismiss();
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    startPayBtnAnim(img, 180, 0);
                    popupWindow.dismiss();
                }
                intent = new Intent(mActivity, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Code 2 carries the picked city as Area JSON; code 3 carries the edited post back from the
     * detail screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && data != null) {
            cityStr = data.getStringExtra("content");
            cities = "";
            Area area = mActivity.gson.fromJson(cityStr, Area.class);
            cities = area.getCode();
            // Shows the first two characters of the area name, so the name must have at least two;
            // 全国 is shown whole.
            tvScreen.setText(area.getName().substring(0, 2));
            // A new city resets to page 1, switches to filter mode and clears the list before the
            // fetch, so the old rows do not linger while it loads.
            pagerIndex = 1;
            isType = 2;
            lists.clear();
            adapter.notifyDataSetChanged();
            linearLoadingNoData.setVisibility(View.GONE);
            linearLoadingNoNet.setVisibility(View.GONE);
            mPtrFrame.setVisibility(View.VISIBLE);
            mActivity.showLoading();
            getStringPresenter.getData();
        } else if (requestCode == 3 && data != null) {
            // The returned post replaces the one at positionIndex, which onItemClick set when the
            // detail screen was opened.
            Posts post = (Posts) data.getBundleExtra("bundle").getSerializable("content");
            lists.remove(positionIndex);
            lists.add(positionIndex, post);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
        // Saved for onActivityResult; the post goes to the detail screen as a Serializable in a
        // bundle under "content".
        positionIndex = position;
        Intent intent = new Intent(mActivity, StationDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", lists.get(position));
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 3);
    }

    /**
     * Callbacks for the paged post list. getRequestUrl is read when the request is made, so the
     * fields it uses must be set before getData is called.
     */
    private SubIStringView iStringView = new SubIStringView() {


        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl url = mActivity.bindUrl("post/search", AppUtils.getCurrentClassName(),true);
            HttpParams params = url.getParams();
            // page follows pagerIndex: 1 after a reset, then 2, 3 and so on as the handler
            // advances it.
            params.put("page", "" + pagerIndex);
            if (!StringUtils.isBlank(cities))
                params.put("cities", cities);
            // 搜索
            if (isType == 1) {
                params.put("keyword", searchKeyWord);
                params.put("keyword_by", ""+keyword_by);
                params.put("sortby", "1");
            }
            // 筛选
            else if (isType == 2) {
                params.put("org_trades", org_trades);
                params.put("work_type", "" + work_type);
                params.put("week_workdays", "" + week_workdays);
                // The stored duration is multiplied by 30: duration index 2 is stored as 3 and
                // sent as "90", and 0 (nothing picked) is sent as "0".
                params.put("work_duration", "" + work_duration * 30);
            }
            return url;
        }
        @Override
        public void onResponse(String result) {
            // Non-empty pages go through handler, so clearing, appending and advancing pagerIndex
            // happen in one place.
            mActivity.dismissLoading();
            Station station = mActivity.gson.fromJson(result,
                    Station.class);
            if (station.getPosts() != null
                    && station.getPosts().size() > 0) {
                // Only a first non-empty response for page 1 with no city is cached as raw JSON;
                // this is what initView shows the next time it runs.
                if (pagerIndex == 1 && StringUtils.isBlank(cities) && isFirst) {
                    SPUtils.putString(mActivity, "station",
                            result);
                }
                Message message = handler.obtainMessage();
                message.obj = station.getPosts();
                handler.sendMessage(message);
                total = false;
                isFirst = false;
            } else {
                // An empty first page replaces the list with the no-data view. Either way total is
                // set, so the next load-more shows the no-data footer instead of requesting.
                if (pagerIndex == 1) {
                    lists.clear();
                    adapter.notifyDataSetChanged();
                    linearLoadingNoData.setVisibility(View.VISIBLE);
                    mPtrFrame.setVisibility(View.GONE);
                }
                // 到最后一页了
                total = true;
            }
        }

        // With no cached page the no-network view appears; with one, the cached list stays and a
        // toast explains. Footer and loading dialog are cleared either way.
        @Override
        public void netConnection() {
            if(StringUtils.isBlank(SPUtils.getString(mActivity, "station"))){
                linearLoadingNoNet.setVisibility(View.VISIBLE);
            }else{
                mActivity.longToast("网络断开，请重新连接");
            }
            mListView.hideFooterView();
            mActivity.dismissLoading();
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        // Same choice as netConnection, and here the list frame is also hidden when the no-network
        // view shows.
        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            if(StringUtils.isBlank(SPUtils.getString(mActivity, "station"))){
                linearLoadingNoNet.setVisibility(View.VISIBLE);
                mPtrFrame.setVisibility(View.GONE);
            }else{
                mActivity.longToast("网络断开，请重新连接");
            }
        }

        // Runs after each request, whether it succeeds or fails, so the footer and loading dialog
        // are hidden once it ends.
        @Override
        public void onAfter(boolean isFromCache, @Nullable String result, Call call, @Nullable Response response, @Nullable Exception e) {
            mListView.hideFooterView();
            mActivity.dismissLoading();
        }




    };


    // 获取行业数据
    private IStringView infrastructureTradesIStringView = new IStringView() {


        @Override
        public RequestUrl getRequestUrl() {
            // Requests the top-level trades with pid 0; the third bindUrl argument is false here
            // and true for the post search.
            return mActivity.bindUrl(
                    String.format("infrastructure/trades/?pid=%s", 0), AppUtils.getCurrentClassName(),false);
        }

        @Override
        public void onResponse(String result) {
            // Any response containing error_description is parsed as an error object and its
            // message toasted; otherwise it is parsed as an EW list.
            if (result.indexOf("error_description") < 0) {
                // The raw list is stored in mActivity.mACache under "trades".
                mActivity.mACache.put("trades", result);
                List<EW> ews = mActivity.gson.fromJson(result,
                        new TypeToken<ArrayList<EW>>() {
                        }.getType());
                if (ews.size() > 0) {
                    Message message = handler.obtainMessage();
                    message.obj = ews;
                    message.what = 2;
                    handler.sendMessage(message);
                }
            } else {
                ReturnObject returnObject = mActivity.gson.fromJson(
                        result, ReturnObject.class);
                if (returnObject != null)
                    mActivity.longToast(returnObject.getError_description());
            }
        }

    };
    // what为2时显示行业弹窗，否则追加列表数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 2 carries the trade list for the trade popup, and any other value carries a
            // page of posts: what 1 the cached page, the default what a network page.
            if (msg.what == 2) {
                List<EW> result = (List<EW>) msg.obj;
                EW ew = new EW();
                // A "不限" entry is added ahead of the fetched trades, with no id set; both lists
                // are built again from each delivered trade list.
                ew.setName("不限");
                ews.clear();
                trades.clear();
                ews.add(ew);
                ews.addAll(result);
                // Each EW becomes a Type with its id as a string, the form from which TradeWindow
                // is built.
                for (int i = 0; i < ews.size(); i++) {
                    Type entity = new Type();
                    entity.setId("" + ews.get(i).getId());
                    entity.setName(ews.get(i).getName());
                    trades.add(entity);
                }
                // The popup is opened only after trades is filled, because showTrade serialises
                // trades when it first builds the window.
                showTrade(linearBase);
            } else {
                List<Posts> list = (List<Posts>) msg.obj;
                // The handler only clears the list on page 1 and advances pagerIndex after each
                // network page. After the first page arrives pagerIndex is 2, and each later append
                // moves it on by one; the cached page leaves it at 1, so page 1 replaces it.
                if (pagerIndex == 1)
                    lists.clear();
                lists.addAll(list);
                adapter.notifyDataSetChanged();
                if (msg.what != 1)
                    pagerIndex++;
            }
        }
    };

    // 初始化 下拉刷新
    private void initViewPtr() {
        // The custom header is both drawn as the header and told of pull progress.
        mPtrFrame.setHeaderView(customPtrHeader);
        mPtrFrame.addPtrUIHandler(customPtrHeader);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Waits 1800 ms, closes the header, then fetches page 1; the handler clears the
                // list when that page arrives, so the old rows stay visible until then.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新完成
                        mPtrFrame.refreshComplete();
                        pagerIndex = 1;
                        getStringPresenter.getData();
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Refresh can start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // 设置下拉刷新参数
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // false means refresh fires on release past 1.2 times the header height, not while still
        // pulling.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1800);
    }


    /**
     * Rotates the arrow open, builds the popup once, then restores its last choices before
     * dropping it below v.
     */
    private void showType(final View v) {
        startPayBtnAnim(img, 0, 180);

        if (popupWindow == null) {
            popupWindow = new WorkTypeWindow(mActivity,
                    new OnItemClickListener() {
                        @Override
                        public void onClick(int workType, int weekWorkdaysIndex, int durationIndex) {
                            // Stores the popup indexes plus one; e.g. weekday index 4 becomes 5
                            // and is sent as week_workdays "5".
                            work_type = workType;
                            week_workdays = weekWorkdaysIndex + 1;
                            work_duration = durationIndex + 1;
                            popupWindow.dismiss();
                            startPayBtnAnim(img, 180, 0);
                            // Reset to page 1 in filter mode so the response replaces the list.
                            pagerIndex = 1;
                            isType = 2;
                            linearLoadingNoData.setVisibility(View.GONE);
                            linearLoadingNoNet.setVisibility(View.GONE);
                            mPtrFrame.setVisibility(View.VISIBLE);
                            getStringPresenter.getData();

                        }
                    });
        }
        popupWindow.setWork_type(work_type);
        // Undoes the plus-one; before any pick this passes -1.
        popupWindow.setWeek_workdays(week_workdays - 1);
        popupWindow.setWork_duration(work_duration - 1);
        popupWindow.showAsDropDown(v, 0, 2);
    }

    /**
     * 执行箭头旋转动画
     **/
    protected void startPayBtnAnim(View imgDown, int start, int end) {
        // Rotates the arrow from start to end degrees over 200 ms; 0 to 180 marks a popup as open,
        // and 180 to 0 as closed.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imgDown, "rotation",
                new float[]{start, end});
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());// 先加速后减速
        animator.start();

    }

    /**
     * 显示行业选择弹窗
     **/
    private void showTrade(final View v) {
        // The window is built once from trades as it stands at that moment; later calls only hand
        // it tradeStr.
        startPayBtnAnim(imgMark, 0, 180);
        if (tradeWindow == null) {
            tradeWindow = new TradeWindow(mActivity,
                    mActivity.gson.toJson(trades),
                    new TradeWindow.OnClickListener() {
                        @Override
                        public void onClick(String tradeJson) {
                            tradeStr = tradeJson;
                            tradeWindow.dismiss();
                            startPayBtnAnim(imgMark, 180, 0);
                            // org_trades is rebuilt from scratch on each pick, and the list parsed
                            // from tradeJson replaces trades.
                            org_trades = "";
                            if (!StringUtils.isBlank(tradeStr))
                                trades = mActivity.gson.fromJson(tradeStr,
                                        new TypeToken<ArrayList<Type>>() {
                                        }.getType());
                            // 遍历建立关键字
                            for (int i = 0; i < trades.size(); i++) {
                                if (!StringUtils.isEquals(trades.get(i)
                                        .getId(), "0")) {
                                    org_trades += trades.get(i).getId() + ",";
                                }
                            }
                            // Drops the trailing comma: ids "0", "12" and "15" give "12,15," and
                            // then "12,15"; with only "0" the string stays empty.
                            if (!StringUtils.isBlank(org_trades.trim()))
                                org_trades = org_trades.substring(0,
                                        org_trades.length() - 1);
                            pagerIndex = 1;
                            isType = 2;
                            linearLoadingNoData.setVisibility(View.GONE);
                            linearLoadingNoNet.setVisibility(View.GONE);
                            mPtrFrame.setVisibility(View.VISIBLE);
                            getStringPresenter.getData();
                        }
                    });
        }
        tradeWindow.setTradeStr(tradeStr);
        tradeWindow.showAsDropDown(v, 0, 2);
    }


}
