/*
 * Shows a paged list of job posts and a row of recommended orgs, fed by two request callbacks. A
 * tab click sets work_type and resets pagerIndex, then getStringPresenter runs a request built
 * from those two fields. Its parsed posts go through handler, which replaces or appends to lists
 * and records shownWorkType. Scrolling near the end reuses the same request for the next page,
 * with the footer shown and isLoadingMore blocking repeats. The org request fills listsOrg, which
 * one adapter shows in both the header row and the pinned row.
 */
package com.finance.bird.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.finance.bird.R;
import com.finance.bird.activity.OrgDetailActivity;
import com.finance.bird.activity.StationDetailActivity;
import com.finance.bird.adapter.HomeRecylerAdapter;
import com.finance.bird.adapter.HomeStationListAdapter;
import com.finance.bird.entity.Org;
import com.finance.bird.entity.Posts;
import com.finance.bird.entity.Station;
import com.finance.bird.presenter.GetStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.DensityUtils;
import com.finance.bird.ui.utils.ScreenUtils;
import com.finance.bird.ui.views.Banner;
import com.finance.bird.ui.views.wyjrecyclerview.DividerItemDecoration;
import com.finance.bird.ui.views.wyjrecyclerview.WyjInterface;
import com.finance.bird.view.SubIStringView;
import com.google.gson.reflect.TypeToken;
import com.wu.utils.okhttp.OkHttpUtils;
import com.wu.utils.okhttp.model.HttpParams;
import com.wu.utils.okhttp.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Home list screen: a banner and a tab bar as list headers, a paged list of posts
 * filtered by work_type (2 part-time, 1 full-time), and a horizontal row of Org items. A second
 * tab bar and org row (the "invis" container in the layout) stay on top once the banner scrolls
 * away; both tab bars are kept in the same selected state.
 */
public class Fragment1_1 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private FrameLayout frameLayout;
    List<Integer> images = new ArrayList<>();
    private Banner banner;
    private ListView lv;
    private ArrayList<Org> listsOrg = new ArrayList<>();
    private RecyclerView recyclerView, recyclerView1;
    private HomeStationListAdapter adapter;
    private HomeRecylerAdapter recylerAdapter;
    private List<Posts> lists = new ArrayList<>();
    /**
     * Next page to request; every setButton* call resets it to 1, and handler advances it only
     * when a non-empty page arrives.
     */
    private int pagerIndex = 1;
    private boolean total = false;
    /**
     * Tab that the next posts request asks for: 2 part-time, 1 full-time.
     */
    private int work_type = 2;
    // the work_type of the posts that the list shows
    private int shownWorkType = 2;
    /**
     * 1 until the first posts response arrives, then 2; the tab rollback in netConnection() and
     * onError() only runs at 2.
     */
    private int isFirst = 1;
    /**
     * Index into lists of the post last opened in the detail screen.
     */
    private int positionIndex;
    private View footer;
    private TextView tvFooterLoading;
    private ProgressBar loading;
    private TextView tvFooterNoData;
    /**
     * True from a scroll-triggered request until hideFooterView(), so a second page load cannot
     * start while one is pending.
     */
    private boolean isLoadingMore;
    /**
     * Measured once in initFooterView() and used as negative top padding to hide the footer.
     */
    private int footerViewHeight;
    /**
     * Set by onScroll when the last rows are in view; read when scrolling goes idle or flings.
     */
    private boolean isScrollToBottom;
    /**
     * invis is the pinned container shown over the list once the banner header scrolls away.
     */
    private LinearLayout linearBase, invis;
    private String[] strs;

    /**
     * Views without the 1 suffix come from the fragment layout (the pinned bar); those with it
     * come from the home_stick_action list header.
     */
    private LinearLayout linearPartTime, linearPartTime1;
    private TextView tvPartTime, tvPartTime1;
    private ImageView imgPartTime, imgPartTime1;

    private LinearLayout linearFullTime, linearFullTime1;
    private TextView tvFullTime, tvFullTime1;
    private ImageView imgFullTime, imgFullTime1;
    /**
     * Runs the posts requests: first load, tab switches and page loads.
     */
    private GetStringSubPresenter getStringPresenter;
    /**
     * Runs the recommended orgs request that fills both org rows.
     */
    private GetStringSubPresenter stringPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.fragment1_1);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Each presenter is bound to its own callback, so posts and orgs are requested and handled
        // separately.
        getStringPresenter = new GetStringSubPresenter(getActivity(), iStringView);
        stringPresenter = new GetStringSubPresenter(getActivity(), stringView);
        frameLayout = view.findViewById(R.id.frame_layout);
        invis = view.findViewById(R.id.invis);
        recyclerView = view.findViewById(R.id.recycler_view);
        linearPartTime = view.findViewById(R.id.linear_part_time);
        tvPartTime = view.findViewById(R.id.tv_part_time);
        imgPartTime = view.findViewById(R.id.img_part_time);
        linearFullTime = view.findViewById(R.id.linear_full_time);
        tvFullTime = view.findViewById(R.id.tv_full_time);
        imgFullTime = view.findViewById(R.id.img_full_time);
        lv = view.findViewById(R.id.lv);
        // Dismissed by iStringView's netConnection(), onResponse() or onAfter().
        mActivity.showLoading();
        adapter = new HomeStationListAdapter(getActivity(), lists);
        lv.setAdapter(adapter);

        tvPartTime.setOnClickListener(this);
        tvFullTime.setOnClickListener(this);
        lv.setOnItemClickListener(this);
        images.add(R.drawable.banner1);
        images.add(R.drawable.banner2);
        // This banner header is list position 0; onScroll relies on that to decide when to show
        // invis.
        View header = View.inflate(getActivity(), R.layout.home_stick_header, null);
        linearBase = header.findViewById(R.id.linear_base);
        banner = header.findViewById(R.id.banner);
        addBanner();
        lv.addHeaderView(header);
        View viewAction = View.inflate(getActivity(), R.layout.home_stick_action, null);
        recyclerView1 = viewAction.findViewById(R.id.recycler_view);
        linearPartTime1 = viewAction.findViewById(R.id.linear_part_time);
        tvPartTime1 = viewAction.findViewById(R.id.tv_part_time);
        imgPartTime1 = viewAction.findViewById(R.id.img_part_time);
        linearFullTime1 = viewAction.findViewById(R.id.linear_full_time);
        tvFullTime1 = viewAction.findViewById(R.id.tv_full_time);
        imgFullTime1 = viewAction.findViewById(R.id.img_full_time);
        // Header tab bar: select part-time, request page 1, then mirror the choice onto the pinned
        // bar. work_type is read after getData() so that, if the request has already put it back
        // to shownWorkType, the pinned bar follows the restored tab.
        linearPartTime1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonPart1();
                getStringPresenter.getData();
                if (work_type == 2) {
                    setButtonPart();
                } else {
                    setButtonFull();
                }
            }
        });
        // Full-time counterpart of the handler above, for work_type 1.
        linearFullTime1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonFull1();
                getStringPresenter.getData();
                if (work_type == 1) {
                    setButtonFull();
                } else {
                    setButtonPart();
                }
            }
        });
        // initRecyclerView1() must run first: it creates recylerAdapter, which initRecyclerView()
        // sets on the pinned row; in the other order the adapter is still null and the listener
        // call throws a NullPointerException.
        initRecyclerView1();
        initRecyclerView();
        // Added after the banner header, so the tab bar and org row become list position 1.
        lv.addHeaderView(viewAction);
        initFooterView();
        // Requested once the footer exists: offline, netConnection() hides it at once.
        getStringPresenter.getData();
        stringPresenter.getData();
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // isLoadingMore stays true until hideFooterView(), so further scroll events do not
                // start a second request.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener
                        .SCROLL_STATE_FLING)) {
                    if (isScrollToBottom && !isLoadingMore) {
                        isLoadingMore = true;
                        // Zero padding reveals the footer that initFooterView() hid, and
                        // setSelection jumps to the last row so it is on screen. pagerIndex
                        // already points at the next page because handler increments it after each
                        // page.
                        footer.setPadding(0, 0, 0, 0);
                        lv.setSelection(lv.getCount());
                        getStringPresenter.getData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the banner header; once it is off screen the pinned copy of the
                // tab bar and org row is shown over the list.
                if (firstVisibleItem >= 1) {
                    invis.setVisibility(View.VISIBLE);
                } else {
                    invis.setVisibility(View.GONE);
                }
                // totalItemCount counts both headers and the footer. Example: 2 headers, 20 posts
                // and the footer give 23; with firstVisibleItem 15 and 7 visible, 22 >= 22 sets
                // isScrollToBottom.
                if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1)) {
                    isScrollToBottom = true;
                } else {
                    isScrollToBottom = false;
                }
            }
        });
    }

    /**
     * 隐藏footerView条目
     */
    public void hideFooterView() {
        // A negative top padding equal to the measured height pulls the footer out of view while
        // it stays in the list; clearing isLoadingMore lets the next scroll to the bottom load
        // again.
        footer.setPadding(0, -footerViewHeight, 0, 0);
        isLoadingMore = false;
    }

    private void initFooterView() {
        footer = View.inflate(getContext(), R.layout.list_footer, null);
        // measure(0, 0) passes UNSPECIFIED specs, giving the footer's natural height before it has
        // ever been laid out.
        footer.measure(0, 0);
        footerViewHeight = footer.getMeasuredHeight();
        footer.setPadding(0, -footerViewHeight, 0, 0);
        loading = (ProgressBar) footer.findViewById(R.id.loading);
        tvFooterLoading = (TextView) footer.findViewById(R.id.tv_data_loading);
        tvFooterNoData = (TextView) footer.findViewById(R.id.tv_no_data);
        lv.addFooterView(footer);
    }


    private void addBanner() {
        // The casts require frame_layout to sit in a RelativeLayout and the banner in a
        // LinearLayout; any other parent type makes them throw ClassCastException.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        params1.setMargins(0, ScreenUtils.getStatusHeight(mContext), 0, 0);
        frameLayout.setLayoutParams(params1);
        int width = ScreenUtils.getScreenWidth(mContext);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Example: a 1080 px wide screen with a 72 px status bar gives 540 + 72 = 612 px.
        params.height = width * 1 / 2 + ScreenUtils.getStatusHeight(mContext);
        banner.setLayoutParams(params);

        //设置banner样式
        banner.setBannerStyle(1);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置图片集合
        banner.setImages(images);

        // images holds drawable resource ids, which Glide loads into each banner ImageView; the
        // application context ties these loads to the application lifecycle, not the fragment's.
        banner.setImages(images, new Banner.OnLoadImageListener() {
            @Override
            public void OnLoadImage(ImageView view, Object url) {
                Glide.with(getActivity().getApplicationContext())
                        .load(url)
                        .into(view);
            }
        });
        banner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
            @Override
            public void OnBannerClick(View view, int position) {
            }
        });
    }

    private void initRecyclerView() {
        //计算宽高
        int width = ScreenUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 50);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        // A quarter of the screen width less 50 dp. Example: 1080 px at density 3 gives (1080 -
        // 150) / 4 = 232 px, integer division dropping the .5.
        params.height = width * 1 / 4;
        recyclerView.setLayoutParams(params);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.HORIZONTAL));
        // This is the adapter created in initRecyclerView1(), so both org rows show the same
        // listsOrg.
        recyclerView.setAdapter(recylerAdapter);
        // Opens the org detail with the tapped Org and a fixed tag of 2.
        recylerAdapter.setOnItemClickListener(new WyjInterface.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                Intent intent = new Intent(getActivity(), OrgDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("tag", 2);
                bundle.putSerializable("content", listsOrg.get(position));
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
        // A click on the RecyclerView itself fetches the recommended orgs again.
        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stringPresenter.getData();
            }
        });
    }

    private void initRecyclerView1() {
        recyclerView1.setVisibility(View.VISIBLE);
        //计算宽高
        int width = ScreenUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 50);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView1.getLayoutParams();
        params.height = width * 1 / 4;
        recyclerView1.setLayoutParams(params);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView1.setLayoutManager(linearLayoutManager);
        recyclerView1.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.HORIZONTAL));
        // Created here, before initRecyclerView() sets the same instance on the pinned row;
        // handler refills listsOrg in place and calls notifyDataSetChanged() on it.
        recylerAdapter = new HomeRecylerAdapter(getActivity(), listsOrg);
        recyclerView1.setAdapter(recylerAdapter);
        recylerAdapter.setOnItemClickListener(new WyjInterface.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                Intent intent = new Intent(getActivity(), OrgDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("tag", 2);
                bundle.putSerializable("content", listsOrg.get(position));
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
        recyclerView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stringPresenter.getData();
            }
        });
    }


    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so the list edits
     * below run there, not inside the request callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                List<Station.PostsEntity> result = (List<Station.PostsEntity>) msg.obj;
                // Page 1 replaces the list, since every tab switch resets pagerIndex to 1; later
                // pages append. Example: switching to full-time requests page 1, clears the
                // part-time posts, then pagerIndex becomes 2 for the next scroll load. Empty pages
                // never reach here, so pagerIndex stops growing at the last page.
                if (pagerIndex == 1) {
                    lists.clear();
                }
                lists.addAll(result);
                adapter.notifyDataSetChanged();
                pagerIndex++;
                // Set only once a page arrives, so a tab whose request fails or returns nothing is
                // not marked as shown.
                shownWorkType = work_type;
            } else if (msg.what == 2) {
                ArrayList<Org> list = (ArrayList<Org>) msg.obj;
                // stringView only posts non-empty lists, so this check passes and the row is
                // replaced.
                if (list.size() > 0) {
                    listsOrg.clear();
                }
                listsOrg.addAll(list);
                recylerAdapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches onItemClick(); the favourite flag of the post opened there is
        // flipped when the detail screen returns any data.
        if (requestCode == 10 && data != null) {
            lists.get(positionIndex).setIs_faved(!lists.get(positionIndex).isIs_faved());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list position includes the header views
        int index = position - lv.getHeaderViewsCount();
        // Rejects clicks on the headers and on the footer, which falls at index lists.size().
        // Example: with 2 headers, position 2 is the first post (index 0).
        if (index < 0 || index >= lists.size()) {
            return;
        }
        // Kept for onActivityResult(), which updates this same post.
        positionIndex = index;
        Intent intent = new Intent(getActivity(), StationDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", lists.get(index));
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_part_time:
                setButtonPart();
                getStringPresenter.getData();
                // Read after getData(): if the request has already restored work_type to
                // shownWorkType, the header bar mirrors the restored tab instead.
                if (work_type == 2) {
                    setButtonPart1();
                } else {
                    setButtonFull1();
                }
                break;
            case R.id.tv_full_time:
                setButtonFull();
                getStringPresenter.getData();
                // Same check for full-time, work_type 1.
                if (work_type == 1) {
                    setButtonFull1();
                } else {
                    setButtonPart1();
                }
                break;
        }
    }

    /**
     * Highlights part-time on the pinned bar and makes the next request page 1 of work_type 2;
     * callers pair it with setButtonPart1() or setButtonFull1() to keep both bars in step.
     */
    private void setButtonPart() {
        linearFullTime.setBackgroundResource(R.drawable.bg_back);
        tvFullTime.setTextColor(getResources().getColor(R.color.text_company_btn));
        imgFullTime.setImageResource(R.drawable.bg_org_dot_normal);
        linearPartTime.setBackgroundResource(R.drawable.bg_back_press);
        tvPartTime.setTextColor(getResources().getColor(R.color.colorPrimary));
        imgPartTime.setImageResource(R.drawable.bg_indicator_selector);
        pagerIndex = 1;
        work_type = 2;
    }

    /**
     * Full-time counterpart on the pinned bar: work_type 1, page reset to 1.
     */
    private void setButtonFull() {
        linearPartTime.setBackgroundResource(R.drawable.bg_back);
        tvPartTime.setTextColor(getResources().getColor(R.color.text_company_btn));
        imgPartTime.setImageResource(R.drawable.bg_org_dot_normal);
        linearFullTime.setBackgroundResource(R.drawable.bg_back_press);
        tvFullTime.setTextColor(getResources().getColor(R.color.colorPrimary));
        imgFullTime.setImageResource(R.drawable.bg_indicator_selector);
        pagerIndex = 1;
        work_type = 1;
    }

    /**
     * Header bar copy of setButtonPart(), with the same work_type and page reset.
     */
    private void setButtonPart1() {
        linearFullTime1.setBackgroundResource(R.drawable.bg_back);
        tvFullTime1.setTextColor(getResources().getColor(R.color.text_company_btn));
        imgFullTime1.setImageResource(R.drawable.bg_org_dot_normal);
        linearPartTime1.setBackgroundResource(R.drawable.bg_back_press);
        tvPartTime1.setTextColor(getResources().getColor(R.color.colorPrimary));
        imgPartTime1.setImageResource(R.drawable.bg_indicator_selector);
        pagerIndex = 1;
        work_type = 2;
    }

    /**
     * Header bar copy of setButtonFull(), with the same work_type and page reset.
     */
    private void setButtonFull1() {
        linearPartTime1.setBackgroundResource(R.drawable.bg_back);
        tvPartTime1.setTextColor(getResources().getColor(R.color.text_company_btn));
        imgPartTime1.setImageResource(R.drawable.bg_org_dot_normal);
        linearFullTime1.setBackgroundResource(R.drawable.bg_back_press);
        tvFullTime1.setTextColor(getResources().getColor(R.color.colorPrimary));
        imgFullTime1.setImageResource(R.drawable.bg_indicator_selector);
        pagerIndex = 1;
        work_type = 1;
    }

    private SubIStringView iStringView = new SubIStringView() {
        @Override
        public void netConnection() {
            mActivity.dismissLoading();
            // After the first response, a request for the other tab puts both tab bars and
            // work_type back on the tab that the list shows.
            if (isFirst == 2 && work_type != shownWorkType) {
                // Only two values exist, so work_type 1 here means part-time is shown. Example:
                // part-time is shown, full-time is tapped and sets work_type 1, the connection
                // fails, and both bars return to part-time with work_type 2 and pagerIndex 1.
                if (work_type == 1) {
                    setButtonPart();
                    setButtonPart1();
                } else {
                    setButtonFull();
                    setButtonFull1();
                }
            }
            // Also clears isLoadingMore, so a later scroll can try the page again.
            hideFooterView();
        }

        @Override
        public RequestUrl getRequestUrl() {
            // page and work_type are read when the request is built, so the setButton* calls must
            // come before getData(); the class-name tag is the one onDestroy() cancels.
            RequestUrl url = mActivity.bindUrl("post/search", AppUtils.getCurrentClassName(), true);
            HttpParams params = url.getParams();
            params.put("page", "" + pagerIndex);
            params.put("work_type", "" + work_type);
            return url;
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            // Ends the loading state and hides the footer once the request is done.
            mActivity.dismissLoading();
            hideFooterView();
        }

        @Override
        public void onResponse(String s) {
            mActivity.dismissLoading();
            // Posts go through handler rather than straight to the adapter; a missing or empty
            // list leaves lists and pagerIndex unchanged and only sets total.
            Station station = mActivity.gson.fromJson(s, Station.class);
            if (station.getPosts() != null && station.getPosts().size() > 0) {
                Message message = handler.obtainMessage();
                message.obj = station.getPosts();
                message.what = 1;
                handler.sendMessage(message);
            } else {
                total = true;
            }
            // The first response, even an empty one, turns on the tab rollback in netConnection()
            // and onError().
            if (isFirst == 1) {
                isFirst = 2;
            }
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
            // A failed request for the other tab after the first load puts both tab bars and
            // work_type back on the tab that the list shows.
            if (isFirst == 2 && work_type != shownWorkType) {
                // Same rollback as in netConnection(), restoring whichever tab the list shows.
                if (work_type == 1) {
                    setButtonPart();
                    setButtonPart1();
                } else {
                    setButtonFull();
                    setButtonFull1();
                }
            }
        }
    };

    private SubIStringView stringView = new SubIStringView() {
        @Override
        public void netConnection() {

        }

        @Override
        public RequestUrl getRequestUrl() {
            // Bound with the same class-name tag as the posts request, so onDestroy() cancels it
            // too.
            RequestUrl url = mActivity.bindUrl("org/recommends", AppUtils.getCurrentClassName(), false);
            url.getParams();
            return url;
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {

        }

        @Override
        public void onResponse(String s) {
            // The TypeToken keeps the generic ArrayList<Org> type that erasure would drop, so Gson
            // builds Org objects rather than maps.
            List<Org> orgs = mActivity.gson.fromJson(s, new TypeToken<ArrayList<Org>>() {
            }.getType());
            // A null or empty result keeps the current org row unchanged.
            if (orgs != null && orgs.size() > 0) {
                Message message = handler.obtainMessage();
                message.obj = orgs;
                message.what = 2;
                handler.sendMessage(message);

            }
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still running under the class-name tag that both URLs are bound with.
        OkHttpUtils.getInstance().cancelTag(AppUtils.getCurrentClassName());
    }

}
