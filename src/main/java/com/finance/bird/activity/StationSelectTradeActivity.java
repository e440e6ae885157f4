/*
 * Lets the user pick up to three trades from a list that is either fetched from
 * "infrastructure/trades/?pid=0" or read from the cache, and returns the choice to the caller.
 * getData either posts the cached JSON to the handler or asks the presenter to fetch it.
 * onResponse caches the reply and posts the parsed list the same way, so initData only ever runs
 * from handleMessage. initData reads the preselected trades from the launching intent, puts the
 * chosen names in the upper panel and every trade in the lower one, and wires taps on both panels.
 * The save menu item packs listSelect into the result intent.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.EW;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.entity.Type;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.WordWrapView;
import com.finance.bird.view.IStringView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class StationSelectTradeActivity extends BaseActivity {

    private TextView tvSelectCity;
    private LinearLayout linearNumber;
    private TextView tvSelectCityNumber;
    private ImageView img;
    private WordWrapView wordWrapView;
    private WordWrapView wordWrapViewTrade;
    /**
     * Every trade shown in the lower panel; index i matches child i of wordWrapViewTrade, since
     * both are filled in the same loop.
     */
    private List<Type> trades = new ArrayList<>();
    /**
     * Current selection, capped at three entries; index i matches child i of wordWrapView. Stays
     * null until initData runs.
     */
    private List<Type> listSelect;
    private String tradeStr;
    private GetStringPresenter getStringPresenter;
    private List<EW> ews = new ArrayList<>();
    private String result = "";
    private IStringView infrastructureTradesIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            String action = String.format("infrastructure/trades/?pid=%s", 0);
            return bindUrl(action, AppUtils.getCurrentClassName(), false);
        }

        @Override
        public void onResponse(String response) {
            // A reply containing the text "error_description" is parsed as a ReturnObject so its
            // message can be toasted; any other reply is taken as a JSON array of trades.
            if (response.indexOf("error_description") < 0) {
                // Caching comes before parsing, so getData finds this key on a later launch and
                // skips the fetch.
                mACache.put("infrastructureTrades", response);
                List<EW> ews = gson.fromJson(response,
                        new TypeToken<ArrayList<EW>>() {
                        }.getType());
                // An empty array is cached but nothing is posted, so initData does not run and
                // both panels stay empty.
                if (ews.size() > 0) {
                    // Posting through the handler delivers the list on the thread that created the
                    // handler, where the views may be touched.
                    Message message = handler.obtainMessage();
                    message.obj = ews;
                    handler.sendMessage(message);
                    result = response;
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
            // The network path and the cached path both put a List<EW> in obj. The what field is
            // not checked, so the value 2 set by getData changes nothing here.
            List<EW> result = (List<EW>) msg.obj;
            ews.addAll(result);
            initData();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_trade_layout);
        setToolBarMode(BACK, "行业领域");
        // The presenter must exist before getData runs, because a cache miss calls it.
        getStringPresenter = new GetStringPresenter(mContext, infrastructureTradesIStringView);
        assignViews();
        getData();
    }

    private void assignViews() {
        tvSelectCity = (TextView) findViewById(R.id.tv_select_city);
        linearNumber = (LinearLayout) findViewById(R.id.linear_number);
        tvSelectCityNumber = (TextView) findViewById(R.id.tv_select_city_number);
        img = (ImageView) findViewById(R.id.img);
        wordWrapView = (WordWrapView) findViewById(R.id.word_wrap_view);
        wordWrapViewTrade = (WordWrapView) findViewById(R.id.word_wrap_view_trade);
    }

    private void initData() {
        tvSelectCity.setText("已选择领域");
        listSelect = new ArrayList<>();

        // Expects the launching intent to carry a "bundle" extra whose "trade" value is a JSON
        // array string; a blank value means nothing is preselected.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        tradeStr = bundle.getString("trade");

        if (!StringUtils.isBlank(tradeStr)) {
            listSelect = gson.fromJson(tradeStr,
                    new TypeToken<ArrayList<Type>>() {
                    }.getType());
            // Preselected names are trimmed for display. Their order here sets the order of chips
            // in wordWrapView, which the upper panel's tap handler relies on.
            for (int i = 0; i < listSelect.size(); i++) {
                setWordWrapView(listSelect.get(i).getName().trim());
            }
        }

        // Shows the count against the cap of three, e.g. "2 / 3" when two trades were preselected.
        tvSelectCityNumber.setText(listSelect.size() + " / 3");
        for (int i = 0; i < ews.size(); i++) {
            Type type = new Type();
            // Concatenating with "" turns the id into the string form that Type stores.
            type.setId(ews.get(i).getId() + "");
            type.setName(ews.get(i).getName());
            trades.add(type);


        }

        for (int i = 0; i < trades.size(); i++) {
            TextView textView = new TextView(StationSelectTradeActivity.this);
            textView.setText(trades.get(i).getName());
            textView.setTextSize(13.0f);
            // Matching is by name, not by id, so a preselected trade is highlighted when its
            // stored name equals a fetched name.
            if (isSelected(trades.get(i).getName())) {
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                textView.setBackgroundResource(R.drawable.bg_back_press);
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
                textView.setBackgroundResource(R.drawable.bg_back);
            }
            wordWrapViewTrade.addView(textView);
        }

        wordWrapView.setOnClickListener(new WordWrapView.OnClickListener() {
            @Override
            public void onClick(int position) {
                // unselect runs before the removal because it reads the name from listSelect.
                // Removing the view and the entry at the same position keeps the panel and the
                // list in step.
                unselect(listSelect.get(position).getName());
                wordWrapView.removeView(wordWrapView.getChildAt(position));
                listSelect.remove(position);
                tvSelectCityNumber.setText(listSelect.size() + " / 3");
            }
        });

        wordWrapViewTrade.setOnClickListener(new WordWrapView.OnClickListener() {
            @Override
            public void onClick(int position) {
                // A tap on an unselected trade is accepted only while fewer than three are chosen.
                // With two chosen, the tap adds a third and the counter reads "3 / 3"; any further
                // tap only shows a toast.
                if (!isSelected(trades.get(position).getName())) {
                    if (listSelect.size() < 3) {
                        listSelect.add(trades.get(position));
                        // The child index equals the trades index, so the tapped chip is restyled
                        // in place and no new view is built.
                        TextView textView = (TextView) wordWrapViewTrade.getChildAt(position);
                        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                        textView.setBackgroundResource(R.drawable.bg_back_press);
                        wordWrapViewTrade.invalidate();

                        TextView textViewSelect = new TextView(mActivity);
                        textViewSelect.setText(trades.get(position).getName());
                        textViewSelect.setTextSize(13.0f);
                        textViewSelect.setTextColor(getResources().getColor(R.color.colorPrimary));
                        textViewSelect.setBackgroundResource(R.drawable.back_select);
                        wordWrapView.addView(textViewSelect);
                        wordWrapView.invalidate();
                        tvSelectCityNumber.setText(listSelect.size() + " / 3");
                    } else {
                        longToast("您已经选择三个行业了");
                    }
                } else {
                    longToast("你已选择该行业");
                }

            }
        });
    }

    /**
     * Adds a chip for an already chosen name to the upper panel, styled like the chips added on
     * tap.
     */
    private void setWordWrapView(String name) {
        TextView textViewSelect = new TextView(StationSelectTradeActivity.this);
        textViewSelect.setText(name);
        textViewSelect.setTextSize(13.0f);
        textViewSelect.setTextColor(getResources().getColor(R.color.colorPrimary));
        textViewSelect.setBackgroundResource(R.drawable.back_select);
        wordWrapView.addView(textViewSelect);
    }

    /**
     * Scans listSelect by name. It decides the initial style of each lower chip and rejects a
     * second pick of the same trade.
     */
    private boolean isSelected(String name) {
        for (int i = 0; i < listSelect.size(); i++) {
            if (StringUtils.isEquals(name, listSelect.get(i).getName())) {
                return true;
            }
        }
        return false;
    }

    private void unselect(String name) {//根据点击文本取消点击效果
        // Every trade with an equal name is reset, and index i picks child i of wordWrapViewTrade.
        for (int i = 0; i < trades.size(); i++) {
            if (StringUtils.isEquals(name, trades.get(i).getName())) {
                TextView textViewCancel = (TextView) wordWrapViewTrade.getChildAt(i);
                textViewCancel.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
                textViewCancel.setBackgroundResource(R.drawable.bg_back);
                wordWrapViewTrade.invalidate();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.user_save) {
            // Before the trade list is in, nothing was picked here: close, and the caller keeps its own.
            if (listSelect == null) {
                finish();
                return true;
            }
            Intent intent = new Intent();

            // Names are joined with commas and no trailing comma, e.g. "A" and "B" give "A,B". The
            // content extra carries the same list as JSON, and an empty selection sends both
            // extras as empty strings.
            if (listSelect.size() > 0) {
                if (listSelect.size() > 0) {
                    String org_trades = "";
                    for (int i = 0; i < listSelect.size(); i++) {
                        if (i < listSelect.size() - 1) {
                            org_trades += listSelect.get(i).getName().trim() + ",";
                        } else {
                            org_trades += listSelect.get(i).getName().trim();
                        }
                    }
                    intent.putExtra("org_trades", org_trades);
                    intent.putExtra("content", gson.toJson(listSelect));
                } else {
                    intent.putExtra("org_trades", "");
                    intent.putExtra("content", "");
                }
            } else {
                intent.putExtra("org_trades", "");
                intent.putExtra("content", "");
            }

            // The caller receives result code 1. After finish() the call still falls through to
            // super.onOptionsItemSelected.
            setResult(1, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getData() {
        // A blank cache entry triggers a fetch; otherwise the cached JSON is parsed and posted
        // without using the network.
        if (StringUtils.isBlank(mACache.getAsString("infrastructureTrades"))) {
            getStringPresenter.getData();
        } else {
            // Unlike onResponse, this path posts an empty cached list too, so initData runs and
            // shows zero trades.
            List<EW> aws = gson.fromJson(mACache.getAsString("infrastructureTrades"),
                    new TypeToken<ArrayList<EW>>() {
                    }.getType());

            Message message = handler.obtainMessage();
            message.obj = aws;
            message.what = 2;
            handler.sendMessage(message);
        }
    }
}
