/*
 * Shows a paged, swipeable list of recommended job posts with an edit mode for selecting rows and
 * then deleting them or delivering the user's resume to them. onCreate builds five presenters,
 * each paired with one SubIStringView callback. The callback supplies the request URL and
 * parameters and handles the response. List pages arrive through the handler (what 4), which
 * appends them to lists and then fires a read request; the resume comes from a per-user
 * SharedPreferences cache or from the network and also passes through the handler (what 1). Shared
 * state ties the flows together: isChecks must stay index-aligned with lists, postId carries the
 * comma-joined ids into the next delete or deliver request, and positionIndex tells the delete
 * response whether to drop one row or every checked row.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.adapter.HotStationAdapter;
import com.finance.bird.entity.Posts;
import com.finance.bird.entity.Resume;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.entity.Station;
import com.finance.bird.presenter.DeleteStringSubPresenter;
import com.finance.bird.presenter.GetStringSubPresenter;
import com.finance.bird.presenter.PostStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.DensityUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.FootListView;
import com.finance.bird.ui.views.pop.PopupResumeWarnDialog;
import com.finance.bird.ui.views.swipelistview.SwipeMenu;
import com.finance.bird.ui.views.swipelistview.SwipeMenuCreator;
import com.finance.bird.ui.views.swipelistview.SwipeMenuItem;
import com.finance.bird.ui.views.swipelistview.SwipeMenuListView;
import com.finance.bird.view.SubIStringView;
import com.google.gson.reflect.TypeToken;
import com.wu.utils.okhttp.model.HttpParams;
import com.wu.utils.okhttp.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Every click on the bottom bar, the empty-state panels and the toolbar action goes through the
 * single onClick switch below, keyed by view id.
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener{

    private SwipeMenuListView swipeMenuListView;
    private HotStationAdapter adapter;
    private RelativeLayout relativeEdit;
    private TextView tvCheck,tvPost,tvDelete;

    /**
     * isEdit switches the list between row-opening and row-checking behaviour and shows or hides
     * the bottom bar; isCheckAll drives the select-all label and icon in checkStauts.
     */
    private boolean isEdit = false,isCheckAll = false;
    /**
     * One flag per row of lists at the same index. getIds, getPostIds, judgeDel and checkAll read
     * both lists by position, so every insert or removal in lists has to be mirrored here.
     */
    private List<Boolean> isChecks;

    private LinearLayout linearLoadingNoNet,linearLoadingNoData,linearLoginRegister;
    private ImageView imgLogin,imgNoDate;
    private TextView tvRegister,tvLogin,tvContent,tvNet,tvOk;
    private List<Posts> lists;
    /**
     * postId is filled by getIds or getPostIds (comma-joined) or by a swipe delete (one id), and
     * it is read by the delete and deliver requests.
     */
    private String token = "",postId;
    private GetStringSubPresenter getStringSubPresenter,listResumePresenter;
    private DeleteStringSubPresenter deleteStringPresenter;
    private PostStringSubPresenter postStringPresenter,readStringPresenter;
    /**
     * pagerIndex is the next page to request. It starts at 1, is advanced only after a non-empty
     * page is applied, and is reset to 1 when a delete empties the list. positionIndex holds the
     * swiped or tapped row, or -1 for a batch delete.
     */
    private int pagerIndex = 1,positionIndex;
    private SwipeMenuItem deleteItem;
    /**
     * isDel marks a page-1 refetch after deletion, so that an empty result still shows the no-data
     * panel. total becomes true once a page comes back empty, and it stops further load-more
     * requests.
     */
    private boolean isDel,total;
    private Resume resume;
    /**
     * Sent as resume_id with a batch delivery; taken from the first resume the handler receives.
     */
    private int resume_id;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_collect_layout);
        setToolBarMode(BACK, "消息中心");

        getStringSubPresenter = new GetStringSubPresenter(mContext, iStringView);
        listResumePresenter = new GetStringSubPresenter(mContext, listResumeIStringView);
        deleteStringPresenter = new DeleteStringSubPresenter(mContext, delIStringView);
        readStringPresenter = new PostStringSubPresenter(mContext, readIStringView);
        postStringPresenter = new PostStringSubPresenter(mContext,postIStringView);
        // Views are bound before initData because initData attaches the adapter and listeners to
        // swipeMenuListView. lists must exist before the first page response reaches the handler.
        assignViews();
        initData();
        showLoading();
        // First page request. The loading view is dismissed in the callback's onAfter or
        // netConnection.
        getStringSubPresenter.getData();

        selectResume();
    }

    private void assignViews() {
        swipeMenuListView = (SwipeMenuListView) findViewById(R.id.swipe_menu_list_view);

        relativeEdit = (RelativeLayout) findViewById(R.id.relative_edit);

        tvCheck = (TextView) findViewById(R.id.tv_check);
        tvPost = (TextView) findViewById(R.id.tv_post);
        tvDelete = (TextView) findViewById(R.id.tv_delete);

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

        tvContent.setText("暂无热推岗位\n快去看看有什么其他心仪岗位吧！");
        imgNoDate.setImageResource(R.drawable.loading_no_date);

        tvCheck.setCompoundDrawablePadding(5);

        tvOk.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        // tvSave is the edit/done toggle handled in onClick; its label switches between the two
        // texts as edit mode changes.
        tvSave.setText("编辑");
        tvSave.setOnClickListener(this);
        tvCheck.setOnClickListener(this);
        tvPost.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        // Toolbar back returns result code 1 through setResult instead of plain finish.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult();
            }
        });

        // Post and delete start dimmed and disabled until at least one row is checked.
        setPostOrDel(0.5f, false);
    }

    private void initData() {
        isChecks = new ArrayList<>();
        lists = new ArrayList<>();

        adapter = new HotStationAdapter(mContext, lists);

        swipeMenuListView.setAdapter(adapter);
        swipeMenuListView.setNoData("没有更多岗位");
        /**
         * 底部加载数据
         */
        swipeMenuListView.setOnRefreshListener(new FootListView.OnRefreshListener() {
            @Override
            public void onLoadingMore() {
                // total means the previous page was empty, so the footer shows its no-data state
                // for one second and no request is made. Otherwise the request asks for page
                // pagerIndex.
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
                    getStringSubPresenter.getData();
                }
            }
        });

        // Each row gets a single swipe item, which the click listener sees as index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                //删除
                deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtils.dp2px(mContext, 90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title font color
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                // set item title fontsize
                deleteItem.setTitleSize(15);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        swipeMenuListView.setMenuCreator(creator);

        /**
         * 侧滑菜单点击监听
         */
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // A swipe delete skips the confirmation dialog. It stores the row and its id so
                // that the delete response removes exactly that row, because positionIndex is not
                // -1.
                Posts item = lists.get(position);
                switch (index) {
                    case 0:
                        positionIndex = position;
                        postId= "" + item.getId();
                        deleteStringPresenter.getData();
                        break;
                }

                return false;
            }
        });

        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside edit mode, a tap opens the post detail with request code 10.
                // onActivityResult acts only on request code 5.
                if (!isEdit) {
                    positionIndex = position;
                    Intent intent = new Intent(mActivity, StationDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("content", lists.get(position).getPostsEntity());
                    intent.putExtra("bundle", bundle);
                    startActivityForResult(intent, 10);
                } else {
                    // In edit mode, a tap flips this row's flag. Removing and re-inserting at the
                    // same index keeps isChecks aligned with lists.
                    boolean check;
                    if (!isChecks.get(position)) {
                        check = true;
                    } else {
                        check = false;
                    }
                    isChecks.remove(position);
                    isChecks.add(position, check);

                    adapter.check(position, check);

                    // Unchecking always clears isCheckAll; checking sets it only when checkAll
                    // finds every row checked. checkStauts disables the buttons when not all rows
                    // are checked, so the getIds call below re-enables them if any row is still
                    // checked. Example: with 3 rows, checking row 0 makes checkAll false and the
                    // buttons are disabled, then getIds finds row 0 and enables them.
                    if (check) {
                        if (checkAll()) {
                            isCheckAll = true;
                            checkStauts();
                        } else {
                            isCheckAll = false;
                            checkStauts();
                        }
                    } else {
                        isCheckAll = false;
                        checkStauts();
                    }

                    // getIds also refreshes postId with the current selection as a side effect.
                    if (getIds()) {
                        setPostOrDel(1.0f, true);
                    } else {
                        setPostOrDel(0.5f, false);
                    }
                }
            }
        });

        /**
         * 侧滑监听
         */
        swipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });

        /**
         * 侧滑打开和关闭监听
         */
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
            // Retry from the no-network panel: hide it and request the current page again.
            case R.id.tv_ok:
                linearLoadingNoNet.setVisibility(View.GONE);
                showLoading();
                getStringSubPresenter.getData();
                break;
            case R.id.tv_register:
                // Register and login both use request code 5, which onActivityResult treats as a
                // finished sign-in when it returns data.
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivityForResult(intent, 5);
                break;
            case R.id.tv_check:
                // Select-all toggles, and initCheck(0, ...) rebuilds isChecks so that every row
                // gets the new flag, matching the adapter.
                isCheckAll = isCheckAll ? false : true;
                adapter.checkAll(isCheckAll);
                initCheck(0,isCheckAll);
                checkStauts();
                break;
            case R.id.tv_post:
                // Delivery needs a loaded resume whose must_completed flag is set. getPostIds puts
                // post_id values into postId, while delete uses the rows' own ids.
                if(resume == null){
                    longToast("你还没有创建简历");
                }else {
                    if(!resume.isMust_completed()){
                        longToast("你的简历还没有完善");
                    }else {

                        if (getPostIds()) {
                            postOrdelete(1, R.drawable.message_post, "投递选中的岗位吗？");
                        }
                    }
                }
                break;
            case R.id.tv_delete:
                // Delete is offered only when getIds finds a checked row; getIds has also just
                // filled postId.
                if (getIds()) {
                    postOrdelete(0, R.drawable.message_del, "删除选中的岗位吗？");
                }
                break;
            case R.id.tv_login:
                Intent intent1 = new Intent(this, LoginActivity.class);
                startActivityForResult(intent1, 5);
                break;
            case R.id.tv_save:
                // Leaving edit mode clears every selection and resets the select-all state before
                // the bar is hidden.
                isEdit = isEdit ? false : true;
                adapter.edit(isEdit);
                if (isEdit) {
                    relativeEdit.setVisibility(View.VISIBLE);
                    tvSave.setText("完成");
                } else {
                    isCheckAll = false;
                    adapter.checkAll(isCheckAll);
                    initCheck(0,false);
                    checkStauts();
                    relativeEdit.setVisibility(View.GONE);
                    tvSave.setText("编辑");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned login or registration hides the sign-in panel and reloads the post list and
        // the resume.
        if(requestCode == 5 && data!= null){
            linearLoginRegister.setVisibility(View.GONE);
            getStringSubPresenter.getData();
            selectResume();
        }
    }

    /**
     * Shows a yes/no dialog with the given icon and question. mark 0 runs the delete request and
     * mark 1 runs the deliver request, both using the postId already set by the caller.
     */
    private void postOrdelete(final int mark, int drawable, final String str){
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);

        final PopupResumeWarnDialog popupResumeWarnDialog = PopupResumeWarnDialog.createMuilt(mContext,
                drawable,
                stringBuilder,
                "是", "否", new PopupResumeWarnDialog.PopupClickListener() {
                    @Override
                    public void onClick(int button) {
                        // Only OK sends the request. Both action buttons stay disabled
                        // until onAfter or netConnection of that presenter re-enables them.
                        if(button == PopupResumeWarnDialog.OK){
                            tvDelete.setEnabled(false);
                            tvPost.setEnabled(false);
                            if(mark == 0){
                                // -1 tells the delete response that this is a batch delete, so it
                                // removes every checked row instead of one position.
                                positionIndex = -1;
                                tvDelete.setText("删除中...");
                                deleteStringPresenter.getData();
                            }else if(mark == 1){
                                tvPost.setText("投递中...");
                                postStringPresenter.getData();
                            }
                        }
                    }
                });
        popupResumeWarnDialog.show();
    }

    /**
     * Callbacks for the paged recommended-post list request.
     */
    private SubIStringView iStringView = new SubIStringView() {
        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            // Runs after every outcome, so the loading view and the load-more footer are always
            // cleared.
            dismissLoading();
            swipeMenuListView.hideFooterView();
        }

        @Override
        public RequestUrl getRequestUrl() {
            // Requests six posts per page, starting at the current pagerIndex.
            RequestUrl requestUrl = mActivity.bindUrl("post/user/recommends", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            params.put("page", "" + pagerIndex);
            params.put("size", "6");

            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            // The response type is chosen by substring: text containing current_page is parsed as
            // a page, and text containing error_description is parsed as an error object.
            if (response.indexOf("current_page") >= 0) {
                Station station = mActivity.gson.fromJson(response, Station.class);

                // A non-empty page goes to the handler as what 4, which appends it and advances
                // pagerIndex; more pages may follow, so total is cleared.
                if (station.getPosts() != null && station.getPosts().size() > 0) {
                    Message message = handler.obtainMessage();
                    message.obj = station.getPosts();
                    message.what = 4;
                    handler.sendMessage(message);
                    total= false;
                } else {
                    // An empty page ends paging. The no-data panel appears only for the first page
                    // or for the refetch that follows a delete.
                    total = true;
                    if(pagerIndex ==1 || isDel){
                        linearLoadingNoData.setVisibility(View.VISIBLE);
                    }
                }
                isDel = false;
            } else if (response.indexOf("error_description") >= 0) {
                ReturnObject returnObject = mActivity.gson.fromJson(response, ReturnObject.class);

                if (returnObject != null) {
                    // An unauthorized error clears the stored access_token and shows the sign-in
                    // panel; any other error is shown as a toast.
                    if (StringUtils.isEquals("unauthorized", returnObject.getError_code())) {
                        SPUtils.putString(mContext, "access_token","");
                        linearLoginRegister.setVisibility(View.VISIBLE);
                    } else {
                        longToast(returnObject.getError_description());
                    }
                }
            }

        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
            // The no-network panel appears only when the first page fails; rows already loaded
            // stay visible for later pages.
            if(pagerIndex == 1){
                linearLoadingNoNet.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void netConnection() {
            swipeMenuListView.hideFooterView();
            dismissLoading();
            if(pagerIndex == 1){
                linearLoadingNoNet.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * Callbacks for deleting posts, used by both swipe and batch delete. onAfter and netConnection
     * re-enable both buttons that the dialog disabled.
     */
    private SubIStringView delIStringView = new SubIStringView() {
        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            tvDelete.setEnabled(true);
            tvPost.setEnabled(true);
            tvDelete.setText("批量删除");
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void netConnection() {
            tvDelete.setEnabled(true);
            tvPost.setEnabled(true);
            tvDelete.setText("批量删除");
        }

        @Override
        public RequestUrl getRequestUrl() {
            // ids carries postId: one id for a swipe, or a comma-separated list for a batch.
            RequestUrl requestUrl = bindUrl("post/user/recommend", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            params.put("ids", postId);
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            Log.i("finance",response);
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            if (returnObject != null) {
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    // For a batch delete, judgeDel returns the first checked index and rows after
                    // it shift down when it is removed, so the loop rescans from the start each
                    // time. Example: flags [F,T,F,T] → remove 1 → [F,F,T] → remove 2 → [F,F], and
                    // judgeDel returns -1.
                    if(positionIndex != -1){
                        isChecks.remove(positionIndex);
                        lists.remove(positionIndex);
                    }else {
                        while (judgeDel() != -1){
                            int index = judgeDel();
                            isChecks.remove(index);
                            lists.remove(index);
                        }
                    }

                    // When the last row is gone, the empty state shows only if the server has no
                    // more pages. Otherwise the first page is fetched again, as the rows left on
                    // the server have moved up into it, with isDel set so an empty result still
                    // shows the no-data panel.
                    if(lists.size() == 0){
                        if(total){
                            tvSave.setVisibility(View.GONE);
                            relativeEdit.setVisibility(View.GONE);
                            linearLoadingNoData.setVisibility(View.VISIBLE);
                        }else {
                            isDel= true;
                            pagerIndex = 1;
                            getStringSubPresenter.getData();
                        }
                    }

                    // Rebuilding isChecks from index 0 re-aligns it with the now shorter list and
                    // clears every selection.
                    isCheckAll = false;
                    adapter.checkAll(isCheckAll);
                    initCheck(0,false);
                    checkStauts();

                    // A swipe delete in edit mode leaves edit mode too, as a batch delete does.
                    isEdit = false;
                    adapter.edit(isEdit);
                    relativeEdit.setVisibility(View.GONE);
                    tvSave.setText("编辑");
                }else {
                    longToast(returnObject.getError_description());
                }
            }
        }
    };

    /**
     * what 4 carries a page of posts from the list response; what 1 carries the resume list from
     * the cache or the network.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                tvSave.setVisibility(View.VISIBLE);
                List<Posts> result = (List<Posts>) msg.obj;

                // Page 1, whether the initial load or a refetch after deletion, replaces the rows;
                // later pages are appended.
                if (pagerIndex == 1) {
                    lists.clear();
                }
                lists.addAll(result);
                adapter.notifyDataSetChanged();
                // pagerIndex advances only here, so an empty or failed response leaves the same
                // page to be requested next.
                pagerIndex++;

                // New rows start at lists.size() - result.size(). Example: 6 rows plus 6 new gives
                // 6, so six flags are appended with the current isCheckAll and select-all extends
                // to them. On page 1 the value is 0, so initCheck first clears the old flags.
                adapter.initCheck(lists.size()-result.size(),isCheckAll);

                initCheck(lists.size()-result.size(),isCheckAll);

                // After each applied page a read request is sent; its callbacks ignore the result.
                readStringPresenter.getData();
            }else if(msg.what == 1){
                List<Resume> result = (List<Resume>) msg.obj;
                // Only the first resume is used. An empty list leaves resume null, so delivery
                // shows the no-resume toast.
                if (result.size() > 0){
                    resume = result.get(0);
                    resume_id = resume.getId();
                }
            }
        }
    };

    private SubIStringView readIStringView = new SubIStringView() {
        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {

        }

        @Override
        public RequestUrl getRequestUrl() {
            return bindUrl("post/user/readrecommend",AppUtils.getCurrentClassName(),true);
        }

        @Override
        public void onResponse(String response) {

        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void netConnection() {

        }
    };

    /**
     * Callbacks for batch delivery of the resume to the selected posts. onAfter and netConnection
     * restore the label and re-enable both buttons.
     */
    private SubIStringView postIStringView = new SubIStringView() {
        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            tvPost.setText("批量投递");
            tvDelete.setEnabled(true);
            tvPost.setEnabled(true);
        }

        @Override
        public RequestUrl getRequestUrl() {
            // post_ids is the comma-joined post_id list built by getPostIds.
            RequestUrl requestUrl = bindUrl("post/batch_deliver",AppUtils.getCurrentClassName(),true);
            HttpParams httpParams = requestUrl.getParams();
            httpParams.put("resume_id",""+resume_id);
            httpParams.put("post_ids",postId);
            Log.i("finance",postId);
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response,ReturnObject.class);
            if(returnObject != null){
                if(StringUtils.isEquals("unauthorized",returnObject.getError_code())){
                    linearLoginRegister.setVisibility(View.VISIBLE);
                    SPUtils.putString(mContext,"access_token","");
                }else {
                    // Delivery is reachable only from edit mode, so flipping isEdit leaves edit
                    // mode. Success then clears the selection, and the server's error_description
                    // is shown as a toast for success and failure alike.
                    if(StringUtils.isEquals("success",returnObject.getError_code())){
                        isEdit = !isEdit;
                        adapter.edit(isEdit);
                        isCheckAll = false;
                        adapter.checkAll(isCheckAll);
                        initCheck(0,false);
                        checkStauts();
                        relativeEdit.setVisibility(View.GONE);
                        tvSave.setText("编辑");
                    }
                    longToast(returnObject.getError_description());
                }
            }
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void netConnection() {
            tvPost.setText("批量投递");
            tvDelete.setEnabled(true);
            tvPost.setEnabled(true);
        }
    };

    /**
     * Callbacks for loading the user's resumes when no cached copy exists.
     */
    private SubIStringView listResumeIStringView = new SubIStringView() {
        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {

        }

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/list/my",AppUtils.getCurrentClassName(),true);
            HttpParams param = requestUrl.getParams();
            param.put("need_deliver","0");

            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            // The first character decides the format: '[' is a resume array and '{' is an error
            // object. Anything else is ignored.
            if (StringUtils.isEquals("[",response.substring(0,1)) || StringUtils.isEquals("{",response.substring(0,1))) {
                if (StringUtils.isEquals("[", response.substring(0, 1))) {
                    List<Resume> resumes = gson.fromJson(response, new TypeToken<ArrayList<Resume>>() {
                    }.getType());

                    // The raw array is cached under "resume" plus the uid, so selectResume reads
                    // it from the cache next time instead of making a request.
                    SPUtils.putString(mContext,"resume"+SPUtils.getString(mContext,"uid",""),response);

                    Message message = handler.obtainMessage();
                    message.obj = resumes;
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    // Only an unauthorized error is handled: the token is cleared and the sign-in
                    // panel shown.
                    if (StringUtils.isEquals("unauthorized", gson.fromJson(response, ReturnObject.class).getError_code())) {
                        SPUtils.putString(mContext,"access_token","");
                        linearLoginRegister.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void netConnection() {

        }
    };

    /**
     * Uses the cached resume list for this uid when the cached text is not blank; otherwise
     * requests it. Either path delivers the list through the handler as what 1.
     */
    private void selectResume() {
        if(StringUtils.isBlank(SPUtils.getString(mContext,"resume"+SPUtils.getString(mContext,"uid","")))){
            listResumePresenter.getData();
        }else {
            List<Resume> resumes = gson.fromJson(SPUtils.getString(mContext,"resume"+SPUtils.getString(mContext,"uid","")), new TypeToken<ArrayList<Resume>>() {
            }.getType());

            if(resumes != null) {
                Message message = handler.obtainMessage();
                message.obj = resumes;
                message.what = 1;
                handler.sendMessage(message);
            }

        }
    }

    /**
     * Sets both action buttons' alpha and enabled state together, and swaps tvPost's background
     * between its disabled and enabled drawables.
     */
    private void setPostOrDel(float alpha, boolean enabled) {
        tvPost.setAlpha(alpha);
        tvDelete.setAlpha(alpha);
        
        tvPost.setEnabled(enabled);
        tvDelete.setEnabled(enabled);

        if(!enabled){
            tvPost.setBackgroundResource(R.drawable.btn_bg_selector2);
        }else {
            tvPost.setBackgroundResource(R.drawable.btn_selector_bg);
        }

    }

    /**
     * Joins the ids of checked rows with commas and drops the trailing comma. Example: ids 12 and
     * 15 checked → "12,15". With nothing checked it returns false and leaves postId as it was.
     */
    private boolean getIds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < lists.size(); i++) {
            boolean check = isChecks.get(i);
            if (check) {
                stringBuilder.append(lists.get(i).getId());
                stringBuilder.append(",");
            }
        }

        if (stringBuilder.toString().length() > 0) {
            postId = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as getIds but collects each checked row's post_id, the value that batch delivery sends.
     */
    private boolean getPostIds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < lists.size(); i++) {
            boolean check = isChecks.get(i);
            if (check) {
                stringBuilder.append(lists.get(i).getPost_id());
                stringBuilder.append(",");
            }
        }

        if (stringBuilder.toString().length() > 0) {
            postId = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the index of the first checked row, or -1 when none is checked; the batch delete
     * loop relies on that -1 to stop.
     */
    private int judgeDel(){
        for (int i = 0; i < lists.size(); i++) {
            boolean check = isChecks.get(i);
            if (check) {
                return i;
            }
        }

        return  -1;

    }

    /**
     * Updates the select-all label and icon. It also enables both buttons only when all rows are
     * checked and disables them otherwise, so callers needing the partial-selection state call
     * getIds afterwards.
     */
    private void checkStauts() {
        if (isCheckAll) {
            setPostOrDel(1.0f, true);
            tvCheck.setText("取消全选");
            Drawable checkIcon = getResources().getDrawable(R.drawable.selector_pressed);
            checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(), checkIcon.getMinimumHeight());
            tvCheck.setCompoundDrawables(checkIcon, null, null, null);
        } else {
            tvCheck.setText("全选");
            setPostOrDel(0.5f, false);
            Drawable checkIcon = getResources().getDrawable(R.drawable.selector_normal);
            checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(), checkIcon.getMinimumHeight());
            tvCheck.setCompoundDrawables(checkIcon, null, null, null);
        }
    }

    /**
     * Index 0 clears and refills one flag per row. A larger index appends flags for rows from
     * index to the end, assuming isChecks already holds exactly index entries.
     */
    public void initCheck(int index,boolean check){
        if(index == 0) {
            isChecks.clear();
        }
        for(int i = index;i<lists.size();i++) {
            isChecks.add(check);
        }
    }

    /**
     * True when every flag is set; an empty list also returns true.
     */
    private boolean checkAll() {
        boolean isAll = true;
        for (int i = 0; i < lists.size(); i++) {
            boolean check = isChecks.get(i);
            if (!check) {
                isAll = false;
                break;
            }
        }

        return isAll;
    }

    /**
     * Returns result code 1 with an empty intent and closes the screen.
     */
    private void setResult(){
        Intent i = new Intent();
        setResult(1, i);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in edit mode only leaves edit mode and clears the selection, and consumes the key.
        // Otherwise back sets the result and finishes before the key is passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEdit) {  //是否触发按键为back键
            isEdit = false;
            isCheckAll= false;

            adapter.edit(isEdit);
            adapter.checkAll(isCheckAll);
            initCheck(0,false);
            checkStauts();

            relativeEdit.setVisibility(View.GONE);
            tvSave.setText("编辑");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
