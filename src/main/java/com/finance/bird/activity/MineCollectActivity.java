/*
 * Shows the signed-in user's favourited job posts in a paged swipe-to-delete list, or a
 * login/register panel when no access token is stored. Page fetches go through getStringPresenter,
 * which uses iStringView to build the "post/user/favs" request for the current pagerIndex. A
 * non-empty page is posted to handler, which appends it to lists (clearing first on page 1) and
 * advances pagerIndex. Swiping a row and tapping delete records positionIndex and postId, and
 * deleteStringPresenter then uses favIStringView to drop that favourite and remove the row on
 * success. Opening a row's detail screen also records positionIndex, so onActivityResult can
 * replace or remove that row.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.finance.bird.adapter.MineCollectAdapter;
import com.finance.bird.entity.Posts;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.entity.Station;
import com.finance.bird.presenter.DeleteStringPresenter;
import com.finance.bird.presenter.GetStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.DensityUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.FootListView;
import com.finance.bird.ui.views.swipelistview.SwipeMenu;
import com.finance.bird.ui.views.swipelistview.SwipeMenuCreator;
import com.finance.bird.ui.views.swipelistview.SwipeMenuItem;
import com.finance.bird.ui.views.swipelistview.SwipeMenuListView;
import com.finance.bird.view.IStringView;
import com.finance.bird.view.SubIStringView;
import com.wu.utils.okhttp.model.HttpParams;
import com.wu.utils.okhttp.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的收藏页面
 */
public class MineCollectActivity extends BaseActivity implements View.OnClickListener {

    private SwipeMenuListView swipeMenuListView;

    /**
     * Status panels for no network, an empty list and a logged-out user; callbacks below toggle
     * their visibility.
     */
    private LinearLayout linearLoadingNoNet, linearLoadingNoData, linearLoginRegister;
    private ImageView imgLogin, imgNoDate;
    private TextView tvRegister, tvLogin, tvContent, tvNet;
    private TextView tvOk;

    /**
     * The adapter is built over lists, so each change to lists below is followed by
     * notifyDataSetChanged.
     */
    private MineCollectAdapter adapter;

    /**
     * Rows shown by the adapter: pages are appended by handler, and rows are removed by delete
     * responses and detail-screen results.
     */
    private List<Posts> lists;
    private String TAG = "collect";
    private GetStringSubPresenter getStringPresenter;
    private boolean isTotal = false;
    /**
     * Next page to request. A value of 1 makes handler clear the list first and lets empty or
     * error responses show the full-screen panels. It advances only after a non-empty page is
     * added.
     */
    private int pagerIndex = 1;
    /**
     * Set when a page comes back empty, so later load-more pulls show the no-data footer instead
     * of requesting again.
     */
    private boolean total = false;

    /**
     * Token the current list was loaded with; onStart compares it with the stored one to decide
     * whether to reload.
     */
    private String token = "";
    /**
     * Row that the pending delete response or detail-screen result applies to; set before the
     * request or activity starts.
     */
    private int positionIndex;
    private int postId;
    private DeleteStringPresenter deleteStringPresenter;
    private Posts postsEntitys;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_collect_layout);
        setToolBarMode(BACK, "我的收藏");

        // Both presenters get their request from, and report results to, the anonymous views
        // declared below as field initialisers, so those views already exist here.
        getStringPresenter = new GetStringSubPresenter(mContext, iStringView);
        deleteStringPresenter = new DeleteStringPresenter(mContext, favIStringView);

        // assignViews may start the first request, and initData then creates lists and the adapter
        // that handler fills.
        assignViews();
        initData();
    }

    private void assignViews() {
        swipeMenuListView = (SwipeMenuListView) findViewById(R.id.swipe_menu_list_view);
        linearLoadingNoNet = (LinearLayout) findViewById(R.id.linear_loading_no_net);
        linearLoadingNoData = (LinearLayout) findViewById(R.id.linear_loading_no_data);
        linearLoginRegister = (LinearLayout) findViewById(R.id.linear_login_register);

        imgLogin = (ImageView) findViewById(R.id.img_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvLogin = (TextView) findViewById(R.id.tv_login);

        tvContent = (TextView) findViewById(R.id.tv_content);
        imgNoDate = (ImageView) findViewById(R.id.img_no_date);
        tvNet = (TextView) findViewById(R.id.tv_net);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        tvContent.setText("暂无收藏岗位\n快去看看有什么心仪岗位吧！");
        tvNet.setText("浏览岗位");
        tvNet.setVisibility(View.VISIBLE);
        imgLogin.setImageResource(R.drawable.loading_collect);
        imgNoDate.setImageResource(R.drawable.loading_no_date);

        tvOk.setOnClickListener(this);
        tvNet.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);

        // Only a non-blank stored token starts loading; otherwise the login/register panel is
        // shown and nothing is requested.
        if (!StringUtils.isBlank(SPUtils.getString(mContext, "access_token", ""))) {
            // Remembering this token lets onStart skip a reload while it is unchanged.
            token = SPUtils.getString(mContext, "access_token", "");
            showLoading();
            getStringPresenter.getData();
        } else {
            linearLoginRegister.setVisibility(View.VISIBLE);
        }

        // Load-more pulls request page pagerIndex unless total says the last page was empty; in
        // that case the footer shows no-data and is hidden one second later.
        swipeMenuListView.setOnRefreshListener(new FootListView.OnRefreshListener() {
            @Override
            public void onLoadingMore() {
                if (total) {
                    swipeMenuListView.statusFooterViewNoData();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeMenuListView.hideFooterView();
                        }
                    }, 1000);
                } else {
                    swipeMenuListView.statusFooterViewLoading();
                    getStringPresenter.getData();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads from page 1 only when a non-blank token is stored and differs from the one the
        // list was loaded with, as after logging in from the panel. The first onStart after
        // onCreate finds them equal and does nothing.
        if (!StringUtils.isBlank(SPUtils.getString(mContext, "access_token"))
                && !StringUtils.isEquals(token, SPUtils.getString(mContext, "access_token", ""))) {
            token = SPUtils.getString(mContext, "access_token", "");
            // Resetting to 1 makes handler clear the old rows when the new first page arrives.
            pagerIndex = 1;
            showLoading();
            getStringPresenter.getData();
            linearLoginRegister.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // lists must exist before the adapter, which is built over it.
        lists = new ArrayList<Posts>();
        adapter = new MineCollectAdapter(mContext, lists);
        swipeMenuListView.setAdapter(adapter);

        // Each row gets a single red "删除" item 90 dp wide, which is why the click listener acts
        // only on menu index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtils.dp2px(mContext, 90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setTitleSize(15);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        swipeMenuListView.setMenuCreator(creator);
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes lists directly, so the menu positions must match the adapter's
                // rows.
                Posts item = lists.get(position);
                switch (index) {
                    case 0:
                        // positionIndex and postId are set before getData because favIStringView
                        // reads postId to build the request and positionIndex to remove the row.
                        positionIndex = position;
                        postId = item.getPostsEntity().getId();
                        deleteStringPresenter.getData();
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        //ListView点击事件的监听
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Stored so onActivityResult knows which row the detail screen's result belongs
                // to.
                positionIndex = position;
                Intent intent1 = new Intent(mActivity, StationDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the row's post entity as "content" inside the
                // "bundle" extra, and request code 10 routes its result to onActivityResult.
                bundle.putSerializable("content", lists.get(position).getPostsEntity());
                intent1.putExtra("bundle", bundle);
                startActivityForResult(intent1, 10);
            }
        });
        swipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }

        });
        swipeMenuListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {

            @Override
            public void onMenuOpen(int position) {
            }

            @Override
            public void onMenuClose(int position) {
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry hides the no-network panel and re-requests the current pagerIndex.
            case R.id.tv_ok:
                linearLoadingNoNet.setVisibility(View.GONE);
                showLoading();
                getStringPresenter.getData();
                break;
            case R.id.tv_register:
                // Register and login both use request code 5, which onActivityResult ignores; the
                // reload after logging in happens in onStart when the stored token changes.
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivityForResult(intent, 5);
                break;
            case R.id.tv_login:
                Intent intent0 = new Intent(this, LoginActivity.class);
                startActivityForResult(intent0, 5);
                break;
            case R.id.tv_net:
                // Returns result code 1 with an empty intent to the caller and closes this screen.
                Intent intent1 = new Intent();
                setResult(1, intent1);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the favourites page request.
     */
    private SubIStringView iStringView = new SubIStringView() {

        @Override
        public RequestUrl getRequestUrl() {
            // The page number is read when the request is built, so it counts the non-empty pages
            // already added plus one.
            RequestUrl requestUrl = mActivity.bindUrl("post/user/favs", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            params.put("page", pagerIndex + "");
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            // A body containing "current_page" is parsed as a page of posts and one containing
            // "error_description" as an error object; any other body is ignored.
            if (response.indexOf("current_page") >= 0) {
                Station station = mActivity.gson.fromJson(response, Station.class);
                // Non-empty pages go to handler as message 4 rather than being added here. An
                // empty or missing list sets total, and on page 1 also shows the empty panel.
                // Example: pages 1 and 2 are full and page 3 is empty, so total becomes true,
                // pagerIndex stays 3 and the list keeps pages 1 and 2.
                if (station.getPosts() != null && station.getPosts().size() > 0) {
                    Message message = handler.obtainMessage();
                    message.obj = station.getPosts();
                    message.what = 4;
                    handler.sendMessage(message);
                    total = false;
                } else {
                    total = true;
                    if (pagerIndex == 1) {
                        linearLoadingNoData.setVisibility(View.VISIBLE);
                    }
                }
            } else if (response.indexOf("error_description") >= 0) {
                ReturnObject returnObject = mActivity.gson.fromJson(response, ReturnObject.class);
                if (returnObject != null) {
                    // An "unauthorized" code clears the stored token and shows the login panel, so
                    // a later login changes the token and onStart reloads. Any other error code is
                    // shown as a toast.
                    if (StringUtils.isEquals("unauthorized", returnObject.getError_code())) {
                        SPUtils.putString(mContext, "access_token", "");
                        linearLoginRegister.setVisibility(View.VISIBLE);
                    } else {
                        longToast(returnObject.getError_description());
                    }
                }
            }
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
            // A failure shows the no-network panel only on the first page; a failed load-more
            // leaves the list as it is.
            if (pagerIndex == 1) {
                linearLoadingNoNet.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            // Clears the loading dialog and the footer state set by showLoading and
            // statusFooterViewLoading.
            dismissLoading();
            swipeMenuListView.hideFooterView();
        }

        @Override
        public void netConnection() {
            // Performs the same cleanup as onAfter and shows the no-network panel on the first
            // page.
            swipeMenuListView.hideFooterView();
            dismissLoading();
            if (pagerIndex == 1) {
                linearLoadingNoNet.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 with data is handled. The row at positionIndex is removed and put
        // back with the returned post only if it is still favourited. Example: with 3 rows,
        // un-favouriting row 1 leaves 2 rows; if none are left, the empty panel shows.
        if (requestCode == 10 && data != null) {
            Posts posts = (Posts) data.getBundleExtra("bundle").getSerializable("content");
            lists.remove(positionIndex);
            //当且仅当为已收藏
            if (posts.isIs_faved()) {
                lists.add(positionIndex, posts);
            }
            if (lists.size() == 0) {
                linearLoadingNoData.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds each delivered page: page 1 clears the list first so a reload replaces old rows, and
     * pagerIndex is then incremented so the next request asks for the following page.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                List<Posts> result = (List<Posts>) msg.obj;
                if (pagerIndex == 1) {
                    lists.clear();
                }
                lists.addAll(result);
                adapter.notifyDataSetChanged();
                pagerIndex++;
            }
        }
    };

    /**
     * Removes the favourite for postId through deleteStringPresenter.
     */
    private IStringView favIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("post/user/fav", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            params.put("post_id", postId + "");
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            if (returnObject != null) {
                // Only a "success" code removes the row at positionIndex and shows the empty panel
                // if it was the last row; any other code is shown as a toast and the row stays.
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    lists.remove(positionIndex);
                    adapter.notifyDataSetChanged();
                    if (lists.size() == 0) {
                        linearLoadingNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    longToast(returnObject.getError_description());
                }
            }
        }
    };
}
