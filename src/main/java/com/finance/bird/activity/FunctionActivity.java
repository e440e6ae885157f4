/*
 * Loads the list of function categories from the "infrastructure/wfs/all" endpoint and lets the
 * user pick one function, returning its id and name to the caller. The request runs through a
 * GetStringPresenter built around infrastructureWfsAllIStringView; a successful response is
 * cached, parsed and posted to the handler, which copies it into lists and calls setData. setData
 * works out which category to highlight, fills the upper WordWrapView with one label per category,
 * and calls initSubData to fill the lower WordWrapView with that category's functions. Functions
 * are shown only when their trade_id matches the subTradeId passed in by the caller. Tapping a
 * function ends the activity with result code 1.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.EW;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.views.WordWrapView;
import com.finance.bird.view.IStringView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FunctionActivity extends BaseActivity {
    private GetStringPresenter wfsAllPresenter;

    private WordWrapView wordWrapViewTrade;
    private WordWrapView wordWrapViewSubTrade;
    private TextView tvType;
    private TextView tvCategory;
    private LinearLayout linearType;
    private LinearLayout linearSubTrade;

    /**
     * Categories from the last successful response, in server order; index i matches child i of
     * wordWrapViewTrade.
     */
    private List<EW> lists = new ArrayList<>();
    /**
     * Functions of the selected category whose trade_id equals subTradeId; index i matches child i
     * of wordWrapViewSubTrade.
     */
    private List<EW.FuncsEntity> funcsEntities = new ArrayList<>();
    /**
     * Index of the highlighted category label, or -1 when none is highlighted.
     */
    private int selectIndex = -1;
    /**
     * Index of the highlighted function label, or -1 when none is highlighted.
     */
    private int selectIndexSub = -1;
    private int subTradeId;
    /**
     * Id of the category to highlight, derived in setData or set by a category tap.
     */
    private int type;
    /**
     * Currently chosen function id; -1 means nothing chosen yet, and setData then highlights the
     * first category.
     */
    private int functionId;
    private String functionName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_layout);
        wfsAllPresenter = new GetStringPresenter(mContext, infrastructureWfsAllIStringView);
        setToolBarMode(BACK, "选择职能");
        assignViews();
        // Starts the request; the category views are only filled once the response reaches the
        // handler.
        wfsAllPresenter.getData();
    }

    private void assignViews() {
        linearType = (LinearLayout) findViewById(R.id.linear_type);
        tvType = (TextView) findViewById(R.id.tv_type);
        wordWrapViewTrade = (WordWrapView) findViewById(R.id.word_wrap_view_trade);
        linearSubTrade = (LinearLayout) findViewById(R.id.linear_sub_trade);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        wordWrapViewSubTrade = (WordWrapView) findViewById(R.id.word_wrap_view_sub_trade);
        // Kept hidden until setData has data to show, so an empty category area never appears.
        linearType.setVisibility(View.GONE);
        tvType.setText("职能分类");
        tvCategory.setText("职能");

        // The caller must pass a "bundle" extra holding subTradeId, functionId and functionName;
        // without it, getInt here fails on a null bundle.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        subTradeId = bundle.getInt("subTradeId");
        functionId = bundle.getInt("functionId");
        functionName = bundle.getString("functionName");
    }

    private IStringView infrastructureWfsAllIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            return bindUrl("infrastructure/wfs/all", AppUtils.getCurrentClassName(), true);
        }

        @Override
        public void onResponse(String response) {
            // Any response containing "error_description" is treated as an error and parsed as a
            // ReturnObject instead of a category list.
            if (response.indexOf("error_description") < 0) {
                // The raw JSON is stored under "wfs" in mACache before parsing.
                mACache.put("wfs", response);
                List<EW> ews = gson.fromJson(response, new TypeToken<ArrayList<EW>>() {
                }.getType());
                // Hands the parsed list to the handler so setData, which creates and changes
                // views, runs on the handler's thread rather than inside the response callback.
                Message message = handler.obtainMessage();
                message.obj = ews;
                handler.sendMessage(message);
            } else {
                ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
                if (returnObject != null) longToast(returnObject.getError_description());
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<EW> result = (List<EW>) msg.obj;
            // Clearing first means a repeated response replaces the categories instead of adding
            // duplicates.
            lists.clear();
            lists.addAll(result);
            setData();
        }
    };

    private void setData() {
        // Finds the category that contains the current function. The inner loop stops at the first
        // match, and j < size afterwards shows a match was found, so the outer loop stops too.
        // Example: functionId 7 lives in lists[2] with id 30, so type becomes 30. If no category
        // holds the id, type keeps its previous value (0 on first load).
        if (functionId != -1) {
            for (int i = 0; i < lists.size(); i++) {
                int j;
                for (j = 0; j < lists.get(i).getFuncs().size(); j++) {
                    if (functionId == lists.get(i).getFuncs().get(j).getId()) {
                        type = lists.get(i).getId();
                        break;
                    }
                }
                if (j < lists.get(i).getFuncs().size()) break;
            }
        } else {
            type = lists.get(0).getId();
        }

        linearType.setVisibility(View.VISIBLE);
        for (int i = 0; i < lists.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(lists.get(i).getName());
            textView.setTextSize(13);
            textView.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
            textView.setBackgroundResource(R.drawable.bg_back);
            // Labels are added in list order, so getChildAt(i) below returns the label just added
            // for lists[i].
            wordWrapViewTrade.addView(textView);

            if (type == lists.get(i).getId()) {
                selectIndex = i;
                TextView textView1 = (TextView) wordWrapViewTrade.getChildAt(i);
                textView1.setTextColor(getResources().getColor(R.color.colorPrimary));
                textView1.setBackgroundResource(R.drawable.bg_back_press);
                wordWrapViewTrade.invalidate();
                // Only the matching category fills funcsEntities, filtered to the caller's
                // subTradeId, and its functions are drawn at once.
                funcsEntities.clear();
                for (int j = 0; j < lists.get(i).getFuncs().size(); j++) {
                    if (subTradeId == lists.get(i).getFuncs().get(j).getTrade_id())
                        funcsEntities.add(lists.get(i).getFuncs().get(j));
                }
                initSubData();
            }
        }

        wordWrapViewTrade.setOnClickListener(new WordWrapView.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Tap positions index lists directly because labels were added in list order.
                type = lists.get(position).getId();
                if (selectIndex != -1) {
                    TextView textView1 = (TextView) wordWrapViewTrade.getChildAt(selectIndex);
                    textView1.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
                    textView1.setBackgroundResource(R.drawable.bg_back);
                }
                TextView textView = (TextView) wordWrapViewTrade.getChildAt(position);
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                textView.setBackgroundResource(R.drawable.bg_back_press);
                wordWrapViewTrade.invalidate();

                funcsEntities.clear();
                for (int j = 0; j < lists.get(position).getFuncs().size(); j++) {
                    if (subTradeId == lists.get(position).getFuncs().get(j).getTrade_id()) {
                        funcsEntities.add(lists.get(position).getFuncs().get(j));
                    }
                }
                // Old function labels are removed before initSubData draws the new category's
                // functions.
                wordWrapViewSubTrade.removeAllViews();
                wordWrapViewSubTrade.invalidate();
                // Switching to another category drops the chosen function so nothing is
                // highlighted in the new list; tapping the already selected category keeps
                // functionId, so initSubData highlights that function again.
                if (selectIndex != position) {
                    selectIndexSub = -1;
                    functionId = -1;
                }
                selectIndex = position;
                initSubData();
            }
        });
        linearSubTrade.setVisibility(View.VISIBLE);
    }

    private void initSubData() {
        for (int i = 0; i < funcsEntities.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(funcsEntities.get(i).getName());
            textView.setTextSize(13);
            textView.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
            textView.setBackgroundResource(R.drawable.bg_back);
            wordWrapViewSubTrade.addView(textView);

            // Highlights the label whose id equals the chosen function, which after a category
            // switch is -1 and so matches nothing.
            if (functionId == funcsEntities.get(i).getId()) {
                functionId = funcsEntities.get(i).getId();
                selectIndexSub = i;
                TextView textView1 = (TextView) wordWrapViewSubTrade.getChildAt(i);
                textView1.setTextColor(getResources().getColor(R.color.colorPrimary));
                textView1.setBackgroundResource(R.drawable.bg_back_press);
                wordWrapViewSubTrade.invalidate();
            }
        }
        wordWrapViewSubTrade.setOnClickListener(new WordWrapView.OnClickListener() {
            @Override
            public void onClick(int position) {
                // A tap takes the function from funcsEntities at the same position as the tapped
                // label.
                functionId = funcsEntities.get(position).getId();
                functionName = funcsEntities.get(position).getName();
                if (selectIndexSub != -1) {
                    TextView textView1 = (TextView) wordWrapViewSubTrade.getChildAt(selectIndexSub);
                    textView1.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
                    textView1.setBackgroundResource(R.drawable.bg_back);
                }
                TextView textView = (TextView) wordWrapViewSubTrade.getChildAt(position);
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                textView.setBackgroundResource(R.drawable.bg_back_press);
                wordWrapViewSubTrade.invalidate();
                Intent intent = new Intent();
                intent.putExtra("functionId", functionId);
                intent.putExtra("functionName", functionName);
                // Returns result code 1 with "functionId" and "functionName" extras, then closes
                // the screen.
                setResult(1, intent);
                finish();
            }
        });
    }
}
