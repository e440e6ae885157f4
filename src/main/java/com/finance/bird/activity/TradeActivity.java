/*
 * Shows a two-level trade picker: the list fetched from "infrastructure/trades/?pid=0", and the
 * child list of whichever entry is chosen. onCreate reads the current tradeId and subTradeId from
 * the intent and always fetches. onResponse posts the parsed list to the handler, which replaces
 * ews and calls initData. initData highlights the entry matching tradeId and calls initSubData for
 * its children, and tapping a top entry rebuilds the child panel. Tapping a child returns all four
 * values with result code 1 and closes the screen.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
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

public class TradeActivity extends BaseActivity {

    /**
     * These four fields hold the current choice. They are seeded from the intent, overwritten by
     * taps, and sent back together as the result.
     */
    private int tradeId;
    private String tradeName ="";
    private int subTradeId;
    private String subTradeName = "";
    private WordWrapView wordWrapViewTrade;
    private LinearLayout linearSubTrade;
    private WordWrapView wordWrapViewSubTrade;
    private List<EW> ews = new ArrayList<>();
    private List<EW.ChildsEntity> childsEntities = new ArrayList<>();
    private GetStringPresenter getStringPresenter;
    /**
     * Index of the highlighted chip in each panel, or -1 when none is highlighted, so the tap
     * handlers know which chip to reset.
     */
    private int selectIndex = -1;
    private int selectIndexSub = -1;

    private IStringView infrastructureTradesIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            String action = String.format("infrastructure/trades/?pid=%s", 0);
            return bindUrl(action, AppUtils.getCurrentClassName(), false);
        }

        @Override
        public void onResponse(String response) {
            if (response.indexOf("error_description") < 0) {
                // The reply is stored under "trades", but this class does not read the key back,
                // so every launch fetches.
                mACache.put("trades", response);
                List<EW> ews = gson.fromJson(response,
                        new TypeToken<ArrayList<EW>>() {
                        }.getType());
                // An empty array posts nothing, so neither panel is filled.
                if (ews.size() > 0) {
                    Message message = handler.obtainMessage();
                    message.obj = ews;
                    handler.sendMessage(message);

                }

            } else {
                ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
                if (returnObject != null) {
                    longToast(returnObject.getError_description());
                }
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<EW> result = (List<EW>) msg.obj;
            // Clearing first means a later delivery replaces the list instead of appending to it.
            ews.clear();
            ews.addAll(result);
            initData();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_layout);
        setToolBarMode(BACK, "行业选择");
        getStringPresenter = new GetStringPresenter(mContext, infrastructureTradesIStringView);
        assignViews();
        getStringPresenter.getData();
    }

    private void assignViews() {
        // Expects a "bundle" extra. getInt yields 0 for a missing id key, so with no prior choice
        // only an entry whose id is 0 would be highlighted.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        tradeId = bundle.getInt("tradeId");
        tradeName = bundle.getString("tradeName");
        subTradeId = bundle.getInt("subTradeId");
        subTradeName = bundle.getString("subTradeName");
        wordWrapViewTrade = (WordWrapView) findViewById(R.id.word_wrap_view_trade);
        linearSubTrade = (LinearLayout) findViewById(R.id.linear_sub_trade);
        wordWrapViewSubTrade = (WordWrapView) findViewById(R.id.word_wrap_view_sub_trade);
    }

    private void initData() {
        for (int i = 0; i < ews.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(ews.get(i).getName());
            textView.setTextSize(13.0f);
            // A matching entry fills childsEntities and shows the child panel right away, so the
            // prior sub choice is visible when the screen opens.
            if (tradeId == ews.get(i).getId()) {
                selectIndex = i;
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                textView.setBackgroundResource(R.drawable.bg_back_press);
                childsEntities.clear();
                childsEntities.addAll(ews.get(i).getChilds());
                initSubData();
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
                textView.setBackgroundResource(R.drawable.bg_back);

            }
            wordWrapViewTrade.addView(textView);
        }

        wordWrapViewTrade.setOnClickListener(new WordWrapView.OnClickListener() {
            @Override
            public void onClick(int position) {
                tradeId = ews.get(position).getId();
                tradeName = ews.get(position).getName();
                // The previous chip is reset only when one was highlighted.
                if (selectIndex != -1) {
                    TextView textViewCancel = (TextView) wordWrapViewTrade.getChildAt(selectIndex);
                    textViewCancel.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
                    textViewCancel.setBackgroundResource(R.drawable.bg_back);
                }
                TextView textView = (TextView) wordWrapViewTrade.getChildAt(position);
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                textView.setBackgroundResource(R.drawable.bg_back_press);
                wordWrapViewTrade.invalidate();
                // The child list and panel are emptied before initSubData refills them, so
                // children of two trades never mix.
                childsEntities.clear();

                childsEntities.addAll(ews.get(position).getChilds());
                wordWrapViewSubTrade.removeAllViews();
                wordWrapViewSubTrade.invalidate();

                // Switching to another trade drops the sub choice, so no child is highlighted.
                // Tapping the same trade again keeps subTradeId, and its child is highlighted
                // again. E.g. with index 2 chosen, tapping index 4 sets subTradeId to -1.
                if (selectIndex != position){
                    selectIndexSub = -1;
                    subTradeId = -1;
                }
                selectIndex = position;
                initSubData();
            }
        });
    }

    private void initSubData() {
        // The child panel stays hidden until a trade has been chosen.
        linearSubTrade.setVisibility(View.VISIBLE);
        for (int i = 0; i < childsEntities.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(childsEntities.get(i).getName());
            textView.setTextSize(13.0f);
            // The child whose id equals subTradeId is highlighted and its index is recorded, so a
            // later tap can reset it.
            if (subTradeId == childsEntities.get(i).getId()) {
                subTradeId = childsEntities.get(i).getId();
                selectIndexSub = i;
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                textView.setBackgroundResource(R.drawable.bg_back_press);
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
                textView.setBackgroundResource(R.drawable.bg_back);
            }
            wordWrapViewSubTrade.addView(textView);
        }

        // Each call replaces the listener, which always reads the current childsEntities.
        wordWrapViewSubTrade.setOnClickListener(new WordWrapView.OnClickListener() {
            @Override
            public void onClick(int position) {
                // A tap on a child completes the choice: the old chip is reset, the new one
                // highlighted, and the result sent.
                subTradeId = childsEntities.get(position).getId();
                subTradeName = childsEntities.get(position).getName();
                if (selectIndexSub != -1) {
                    TextView textViewCancel = (TextView) wordWrapViewSubTrade.getChildAt(selectIndexSub);
                    textViewCancel.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
                    textViewCancel.setBackgroundResource(R.drawable.bg_back);
                }

                TextView textView = (TextView) wordWrapViewSubTrade.getChildAt(position);
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                textView.setBackgroundResource(R.drawable.bg_back_press);
                wordWrapViewSubTrade.invalidate();

                // tradeName still holds the intent's value unless a top entry was tapped;
                // subTradeName always comes from this tap.
                Intent intent = new Intent();
                intent.putExtra("tradeId",tradeId);
                intent.putExtra("tradeName",tradeName);
                intent.putExtra("subTradeId",subTradeId);
                intent.putExtra("subTradeName",subTradeName);
                setResult(1, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.city_menu_cancel, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.city_cancel) {
            // Closes without calling setResult, so the caller gets the default canceled result.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
