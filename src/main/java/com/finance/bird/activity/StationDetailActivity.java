/*
 * Each server call has its own presenter bound to one IStringView. Its getRequestUrl reads the
 * activity's fields when the request is built, and its onResponse updates them. Delivery runs as a
 * chain: the post button loads the user's resumes, and a pick goes through chooseResume and
 * compare, then the mismatch dialog or confirm. The deliver request follows, and its success
 * starts the search that fills the success window. posts is shared state: favourite replies flip
 * its flag and onResult reports the change. isLogin gates the favourite and post buttons, and
 * isSuccess judges the favourite, resume and deliver replies.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.bird.Constant;
import com.finance.bird.R;
import com.finance.bird.adapter.ShareRecyclerAdapter;
import com.finance.bird.adapter.StationListAdapter;
import com.finance.bird.entity.Intention;
import com.finance.bird.entity.Org;
import com.finance.bird.entity.Posts;
import com.finance.bird.entity.Resume;
import com.finance.bird.entity.ResumeTrades;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.entity.ShareObject;
import com.finance.bird.entity.Station;
import com.finance.bird.listener.OnClickListener;
import com.finance.bird.presenter.DeleteStringPresenter;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.presenter.PostStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.utils.TimeUtils;
import com.finance.bird.ui.utils.Utils;
import com.finance.bird.ui.views.pop.PopResumeSuccessWindow;
import com.finance.bird.ui.views.pop.PopSelectorResumeWindow;
import com.finance.bird.ui.views.pop.PopupPostResumeDialog;
import com.finance.bird.ui.views.pop.PopupUpdateResumeDialog;
import com.finance.bird.ui.views.wyjrecyclerview.WyjInterface;
import com.finance.bird.view.IStringView;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wu.utils.okhttp.model.HttpParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A job post's detail, for the post under bundle "content" (a Posts; the home list hands in its
 * Station.PostsEntity). Favourite on and off; deliver a resume: choose it, see where its intention
 * does not match the post, confirm, then browse the company's other posts and similar ones; share;
 * open the company. The caller gets the post back under bundle "content" only while its favourite
 * state differs from the one handed in. Favourite and deliver need a login.
 */
public class StationDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvCollect;
    /**
     * Horizontal bar of share targets; the share button shows and hides it, and a pick hides it.
     */
    private RecyclerView recyclerShare;

    /**
     * The post being shown; its favourite flag is changed in place and the whole object is
     * returned through onResult.
     */
    private Posts posts;
    private Org org;
    /**
     * "city" or "city-zone", built once in assignViews and reused as the work place in confirm.
     */
    private String area;
    /**
     * The favourite state handed in.
     */
    private boolean faved;
    /**
     * Replaced by each resume list reply; the selector window's positions index into it.
     */
    private List<Resume> resumes = new ArrayList<>();
    /**
     * The resume picked in the selector; the deliver request reads its id, so it must be set
     * before confirm sends anything.
     */
    private Resume resume;
    private PopSelectorResumeWindow selectorWindow;
    private PopupUpdateResumeDialog updateDialog;
    private PopResumeSuccessWindow successWindow;
    /**
     * The success window's tab: 1 the company's other posts, 2 similar posts.
     */
    private int searchTab = 1;
    /**
     * Filled in assignViews; a share pick reads its name by position.
     */
    private ArrayList<ShareObject> shares = new ArrayList<>();

    private PostStringPresenter favPresenter;
    private DeleteStringPresenter unFavPresenter;
    private GetStringPresenter resumePresenter;
    private PostStringPresenter deliverPresenter;
    private GetStringPresenter searchPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_detail_layout);
        setToolBarMode(BACK, "岗位详情");
        posts = (Posts) getIntent().getBundleExtra("bundle").getSerializable("content");
        org = posts.getOrg();
        faved = posts.isIs_faved();
        favPresenter = new PostStringPresenter(mContext, favIStringView);
        // Favourite and unfavourite share favIStringView, so both send the same URL and post_id,
        // and both flip the flag on success; only the presenter class differs.
        unFavPresenter = new DeleteStringPresenter(mContext, favIStringView);
        resumePresenter = new GetStringPresenter(mContext, resumeIStringView);
        deliverPresenter = new PostStringPresenter(mContext, deliverIStringView);
        // The search presenter serves the first search after a delivery and every tab switch in
        // the success window; searchTab decides which query it sends.
        searchPresenter = new GetStringPresenter(mContext, searchIStringView);
        assignViews();
    }

    private void assignViews() {
        ((TextView) findViewById(R.id.tv_station_name)).setText(posts.getName());
        ((TextView) findViewById(R.id.tv_station_salary)).setText(StationListAdapter.getSalary(posts));
        // Example: city "A" with zone "B" gives "A-B"; a blank zone leaves just "A".
        area = posts.getCity_name();
        if (!StringUtils.isBlank(posts.getZone_name())) {
            area = area + "-" + posts.getZone_name();
        }
        ((TextView) findViewById(R.id.tv_station_area)).setText(area);
        // Degree name, then work type, then optional parts. Example: work_days "3" and
        // work_duration 90 append " | 3天/周 | 至少3个月".
        String degreeStr = Constant.getDegree().get(posts.getDegree()) + " | " + workType(posts.getWork_type());
        // work_days is a string and is parsed here; the same parse is repeated in compare and
        // confirm.
        if (Integer.valueOf(posts.getWork_days()) > 0) {
            degreeStr = degreeStr + " | " + posts.getWork_days() + "天/周";
        }
        if (posts.getWork_duration() > 0) {
            // Integer division by 30, so 75 days shows as 2 months.
            degreeStr = degreeStr + " | 至少" + posts.getWork_duration() / 30 + "个月";
        }
        ((TextView) findViewById(R.id.tv_station_degree)).setText(degreeStr);
        if (!StringUtils.isBlank(posts.getLast_time())) {
            ((TextView) findViewById(R.id.tv_station_time)).setText(TimeUtils.getTimeAgo(posts.getLast_time().substring(0, 19).replace("T", " ")));
        }
        ((TextView) findViewById(R.id.tv_station_description)).setText(posts.getDescription());
        // With no org, the logo, the company text and the company click are all skipped, so the
        // company row does nothing when tapped.
        if (org != null) {
            ImageLoader.getInstance().displayImage(org.getM_logo_url(), (ImageView) findViewById(R.id.img_org_logo),
                    Utils.getOptions(R.drawable.img_loading, R.drawable.img_error, R.drawable.img_error));
            ((TextView) findViewById(R.id.tv_org_name)).setText(org.getAbbrname());
            ((TextView) findViewById(R.id.tv_org_info)).setText(org.getTrade_name() + " | " + org.getScale_name() + " | " + org.getNature_name());
            findViewById(R.id.linear_org).setOnClickListener(this);
        }
        tvCollect = (TextView) findViewById(R.id.tv_collect);
        tvCollect.setOnClickListener(this);
        showCollect();
        findViewById(R.id.tv_post).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);

        shares.add(new ShareObject("微信好友", R.drawable.share_weixin));
        shares.add(new ShareObject("朋友圈", R.drawable.share_circle));
        recyclerShare = (RecyclerView) findViewById(R.id.recycler_share);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerShare.setLayoutManager(linearLayoutManager);
        ShareRecyclerAdapter shareAdapter = new ShareRecyclerAdapter(mContext, shares);
        recyclerShare.setAdapter(shareAdapter);
        // The sharing service is not part of this app: a pick only tells where the post went.
        shareAdapter.setOnItemClickListener(new WyjInterface.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // The bar is hidden before the toast, so each pick closes it.
                recyclerShare.setVisibility(View.GONE);
                longToast("已分享到" + shares.get(position).getName());
            }
        });
    }

    /**
     * type is 1-based into the work-type list. Example: with three entries, type 2 reads index 1,
     * while 0, a negative or 4 gives "不限".
     */
    private static String workType(int type) {
        return type > 0 && type <= Constant.getWorkType().size() ? Constant.getWorkType().get(type - 1) : "不限";
    }

    private void showCollect() {
        tvCollect.setText(posts.isIs_faved() ? "已收藏" : "收藏");
    }

    /**
     * The post goes back to the caller only when its favourite state changed.
     */
    private void onResult() {
        // Called after each successful toggle, so the result always matches the latest state.
        // Faving then unfaving puts the flag back where it started and turns the result back into
        // RESULT_CANCELED.
        if (posts.isIs_faved() != faved) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("content", posts);
            intent.putExtra("bundle", bundle);
            setResult(1, intent);
        } else {
            setResult(RESULT_CANCELED, null);
        }
    }

    /**
     * False, after opening the login, when no one is logged in.
     */
    private boolean isLogin() {
        if (StringUtils.isBlank(SPUtils.getString(mContext, "access_token"))) {
            // Request code 1; the caller's action is not resumed here, so the user taps again
            // after logging in.
            startActivityForResult(new Intent(mContext, LoginActivity.class), 1);
            return false;
        }
        return true;
    }

    /**
     * True for a success. Shows the server's message; an expired login is dropped and the login
     * opens.
     */
    private boolean isSuccess(ReturnObject returnObject) {
        // The token is cleared before isLogin runs so that isLogin sees a blank token and opens
        // the login. No toast is shown in this case.
        if (StringUtils.isEquals("unauthorized", returnObject.getError_code())) {
            SPUtils.putString(mContext, "access_token", "");
            isLogin();
            return false;
        }
        // The server's description is toasted for every other code, success included.
        longToast(returnObject.getError_description());
        return StringUtils.isEquals("success", returnObject.getError_code());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collect:
                if (isLogin()) {
                    // The current flag picks the call: a faved post is unfaved and a post not yet
                    // faved is faved.
                    if (posts.isIs_faved()) {
                        unFavPresenter.getData();
                    } else {
                        favPresenter.getData();
                    }
                }
                break;
            case R.id.tv_post:
                if (isLogin()) {
                    resumePresenter.getData();
                }
                break;
            case R.id.tv_share:
                // Toggles the share bar between visible and gone.
                recyclerShare.setVisibility(recyclerShare.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.linear_org:
                // Reachable only when org is non-null, since the listener is set only then.
                Intent intent = new Intent(mActivity, OrgDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("tag", 2);
                bundle.putSerializable("content", org);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
        }
    }

    //收藏或取消收藏
    private IStringView favIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("post/user/fav", AppUtils.getCurrentClassName(), true);
            requestUrl.getParams().put("post_id", posts.getId() + "");
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            if (isSuccess(gson.fromJson(response, ReturnObject.class))) {
                // The local flag flips only after the server confirms the change, so a failed call
                // leaves the button text as it was.
                posts.setIs_faved(!posts.isIs_faved());
                showCollect();
                onResult();
            }
        }
    };

    //我的简历
    private IStringView resumeIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/list/my", AppUtils.getCurrentClassName(), true);
            requestUrl.getParams().put("need_deliver", "0");
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            // A reply that is not a JSON array is read as a ReturnObject, so isSuccess can show
            // its message or send the user to the login.
            if (!response.startsWith("[")) {
                isSuccess(gson.fromJson(response, ReturnObject.class));
                return;
            }
            resumes = gson.fromJson(response, new TypeToken<ArrayList<Resume>>() {
            }.getType());
            // An empty list stops here with a toast and opens no selector.
            if (resumes.isEmpty()) {
                longToast("你还没有创建简历");
                return;
            }
            selectorWindow = PopSelectorResumeWindow.createMuilt(mContext, resumes, new PopSelectorResumeWindow.PopupClickListener() {
                @Override
                public void onClick(int type, int position) {
                    // -1 means nothing was picked; the window stays open with a toast.
                    if (position == -1) {
                        longToast("请选择简历");
                        return;
                    }
                    // The selector is dismissed before chooseResume, so the mismatch or confirm
                    // dialog opens on its own.
                    selectorWindow.dismiss();
                    chooseResume(resumes.get(position));
                }
            });
            selectorWindow.show();
        }
    };

    private void chooseResume(Resume chosen) {
        resume = chosen;
        // resume is already set when this check stops delivery, but nothing sends until confirm's
        // OK.
        if (!resume.isMust_completed()) {
            longToast("你的简历还没有完善");
            return;
        }
        // A null result means nothing to warn about, so delivery goes straight to confirm.
        ResumeTrades[] trades = compare(resume.getIntention());
        if (trades == null) {
            confirm();
            return;
        }
        updateDialog = PopupUpdateResumeDialog.createMuilt(mContext, trades[0], trades[1], new PopupUpdateResumeDialog.PopupClickListener() {
            @Override
            public void onClick(int type) {
                // UPDATE opens the intention editor for this resume and ends the chain; delivery
                // has to be started again afterwards. POST carries on to confirm despite the
                // mismatch. Other values do nothing here.
                if (type == PopupUpdateResumeDialog.UPDATE) {
                    updateDialog.dismiss();
                    Intent intent = new Intent(mContext, ResumeIntentionEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("resumeId", resume.getId());
                    bundle.putInt("tag", 2);
                    bundle.putSerializable("content", resume.getIntention());
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                } else if (type == PopupUpdateResumeDialog.POST) {
                    updateDialog.dismiss();
                    confirm();
                }
            }
        });
        updateDialog.show();
    }

    /**
     * The intention's rows and the post's, with the intention's rows that the post does not meet
     * flagged; null when there is no intention or every row matches.
     */
    private ResumeTrades[] compare(Intention intention) {
        if (intention == null) {
            return null;
        }
        // map treats any value that is not a Map as empty, so an intention with no cities or
        // trades reads as "不限" and is never flagged.
        Map<?, ?> cities = map(intention.getWork_cities());
        Map<?, ?> trades = map(intention.getTrades());
        ResumeTrades mine = new ResumeTrades();
        ResumeTrades station = new ResumeTrades();
        mine.setWork_city(cities.isEmpty() ? "不限" : TextUtils.join(" ", cities.values()));
        // Flagged only when cities are listed and the post's city is not among their values.
        // Example: {"1":"A","2":"B"} with post city "C" is flagged, while post city "A" is not.
        mine.setIs_work_city(!cities.isEmpty() && !cities.containsValue(posts.getCity_name()));
        station.setWork_city(posts.getCity_name());
        mine.setWork_type(workType(intention.getWork_type()));
        // A work type of 0 or less is never flagged; otherwise any difference from the post's type
        // is.
        mine.setIs_work_type(intention.getWork_type() > 0 && intention.getWork_type() != posts.getWork_type());
        station.setWork_type(workType(posts.getWork_type()));
        mine.setWeek_workdays(Constant.getDays().get(intention.getWeek_workdays()));
        // Flagged when the post asks for more days than the intention allows. Example: intention 3
        // and post "4" is flagged, while post "2" is not.
        mine.setIs_week_workdays(intention.getWeek_workdays() > 0 && Integer.valueOf(posts.getWork_days()) > intention.getWeek_workdays());
        station.setWeek_workdays(posts.getWork_days() + "天");
        mine.setTrades(trades.isEmpty() ? "不限" : TextUtils.join(" ", trades.values()));
        // Trades are matched by key against the org's trade id as a string, and their values are
        // only shown. Example: keys "5" and "7" with trade id 6 is flagged.
        mine.setIs_trades(!trades.isEmpty() && !trades.containsKey(org.getTrade_id() + ""));
        station.setTrades(org.getTrade_name());
        if (mine.is_work_city() || mine.is_work_type() || mine.is_week_workdays() || mine.is_trades()) {
            // Index 0 is the resume's row and index 1 the post's, the order chooseResume passes
            // them to the dialog.
            return new ResumeTrades[]{mine, station};
        }
        return null;
    }

    private static Map<?, ?> map(Object object) {
        return object instanceof Map ? (Map<?, ?>) object : new HashMap<>();
    }

    private void confirm() {
        // A zero day count or duration gives null for that line instead of a "0" entry.
        String time = Integer.valueOf(posts.getWork_days()) > 0 ? "每周工作：" + posts.getWork_days() + "天" : null;
        String duration = posts.getWork_duration() > 0 ? "实习时长：至少" + posts.getWork_duration() / 30 + "个月" : null;
        PopupPostResumeDialog.createMuilt(mContext, "工作地点：" + area, "投递岗位：" + posts.getName(), time, duration,
                new PopupPostResumeDialog.PopupClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (which == PopupPostResumeDialog.OK) {
                            // Only OK sends the delivery; the request uses resume and posts as
                            // they stand at that moment.
                            deliverPresenter.getData();
                        }
                    }
                }).show();
    }

    //投递
    private IStringView deliverIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("post/deliver", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            params.put("resume_id", resume.getId() + "");
            params.put("post_id", posts.getId() + "");
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            if (isSuccess(gson.fromJson(response, ReturnObject.class))) {
                // Reset to 1 so the first results after each delivery are the company's other
                // posts, even if the tab was switched earlier.
                searchTab = 1;
                searchPresenter.getData();
            }
        }
    };

    //该企业其他岗位、相似岗位
    private IStringView searchIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("post/search", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            // Always page 1; only the first page is shown in the success window.
            params.put("page", "1");
            if (searchTab == 1) {
                // Tab 1 searches by the company's id; any other tab searches by its trade plus the
                // post's work type.
                params.put("org_id", org.getId() + "");
            } else {
                params.put("org_trades", org.getTrade_id() + "");
                params.put("work_type", posts.getWork_type() + "");
            }
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            Station station = gson.fromJson(response, Station.class);
            List<Posts> result = new ArrayList<>();
            if (station.getPosts() != null) {
                for (Posts post : station.getPosts()) {
                    // The post on this page is dropped from the results by id.
                    if (post.getId() != posts.getId()) {
                        result.add(post);
                    }
                }
            }
            // Once the window exists, later searches only swap its list, which covers tab switches
            // and later deliveries alike.
            if (successWindow != null) {
                successWindow.setLists(result);
                return;
            }
            successWindow = new PopResumeSuccessWindow(mActivity, result, new OnClickListener() {
                @Override
                public void onClick(int position) {
                    // Position 3 opens the full list with the current tab as its tag and all three
                    // filters; any other position becomes the tab and reruns the search.
                    if (position == 3) {
                        // tag 1 reads org_id, tag 2 the trade and type
                        Intent intent = new Intent(mActivity, StationListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("tag", searchTab);
                        bundle.putInt("org_id", org.getId());
                        bundle.putInt("org_trades", org.getTrade_id());
                        bundle.putInt("work_type", posts.getWork_type());
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    } else {
                        searchTab = position;
                        searchPresenter.getData();
                    }
                }
            }, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mActivity, StationDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The list is read from the window at tap time, so the row matches the results
                    // shown after any tab switch.
                    bundle.putSerializable("content", successWindow.getLists().get(position));
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });
            successWindow.showAtLocation((View) findViewById(R.id.linear_root), Gravity.BOTTOM, 0, 0);
        }
    };
}
