/*
 * Runs a job-post search screen. The user types a keyword or picks a history, hint or hot term,
 * then narrows results by city, work type and trade. Filter state lives in fields such as
 * searchKeyWord, keyword_by, cities, org_trades, work_type, week_workdays, work_duration and
 * pagerIndex. iStringView reads these fields when a request is built, so every trigger first sets
 * fields and then calls getStringPresenter.getData(). Network callbacks post to handler: what 2
 * carries trades, what 3 carries hints, and the default what carries a page of posts that is
 * appended to lists. The flags isPtr, isBtn and total coordinate the empty view with
 * pull-to-refresh and load-more.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.adapter.HistoryHintAdapter;
import com.finance.bird.adapter.StationListAdapter;
import com.finance.bird.entity.Area;
import com.finance.bird.entity.EW;
import com.finance.bird.entity.Posts;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.entity.Search;
import com.finance.bird.entity.Station;
import com.finance.bird.entity.Type;
import com.finance.bird.listener.OnItemClickListener;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.presenter.GetStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.InputMethodUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.ClearEditText;
import com.finance.bird.ui.views.CustomPtrHeader;
import com.finance.bird.ui.views.FootListView;
import com.finance.bird.ui.views.WordWrapView;
import com.finance.bird.ui.views.pop.BasePopupWindow;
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
 * Serves as the click listener for the filter bar, search box and cancel button, and as the item
 * listener that opens a post's detail screen.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Toolbar toolbar;
	private LinearLayout linearArea;
	private TextView tvScreenTitle;
	private LinearLayout linearSelect;
	private TextView tvOrg;
	private ImageView imgDown;
	private ClearEditText etSearch;
	private TextView tvCancel;
	private LinearLayout linearSearchTag;
	private ListView listViewHistory;
	private ListView listViewHint;
	private WordWrapView wordWrapViewHotStation;
	private LinearLayout linearHint;
	private LinearLayout loadingNoData;
	private ImageView imgNoDate;
	private TextView tvContent;
	private WordWrapView wordWrapViewHot;
	private LinearLayout linearBase;
	private LinearLayout linearBase1;
	private RelativeLayout linearType;
	private ImageView img;
	private RelativeLayout linearField;
	private ImageView imgMark;
	private View view;
	private WorkTypeWindow popupWindow;
	private TradeWindow tradeWindow;
	/**
	 * Next page to request. Every new search, filter change or refresh resets it to 1, and handler
	 * increments it after each non-empty page.
	 */
	private int pagerIndex = 1;
	/**
	 * JSON of an Area. It is passed to the city picker and replaced by the picker's result.
	 */
	private String cityStr;
	/**
	 * Area code sent as "cities". When blank, the parameter is left out of the request.
	 */
	private String cities = "";
	/**
	 * Loaded from resources. Its index matches the click position in both hot-term views.
	 */
	private String[] hots;
	private StationListAdapter adapter;
	private FootListView listView;
	private PtrClassicFrameLayout mPtrFrame;
	private CustomPtrHeader customPtrHeader;
	/**
	 * True while a pull-to-refresh request is pending, so an empty result does not cover the list
	 * with the no-data view. onAfter and netConnection clear it.
	 */
	private boolean isPtr;
	/**
	 * True while a load-more request is pending. Like isPtr, it keeps the no-data view hidden.
	 */
	private boolean isBtn;
	/**
	 * Set when a response had no posts. Load-more then shows a no-data footer instead of
	 * requesting again.
	 */
	private boolean total;
	/**
	 * Search mode sent to the server. It takes its value from a Search's type or from the mode
	 * toggle popup, which switches it between 0 and 1.
	 */
	private int keyword_by = 0;
	private HistoryHintAdapter historyAdapter;
	private HistoryHintAdapter hintAdapter;
	private String searchKeyWord = "";
	/**
	 * Backing list for hintAdapter. It is cleared and refilled in place so that the adapter keeps
	 * the same list.
	 */
	private List<Search> hints = new ArrayList<>();
	/**
	 * Backing list for historyAdapter, newest first, persisted as JSON under "history".
	 */
	private List<Search> histories = new ArrayList<>();
	private TextView tvSearchDelete;
	/**
	 * Stays -1 until a work type is chosen, and is sent on every request.
	 */
	private int work_type = -1;
	private int week_workdays = 0;  //一周工作天数
	/**
	 * showType stores the chosen index plus one, so 0 keeps meaning no filter.
	 */
	private int work_duration = 0;  // 最短工作时间 X个月
	/**
	 * Comma-separated trade ids. When blank, the parameter is omitted.
	 */
	private String org_trades = "";
	/**
	 * Last selection JSON from TradeWindow. It is passed back to the window to restore the
	 * selection.
	 */
	private String tradeStr;
	/**
	 * Trade choices as Type objects built from ews. After a selection it is replaced by the
	 * selected entries.
	 */
	private List<Type> trades = new ArrayList<>();
	/**
	 * Posts shown by adapter. Page 1 replaces the contents and later pages append to them.
	 */
	private List<Posts> lists = new ArrayList<>();
	private List<EW> ews = new ArrayList<>();
	private GetStringSubPresenter getStringPresenter;
	private GetStringPresenter ewsStringPresenter;
	private GetStringSubPresenter getStringHintPresenter;
	private GetStringSubPresenter getStringCountPresenter;

	/**
	 * Callbacks for the paged post search. getRequestUrl is called on each getData, so it always
	 * sends the current filter fields.
	 */
	private SubIStringView iStringView = new SubIStringView() {
		@Override
		public RequestUrl getRequestUrl() {
			Log.i("finance", "cities: " +cities + ",keyword: " + searchKeyWord + ",keyword_by: " + keyword_by + ",org_trades: " + org_trades + ",work_type: " +
					work_type + ",week_workdays: " + week_workdays + ",work_duration: " + work_duration);
			RequestUrl requestUrl = bindUrl("post/search", AppUtils.getCurrentClassName(), true);
			HttpParams params = requestUrl.getParams();
			params.put("page", "" + pagerIndex);
			params.put("keyword", searchKeyWord);
			if (!StringUtils.isBlank(cities)) {
				params.put("cities", cities);
			}
			if (keyword_by >= 0) {
				params.put("keyword_by", "" + keyword_by);
			}
			if (!StringUtils.isBlank(org_trades)) {
				params.put("org_trades", org_trades);
			}
			// Always sent, including the -1 default.
			params.put("work_type", "" + work_type);
			if (week_workdays > 0) {
				params.put("week_workdays", "" + week_workdays);
			}
			if (work_duration > 0) {
				// Converts months to days. For example, durationIndex 2 gives work_duration 3,
				// which is sent as 90.
				params.put("work_duration", "" + work_duration * 30);
			}
			return requestUrl;
		}

		@Override
		public void onResponse(String json) {
			// A non-empty page goes to handler with the default what value, so it reaches the
			// posts branch; clearing total lets load-more continue.
			Station station = gson.fromJson(json, Station.class);
			if (station.getPosts() != null && station.getPosts().size() > 0) {
				Message message = handler.obtainMessage();
				message.obj = station.getPosts();
				handler.sendMessage(message);
				total = false;
			} else {
				// For a fresh search, an empty result shows the no-data view. During refresh or
				// load-more the current list is kept visible.
				if (!isPtr && !isBtn) {
					loadingNoData.setVisibility(View.VISIBLE);
				}
				total = true;
			}
			isBtn = false;
		}

		@Override
		public void onError(boolean isFromCache, Call call, Response response, Exception e) {
			if (!isPtr && !isBtn) {

			}
			isBtn = false;
		}

		@Override
		public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
			// Handles the end of a request, whether or not it succeeded. It hides the footer and
			// loading dialog, ends the refresh state and restores the area bar that tapping the
			// search box hides.
			listView.hideFooterView();
			mActivity.dismissLoading();
			isPtr = false;
			linearArea.setVisibility(View.VISIBLE);
		}

		@Override
		public void onBefore(BaseRequest request) {

		}

		@Override
		public void netConnection() {
			// Does the same cleanup as onAfter plus a toast. It also clears isBtn so load-more can
			// run again.
			mActivity.longToast("网络断开，请重新连接");
			listView.hideFooterView();
			mActivity.dismissLoading();
			isPtr = false;
			isBtn = false;
			linearArea.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Loads top-level trades for the trade filter.
	 */
	private IStringView infrastructureTradesIStringView = new IStringView() {
		@Override
		public RequestUrl getRequestUrl() {
			// pid 0 asks for top-level trades.
			return mActivity.bindUrl(String.format("infrastructure/trades/?pid=%s", 0), AppUtils.getCurrentClassName(), false);
		}

		@Override
		public void onResponse(String json) {
			// Detects an error body by looking for the key in the raw JSON. On success it caches
			// the JSON in mACache and sends the parsed list to handler as what 2.
			if (json.indexOf("error_description") < 0) {
				mActivity.mACache.put("trades", json);
				List<EW> ews = mActivity.gson.fromJson(json, new TypeToken<ArrayList<EW>>() {
				}.getType());
				if (ews.size() > 0) {
					Message message = handler.obtainMessage();
					message.obj = ews;
					message.what = 2;
					handler.sendMessage(message);
				}
			} else {
				ReturnObject object = mActivity.gson.fromJson(json, ReturnObject.class);
				if (object != null) {
					mActivity.longToast(object.getError_description());
				}
			}
		}
	};
	/**
	 * Created during field initialisation, so it runs on the thread that constructs the activity.
	 * All list and adapter updates happen there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				List<EW> result = (List<EW>) msg.obj;
				ews.clear();
				trades.clear();
				// Puts a catch-all entry first, then the server trades, and mirrors them into
				// trades with ids as strings. showTrade later skips ids equal to "0" when building
				// org_trades.
				EW ew = new EW();
				ew.setName("不限");
				ews.add(ew);
				ews.addAll(result);
				for (int i = 0; i < ews.size(); i++) {
					Type type = new Type();
					type.setId("" + ews.get(i).getId());
					type.setName(ews.get(i).getName());
					trades.add(type);
				}
				showTrade(linearBase1);
			} else if (msg.what == 3) {
				List<Search> result = (List<Search>) msg.obj;
				hints.clear();
				hints.addAll(result);
				hintAdapter.notifyDataSetChanged();
			} else {
				List<Posts> result = (List<Posts>) msg.obj;
				// Page 1 replaces the list, so a new search or refresh does not mix old and new
				// results.
				if (pagerIndex == 1) {
					lists.clear();
				}
				lists.addAll(result);
				adapter.notifyDataSetChanged();
				// Only runs for non-empty pages, so the next load-more asks for the following
				// page.
				pagerIndex++;
			}
		}
	};
	/**
	 * Fetches up to 30 suggestions for the current keyword and mode while the user types.
	 */
	private SubIStringView iStringHintView = new SubIStringView() {
		@Override
		public void onError(boolean isFromCache, Call call, Response response, Exception e) {

		}

		@Override
		public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {

		}

		@Override
		public void onBefore(BaseRequest request) {

		}

		@Override
		public void netConnection() {

		}

		@Override
		public RequestUrl getRequestUrl() {
			RequestUrl requestUrl = bindUrl("post/search_hint", AppUtils.getCurrentClassName(), true);
			HttpParams params = requestUrl.getParams();
			params.put("keyword", searchKeyWord);
			params.put("keyword_by", "" + keyword_by);
			params.put("size", "30");
			return requestUrl;
		}

		@Override
		public void onResponse(String json) {
			// An empty body is ignored. Otherwise the parsed list reaches handler as what 3.
			if (json.length() > 0) {
				List<Search> result = gson.fromJson(json, new TypeToken<ArrayList<Search>>() {
				}.getType());
				Message message = handler.obtainMessage();
				message.obj = result;
				message.what = 3;
				handler.sendMessage(message);
			}
		}
	};
	/**
	 * Sends the searched keyword with src 4. startSearch calls it alongside the main search.
	 */
	private SubIStringView iStringCountView = new SubIStringView() {
		@Override
		public void onError(boolean isFromCache, Call call, Response response, Exception e) {

		}

		@Override
		public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {

		}


		@Override
		public void onBefore(BaseRequest request) {

		}

		@Override
		public void netConnection() {

		}

		@Override
		public RequestUrl getRequestUrl() {
			RequestUrl requestUrl = bindUrl("post/search_keyword_count", AppUtils.getCurrentClassName(), true);
			HttpParams params = requestUrl.getParams();
			params.put("keyword", searchKeyWord);
			params.put("src", "4");
			return requestUrl;
		}

		@Override
		public void onResponse(String json) {

		}
	};

	/**
	 * Presenters are built before assignViews because the listeners it installs call them.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_layout);
		ewsStringPresenter = new GetStringPresenter(mContext, infrastructureTradesIStringView);
		getStringPresenter = new GetStringSubPresenter(mContext, iStringView);
		getStringHintPresenter = new GetStringSubPresenter(mContext, iStringHintView);
		getStringCountPresenter = new GetStringSubPresenter(mContext, iStringCountView);
		assignViews();
	}

	private void assignViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		linearArea = (LinearLayout) findViewById(R.id.linear_area);
		tvScreenTitle = (TextView) findViewById(R.id.tv_screen_title);
		linearSelect = (LinearLayout) findViewById(R.id.linear_select);
		tvOrg = (TextView) findViewById(R.id.tv_org);
		imgDown = (ImageView) findViewById(R.id.img_down);
		etSearch = (ClearEditText) findViewById(R.id.et_search);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		linearSearchTag = (LinearLayout) findViewById(R.id.linear_search_tag);
		wordWrapViewHotStation = (WordWrapView) findViewById(R.id.word_wrap_view_hot_station);
		listViewHistory = (ListView) findViewById(R.id.list_view_history);
		listViewHint = (ListView) findViewById(R.id.list_view_hint);
		linearHint = (LinearLayout) findViewById(R.id.linear_hint);
		loadingNoData = (LinearLayout) findViewById(R.id.loading_no_data);
		imgNoDate = (ImageView) findViewById(R.id.img_no_date);
		tvContent = (TextView) findViewById(R.id.tv_content);
		wordWrapViewHot = (WordWrapView) findViewById(R.id.word_wrap_view_hot);
		linearBase = (LinearLayout) findViewById(R.id.linear_base);
		linearBase1 = (LinearLayout) findViewById(R.id.linear_base1);
		linearType = (RelativeLayout) findViewById(R.id.linear_type);
		img = (ImageView) findViewById(R.id.img);
		linearField = (RelativeLayout) findViewById(R.id.linear_field);
		imgMark = (ImageView) findViewById(R.id.img_mark);
		view = findViewById(R.id.view);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
		listView = (FootListView) findViewById(R.id.list_view);

		linearSearchTag.setOnClickListener(this);
		loadingNoData.setOnClickListener(this);
		linearHint.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		linearArea.setOnClickListener(this);
		// Lets the first tap focus the box, so the same tap also reaches onClick, which closes
		// popups and hides the area bar.
		etSearch.setFocusableInTouchMode(true);
		etSearch.setOnClickListener(this);
		linearType.setOnClickListener(this);
		linearField.setOnClickListener(this);
		customPtrHeader = new CustomPtrHeader(this);
		listView.setOnItemClickListener(this);

		etSearch.addTextChangedListener(new EditChangedListener(true));
		// Labels the box for the current mode and sets org to the other mode's label, which the
		// popup offers as the switch. The arrow turns 0 to 180 here and 180 to 360 on dismiss.
		linearSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				linearSelect.setBackgroundResource(R.drawable.bg_select_org);
				if (keyword_by == 0) {
					etSearch.setHint("搜索公司");
					tvOrg.setText("公司");
					org = "岗位";

				} else {
					etSearch.setHint("搜索岗位");
					tvOrg.setText("岗位");
					org = "公司";
				}
				startPayBtnAnim(imgDown, 0, 180);
				showPopWindow();
			}
		});
		// search() must run first because it creates adapter, which the list and load-more rely
		// on.
		search();
		initViewPtr();
		listView.setOnRefreshListener(new FootListView.OnRefreshListener() {
			@Override
			public void onLoadingMore() {
				// isBtn is set before either branch so that an empty response does not show the
				// no-data view over loaded results.
				isBtn = true;
				if (total) {
					listView.statusFooterViewNoData();
					// When no more data exists, the no-data footer stays up for one second and is
					// then hidden, and isBtn is cleared.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.hideFooterView();
							isBtn = false;
						}
					}, 1000);
				} else {
					listView.statusFooterViewLoading();
					getStringPresenter.getData();
				}
			}
		});
	}

	/**
	 * 搜索机构或岗位
	 */
	private void search() {
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Searches on the IME send action or on an Enter key event. Returning false leaves
				// the default key handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					//搜索请求
					InputMethodUtils.forceHideInputMethod(mContext, linearBase);
					Search search = new Search(etSearch.getText().toString().trim(), keyword_by);
					startSearch(search);
				}
				return false;
			}
		});

		// Each hot term is added to two word-wrap views. Both clicks map position back into hots
		// and always search with type 1.
		hots = getResources().getStringArray(R.array.search_hot);
		for (int i = 0; i < hots.length; i++) {
			TextView textView = new TextView(mContext);
			textView.setText(hots[i]);
			textView.setTextSize(13);
			textView.setTextColor(getResources().getColor(R.color.colorPrimary));
			textView.setBackgroundResource(R.drawable.bg_back_press);
			wordWrapViewHotStation.addView(textView);
			TextView textView1 = new TextView(mContext);
			textView1.setText(hots[i]);
			textView1.setTextSize(13);
			textView1.setTextColor(getResources().getColor(R.color.colorPrimary));
			textView1.setBackgroundResource(R.drawable.bg_back_press);
			wordWrapViewHot.addView(textView1);
		}
		wordWrapViewHotStation.setOnClickListener(new WordWrapView.OnClickListener() {
			@Override
			public void onClick(int position) {
				Search search = new Search(hots[position], 1);
				startSearch(search);
			}
		});
		wordWrapViewHot.setOnClickListener(new WordWrapView.OnClickListener() {
			@Override
			public void onClick(int position) {
				Search search = new Search(hots[position], 1);
				startSearch(search);
			}
		});
		// Restores history JSON from shared preferences. A blank value leaves histories empty.
		if (!StringUtils.isBlank(SPUtils.getString(mContext, "history", ""))) {
			List<Search> list = gson.fromJson(SPUtils.getString(mContext, "history", ""), new TypeToken<ArrayList<Search>>
					() {
			}.getType());
			histories.addAll(list);
		}
		// The delete footer is added only if history existed when the screen opened. A click at
		// position histories.size() is that footer, and it clears the stored and shown history.
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_search_org, null);
		tvSearchDelete = (TextView) view.findViewById(R.id.tv_search_delete);
		if (histories.size() > 0) {
			listViewHistory.addFooterView(view);
		}
		historyAdapter = new HistoryHintAdapter(histories, mContext, 1);
		listViewHistory.setAdapter(historyAdapter);
		adapter = new StationListAdapter(mContext, lists);
		listView.setAdapter(adapter);

		listViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < histories.size()) {
					startSearch(histories.get(position));
				} else {
					SPUtils.putString(mContext, "history", "");
					histories.clear();
					historyAdapter.notifyDataSetChanged();
					listViewHistory.setVisibility(View.GONE);
				}
			}
		});
		hintAdapter = new HistoryHintAdapter(hints, mContext, 0);
		listViewHint.setAdapter(hintAdapter);
		listViewHint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startSearch(hints.get(position));
			}
		});
	}

	/**
	 * Starts a fresh search for a history, hint, hot or typed term. It updates the mode, keyword
	 * and history, resets paging, and requests page 1 and the keyword count.
	 */
	private void startSearch(Search search) {
		lists.clear();
		adapter.notifyDataSetChanged();
		keyword_by = search.getType();
		searchKeyWord = search.getName();
		// setText fires the text watcher, which shows the hint panel and requests hints. The
		// visibility checks below run afterward and hide the panel again.
		etSearch.setText(search.getName());
		etSearch.setSelection(searchKeyWord.length());
		// Removes an earlier entry with the same name and type, then inserts at the front. For
		// example, [A/0, B/1] searched with B/1 becomes [B/1, A/0].
		for (int i = 0; i < histories.size(); i++) {
			if (StringUtils.isEquals(search.getName(), histories.get(i).getName()) &&
					(search.getType() == histories.get(i).getType())) {
				histories.remove(i);
				break;
			}
		}
		// A blank keyword is not recorded, but the search still runs.
		if (!StringUtils.isBlank(searchKeyWord)) {
			histories.add(0, search);
			SPUtils.putString(mContext, "history", gson.toJson(histories));
			historyAdapter.notifyDataSetChanged();
		}
		if (loadingNoData.getVisibility() == View.VISIBLE) {
			loadingNoData.setVisibility(View.GONE);
		}
		if (linearHint.getVisibility() == View.VISIBLE) {
			linearHint.setVisibility(View.GONE);
		}
		if (linearSearchTag.getVisibility() == View.VISIBLE) {
			linearSearchTag.setVisibility(View.GONE);
		}
		linearBase.setVisibility(View.VISIBLE);
		pagerIndex = 1;
		showLoading();
		getStringPresenter.getData();
		getStringCountPresenter.getData();
		// Syncs the mode label with keyword_by, which may have changed from search.getType().
		if (keyword_by == 0) {
			etSearch.setHint("搜索公司");
			tvOrg.setText("公司");
			org = "岗位";

		} else {
			etSearch.setHint("搜索岗位");
			tvOrg.setText("岗位");
			org = "公司";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Closes the trade window if open, then toggles the work-type window. Arrows rotate
			// back to 0 on close.
			case R.id.linear_type:
				InputMethodUtils.forceHideInputMethod(mContext, tvCancel);
				if (tradeWindow != null && tradeWindow.isShowing()) {
					startPayBtnAnim(imgMark, 180, 0);
					tradeWindow.dismiss();
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					startPayBtnAnim(img, 180, 0);
					popupWindow.dismiss();
				} else {
					showType(linearBase1);
				}
				break;
			// Closes the work-type window, then toggles the trade window. Trades come from the
			// "trades" preference if present, otherwise from the network, and both paths feed
			// handler as what 2.
			case R.id.linear_field:
				InputMethodUtils.forceHideInputMethod(mContext, tvCancel);
				if (popupWindow != null && popupWindow.isShowing()) {
					startPayBtnAnim(img, 180, 0);
					popupWindow.dismiss();
				}
				if (tradeWindow != null && tradeWindow.isShowing()) {
					startPayBtnAnim(imgMark, 180, 0);
					tradeWindow.dismiss();
				} else {
					if (StringUtils.isBlank(SPUtils.getString(mContext, "trades", ""))) {
						ewsStringPresenter.getData();
					} else {
						List<EW> ews = gson.fromJson(SPUtils.getString(mContext, "trades", ""), new TypeToken<ArrayList<EW>>() {
						}.getType());
						if (ews.size() > 0) {
							Message message = handler.obtainMessage();
							message.obj = ews;
							message.what = 2;
							handler.sendMessage(message);
						}
					}
				}
				break;
			// Closes both popups and opens the city picker with request code 2. If no city was
			// chosen yet, it sends an Area built from cities and the stored city name, or the
			// default name.
			case R.id.linear_area:
				InputMethodUtils.forceHideInputMethod(mContext, tvCancel);
				if (tradeWindow != null && tradeWindow.isShowing()) {
					startPayBtnAnim(imgMark, 180, 0);
					tradeWindow.dismiss();
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					startPayBtnAnim(img, 180, 0);
					popupWindow.dismiss();
				}
				Intent intent = new Intent(mActivity, StationSelectCityActivity.class);
				Bundle bundle = new Bundle();
				if (StringUtils.isBlank(cityStr)) {
					Area area = new Area();
					area.setCode(cities);
					if (!StringUtils.isBlank(SPUtils.getString(mContext, "cityName", ""))) {
						area.setName(SPUtils.getString(mContext, "cityName", ""));
					} else {
						area.setName("全国");
					}
					cityStr = gson.toJson(area);
				}
				bundle.putString("content", cityStr);
				intent.putExtra("bundle", bundle);
				startActivityForResult(intent, 2);
				break;
			case R.id.tv_cancel:
				InputMethodUtils.forceHideInputMethod(mContext, tvCancel);
				finish();
				break;
			// Tapping the box closes popups and hides the area bar. onAfter or netConnection shows
			// the bar again after the next search request.
			case R.id.et_search:
				if (tradeWindow != null && tradeWindow.isShowing()) {
					startPayBtnAnim(imgMark, 180, 0);
					tradeWindow.dismiss();
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					startPayBtnAnim(img, 180, 0);
					popupWindow.dismiss();
				}
				linearArea.setVisibility(View.GONE);
				if (InputMethodUtils.getInputMethodState(mContext)) {
				} else {
				}
				break;
		}
	}

	/**
	 * position indexes directly into lists, the adapter's data.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mActivity, StationDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("content", lists.get(position));
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the city picker result. It replaces cityStr and cities, shows the first two
		// characters of the name, and reloads from page 1. The name must have at least two
		// characters for substring.
		if (requestCode == 2 && data != null) {
			cityStr = data.getStringExtra("content");
			cities = "";
			Area area = mActivity.gson.fromJson(cityStr, Area.class);
			tvScreenTitle.setText(area.getName().substring(0, 2));
			cities = area.getCode();
			pagerIndex = 1;
			lists.clear();
			adapter.notifyDataSetChanged();
			loadingNoData.setVisibility(View.GONE);
			mActivity.showLoading();
			getStringPresenter.getData();
		}
	}

	/**
	 * Rotates a view over 200 ms. It opens an arrow from 0 to 180 and closes it from 180 back to
	 * 0.
	 */
	protected void startPayBtnAnim(View view, int start, int end) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", start, end);
		animator.setDuration(200);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.start();
	}

	/**
	 * 初始化下拉刷新
	 */
	private void initViewPtr() {
		mPtrFrame.setHeaderView(customPtrHeader);
		mPtrFrame.addPtrUIHandler(customPtrHeader);
		//下拉刷新支持时间
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		//刷新回调监听
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Waits 1800 ms, ends the header animation, then requests page 1 with isPtr set.
				// Page 1 makes handler replace the list.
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
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, the library starts a refresh on release past the threshold
		// rather than while pulling.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);

		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 1800);
	}

	/**
	 * Mode-switch label inside selectWindow. Its text comes from org.
	 */
	private TextView textView;
	private String org;
	private BasePopupWindow selectWindow;

	/**
	 * Builds the mode popup on first use. Its label switches keyword_by, updates the box labels
	 * and refetches hints for the new mode.
	 */
	private void showPopWindow() {
		if (selectWindow == null) {
			selectWindow = new BasePopupWindow(mContext);
			LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.search_org_post, null);
			selectWindow.setContentView(view);
			textView = (TextView) view.findViewById(R.id.tv_org);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (keyword_by == 0) {
						etSearch.setHint("搜索岗位");
						tvOrg.setText("岗位");
						org = "公司";
						keyword_by = 1;
					} else {
						etSearch.setHint("搜索公司");
						tvOrg.setText("公司");
						org = "岗位";
						keyword_by = 0;
					}
					getStringHintPresenter.getData();
					selectWindow.dismiss();
				}
			});
			selectWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			selectWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Reset on every show, because org changes whenever the mode does.
		textView.setText(org);
		selectWindow.showAsDropDown(linearSelect);
		// Restores the selector background and turns the arrow from 180 to 360, completing the
		// turn started on open.
		selectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				linearSelect.setBackgroundResource(R.drawable.bg_select_org_normal);
				startPayBtnAnim(imgDown, 180, 360);
			}
		});
	}

	/**
	 * Builds the work-type window on first use. Its callback stores the selection and reloads from
	 * page 1.
	 */
	private void showType(View v) {
		startPayBtnAnim(img, 0, 180);
		if (popupWindow == null) {
			popupWindow = new WorkTypeWindow(mActivity, new OnItemClickListener() {
				@Override
				public void onClick(int workType, int weekWorkdaysIndex, int durationIndex) {
					work_type = workType;
					week_workdays = weekWorkdaysIndex + 1;
					work_duration = durationIndex + 1;
					popupWindow.dismiss();
					startPayBtnAnim(img, 180, 0);
					pagerIndex = 1;
					loadingNoData.setVisibility(View.GONE);
					getStringPresenter.getData();
				}
			});
		}
		popupWindow.setWork_type(work_type);
		popupWindow.setWeek_workdays(week_workdays - 1);
		popupWindow.setWork_duration(work_duration - 1);
		popupWindow.showAsDropDown(v, 0, 2);
	}

	/**
	 * The window receives trades JSON only when it is first built. Later calls pass only tradeStr
	 * to restore the selection.
	 */
	private void showTrade(View v) {
		startPayBtnAnim(imgMark, 0, 180);
		if (tradeWindow == null) {
			tradeWindow = new TradeWindow(mActivity, gson.toJson(trades), new TradeWindow.OnClickListener() {
				@Override
				public void onClick(String tradeJson) {
					tradeStr = tradeJson;
					tradeWindow.dismiss();
					startPayBtnAnim(imgMark, 180, 0);
					org_trades = "";
					// A blank selection leaves trades unchanged, so the loop then collects every
					// id in the current list.
					if (!StringUtils.isBlank(tradeStr)) {
						trades = gson.fromJson(tradeStr, new TypeToken<ArrayList<Type>>() {
						}.getType());
					}
					// Joins the ids other than "0" with commas and then strips the last comma. For
					// example, ids 0, 3 and 7 give "3,7," and then "3,7". When no id qualifies,
					// org_trades stays empty and the filter is omitted.
					for (int i = 0; i < trades.size(); i++) {
						if (!StringUtils.isEquals(trades.get(i).getId(), "0")) {
							org_trades += (trades.get(i).getId() + ",");
						}
					}
					if (!StringUtils.isBlank(org_trades.trim())) {
						org_trades = org_trades.substring(0, org_trades.length() - 1);
					}
					pagerIndex = 1;
					loadingNoData.setVisibility(View.GONE);
					getStringPresenter.getData();
				}
			});
		}
		tradeWindow.setTradeStr(tradeStr);
		tradeWindow.showAsDropDown(v, 0, 2);
	}

	/**
	 * Keeps searchKeyWord in step with the box and drives the hint panel.
	 */
	class EditChangedListener implements TextWatcher {
		private boolean isEdit;

		public EditChangedListener(boolean isEdit) {
			this.isEdit = isEdit;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Overwritten with the trimmed new text in afterTextChanged.
			searchKeyWord = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			searchKeyWord = s.toString().trim();
			if (searchKeyWord.length() > 0) {
				// The first non-empty text clears old hints before showing the panel. Each later
				// change requests hints for the new keyword.
				if (linearHint.getVisibility() == View.GONE) {
					hints.clear();
					hintAdapter.notifyDataSetChanged();
					linearHint.setVisibility(View.VISIBLE);
				}
				hintAdapter.setSearch(searchKeyWord);
				getStringHintPresenter.getData();
			} else {
				// Emptying the box clears and hides the hint panel.
				if (linearHint.getVisibility() == View.VISIBLE) {
					hints.clear();
					hintAdapter.notifyDataSetChanged();
					linearHint.setVisibility(View.GONE);
				}
			}
		}


	}
}
