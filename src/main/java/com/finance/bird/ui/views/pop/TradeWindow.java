/*
 * Shows a full-screen popup listing trades as tappable chips and reports the chosen trades to a
 * callback as a JSON array. The constructor parses the `trade` JSON into `trades` and builds one
 * TextView chip per entry, in the same order, inside a WordWrapView. Each chip tap goes through
 * `trades(int)`, which keeps `listSelect` and the chip colours in step. `setTradeStr` can preload
 * and highlight an earlier selection. Tapping OK serializes `listSelect` with Gson and hands the
 * string to the `OnClickListener`.
 */
package com.finance.bird.ui.views.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.Type;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.WordWrapView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TradeWindow extends PopupWindow implements View.OnClickListener {

    private Activity context;
    private WordWrapView wordWrapViewTrade;

    private OnClickListener onClickListener;

    /**
     * All selectable trades; child i of `wordWrapViewTrade` shows `trades.get(i)`, so chip
     * positions double as indices into this list. It stays empty when the constructor receives a
     * blank string.
     */
    private List<Type> trades = new ArrayList<>();

    private Gson gson;
    /**
     * Currently selected Type objects in the order they were picked; this list, not the chip
     * colours, is what OK serializes.
     */
    private List<Type> listSelect;
    private TextView tvOk;
    private LinearLayout popLayout;
    View layout;

    /**
     * `trade` is the JSON of every option, parsed once in `initData`; `tradeStr` keeps the last
     * string given to `setTradeStr`.
     */
    private String trade,tradeStr;

    public TradeWindow(Activity context, String trade, OnClickListener onClickListener) {
        super(context);
        this.context = context;
        this.trade = trade;
        this.onClickListener = onClickListener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.pop_trade_layout, null, false);
        setContentView(layout);
        //设置窗口的大小
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        //设置窗口是否可以获取焦点
        setFocusable(false);
        //设置窗口是否可以触摸
        setTouchable(true);
        setOutsideTouchable(false);
        // ARGB with alpha 0x88 of 0xFF, a black backdrop about 53% opaque behind the popup
        // content.
        ColorDrawable dw = new ColorDrawable(0x88000000);
        setBackgroundDrawable(dw);

        gson = new Gson();

        // Must run before `initData`, which adds the chips to `wordWrapViewTrade` found here.
        assignViews(layout);

        listSelect = new ArrayList<>();
        initData();

        wordWrapViewTrade.setOnClickListener(new WordWrapView.OnClickListener() {
            @Override
            public void onClick(int position) {
                trades(position);
            }
        });
    }

    private void assignViews(View layout) {
        wordWrapViewTrade = (WordWrapView) layout.findViewById(R.id.word_wrap_view_trade);

        tvOk = (TextView) layout.findViewById(R.id.tv_ok);

        tvOk.setOnClickListener(this);
    }

    private void initData() {
        // A blank string leaves `trades` empty, so no chips are built and no taps can reach
        // `trades(int)`.
        if (!StringUtils.isBlank(trade)) {
            trades = gson.fromJson(trade, new TypeToken<ArrayList<Type>>() {
            }.getType());
        }

        for (int i = 0; i < trades.size(); i++) {
            TextView textView = new TextView(context);
            textView.setText(trades.get(i).getName().trim());
            textView.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
            textView.setBackgroundResource(R.drawable.bg_back);
            wordWrapViewTrade.addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if (onClickListener != null) {
                    onClickListener.onClick(gson.toJson(listSelect));
                }
                break;
            default:
                break;
        }
    }

    private void trades(final int position) {
        // Position 0 is an exclusive choice: its chip is highlighted, every other chip is reset,
        // and `listSelect` becomes just `trades.get(0)`.
        if (position == 0) {
            for (int i = 0; i < trades.size(); i++) {
                TextView textView = ((TextView) wordWrapViewTrade.getChildAt(i));
                if (i == 0) {
                    textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    textView.setBackgroundResource(R.drawable.bg_back_press);
                    listSelect.clear();
                    listSelect.add(trades.get(0));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
                    textView.setBackgroundResource(R.drawable.bg_back);
                }
                wordWrapViewTrade.invalidate();
            }
        } else {
            // Any other chip toggles. The loop leaves `i` at the match index when the trade is
            // already selected, or at `listSelect.size()` when it is not.
            int i;
            for (i = 0; i < listSelect.size(); i++) {
                if (StringUtils.isEquals(listSelect.get(i).getId(), trades.get(position).getId())) {
                    TextView textView = ((TextView) wordWrapViewTrade.getChildAt(position));
                    textView.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
                    textView.setBackgroundResource(R.drawable.bg_back);
                    wordWrapViewTrade.invalidate();
                    break;
                }
            }
            // Found means deselect (the chip was already recoloured inside the loop); not found
            // means highlight and append.
            if (i < listSelect.size()) {
                listSelect.remove(i);
            } else if (i == listSelect.size()) {
                TextView textView = ((TextView) wordWrapViewTrade.getChildAt(position));
                textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                textView.setBackgroundResource(R.drawable.bg_back_press);
                wordWrapViewTrade.invalidate();
                listSelect.add(trades.get(position));
            }

            // After a tap on any non-zero chip, an entry whose id is "0" is dropped and chip 0 is
            // reset. Example: `listSelect` is [id 0], tapping position 2 gives [id 0, item 2], and
            // this loop leaves [item 2].
            for (i = 0; i < listSelect.size(); i++) {
                if (StringUtils.isEquals(listSelect.get(i).getId(), "0")) {
                    TextView textView = ((TextView) wordWrapViewTrade.getChildAt(0));
                    textView.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
                    textView.setBackgroundResource(R.drawable.bg_back);
                    wordWrapViewTrade.invalidate();
                    listSelect.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Replaces the selection with the parsed JSON and highlights matching chips. Chips highlighted
     * earlier are not reset here.
     */
    public void setTradeStr(String tradeStr) {
        this.tradeStr = tradeStr;

        listSelect.clear();
        if (!StringUtils.isBlank(tradeStr)) {
            listSelect = gson.fromJson(tradeStr, new TypeToken<ArrayList<Type>>() {
            }.getType());
        }

        for (int i = 0; i < listSelect.size(); i++) {
            for (int j = 0; j < trades.size(); j++) {
                // Only the selected id is trimmed before comparing, so a trade id with surrounding
                // spaces will not match.
                if (StringUtils.isEquals(listSelect.get(i).getId().trim(), trades.get(j).getId())) {
                    TextView textView = ((TextView) wordWrapViewTrade.getChildAt(j));
                    textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    textView.setBackgroundResource(R.drawable.bg_back_press);
                    wordWrapViewTrade.invalidate();
                    break;
                }
            }
        }
    }

    /**
     * Resets every chip to the unselected colour and background without touching `listSelect`.
     */
    private void setData() {
        for (int j = 0; j < trades.size(); j++) {
            TextView textView = ((TextView) wordWrapViewTrade.getChildAt(j));
            textView.setTextColor(context.getResources().getColor(R.color.text_word_wrap_view));
            textView.setBackgroundResource(R.drawable.bg_back);
            wordWrapViewTrade.invalidate();
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(String trades);
    }
}
