/*
 * Lets the user edit job-search criteria (one city, a work type with weekly days and duration, and
 * a set of trades) and returns them to the caller. The current criteria arrive as intent extras,
 * including the raw JSON of the chosen city and trades, which setCity and setTrades turn into
 * display labels plus the code and id strings used as filters. Each row opens a picker with
 * startActivityForResult, and onActivityResult updates the fields from its reply. The confirm
 * button rebuilds the trade ids and finishes with result code 1, returning both the filter values
 * and the raw JSON so a later launch can restore the same choices.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.bird.Constant;
import com.finance.bird.R;
import com.finance.bird.entity.Area;
import com.finance.bird.entity.Type;
import com.finance.bird.ui.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StationScreenActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout linearArea;
    private TextView tvStationScreenArea;
    private LinearLayout linearType;
    private TextView tvStationScreenType;
    private LinearLayout linearField;
    private TextView tvStationScreenField;
    private Button tvStationScreen;

    /**
     * Request codes that onActivityResult uses to tell the three pickers' replies apart.
     */
    private static final int AREA = 1;
    private static final int TYPE = 2;
    private static final int TRADE = 3;
    private String workTypeStr = "";

    /**
     * 0 means no work type; 1 and 2 select entries of Constant.getWorkType().
     */
    private int work_type = 0;
    private int work_duration = 0;
    private int week_workdays = 0;
    /**
     * Chosen trade names joined by slashes, used as the field label.
     */
    private String trade = "";
    /**
     * JSON array of trade entries as the trade picker returns it under content; setTrades parses
     * it into trade and org_trades.
     */
    private String tradeStr = "";

    private String cityStr = "";
    /**
     * cityStr is one Area as JSON, as StationSelectCityActivity returns it. setCity derives cityCode.
     */
    private String cityCode = "";


    private String cities = "";
    private String org_trades = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_screen_layout);
        assignViews();
        initData();
    }

    private void assignViews() {
        linearArea = (LinearLayout) findViewById(R.id.linear_area);
        tvStationScreenArea = (TextView) findViewById(R.id.tv_station_screen_area);
        linearType = (LinearLayout) findViewById(R.id.linear_type);
        tvStationScreenType = (TextView) findViewById(R.id.tv_station_screen_type);
        linearField = (LinearLayout) findViewById(R.id.linear_field);
        tvStationScreenField = (TextView) findViewById(R.id.tv_station_screen_field);
        tvStationScreen = (Button) findViewById(R.id.tv_station_screen);

        linearArea.setOnClickListener(this);
        linearType.setOnClickListener(this);
        linearField.setOnClickListener(this);
        tvStationScreen.setOnClickListener(this);
    }

    //初加载数据
    private void initData() {
        cities = getIntent().getStringExtra("cities");
        org_trades = getIntent().getStringExtra("org_trades");
        work_type = getIntent().getIntExtra("work_type",0);
        week_workdays = getIntent().getIntExtra("week_workdays",0);
        work_duration = getIntent().getIntExtra("work_duration",0);
        // The raw JSON extras restore the earlier labels; when they are blank the labels fall back
        // to 不限.
        tradeStr = getIntent().getStringExtra("trades");
        cityStr = getIntent().getStringExtra("city");
        setCity();
        setTrades();
        // trade is filled only by setTrades, so without trade JSON it stays empty and the label
        // reads 不限.
        if (StringUtils.isBlank(trade)){
            tvStationScreenField.setText("不限");
        }else {
            tvStationScreenField.setText(trade);
        }
        // Only 0, 1 and 2 set the label, with 1 and 2 mapped to list entries 0 and 1. Any other
        // value leaves the layout's own text.
        if (work_type == 0) {
            workTypeStr = "不限";
            tvStationScreenType.setText(workTypeStr);
        } else if (work_type == 1 || work_type == 2) {
            workTypeStr = Constant.getWorkType().get(work_type - 1);
            tvStationScreenType.setText(workTypeStr);
        }
    }

    @Override
    public void onClick(View v) {
        // A new bundle on each click carries only the values for the picker being opened.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.linear_field:

                Intent intent1 = new Intent(this, StationSelectTradeActivity.class);
                bundle.putString("trade", tradeStr);
                intent1.putExtra("bundle", bundle);
                startActivityForResult(intent1, TRADE);
                break;
            case R.id.linear_area:
                Intent intent = new Intent(this, StationSelectCityActivity.class);
                bundle.putString("content", cityStr);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, AREA);
                break;
            case R.id.linear_type:
                Intent intent2 = new Intent(this, StationSelectTypeActivity.class);
                bundle.putInt("work_type", work_type);
                // The picker counts months; work_duration holds the days its result was scaled to.
                bundle.putInt("work_duration", work_duration / 30);
                bundle.putInt("week_workdays", week_workdays);
                bundle.putString("workTypeStr", workTypeStr);
                intent2.putExtra("bundle", bundle);
                startActivityForResult(intent2, TYPE);
                break;
            case R.id.tv_station_screen:
                setResult();
                break;
        }
    }

    private void setResult() {
        // Rebuilds org_trades from tradeStr, so the ids returned match the JSON returned under
        // trades.
        setTrades();
        Intent intent = new Intent();
        intent.putExtra("work_type", work_type);
        intent.putExtra("work_duration", work_duration);
        intent.putExtra("week_workdays", week_workdays);
        intent.putExtra("cities", cityCode);
        intent.putExtra("org_trades", org_trades);
        intent.putExtra("trades", tradeStr);
        intent.putExtra("city", cityStr);
        // Result code 1; cities carries the comma-joined city code, while city and trades carry
        // the raw JSON for the next launch.
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies are matched by request code and need non-null data; the result code is not
        // checked, and a reply with no data leaves the fields as they were.
        if (requestCode == AREA && data != null) {
            cityStr = data.getStringExtra("content");
            setCity();

        } else if (requestCode == TYPE && data != null) {
            work_type = data.getIntExtra("work_type", 0);
            work_duration = data.getIntExtra("work_duration", 0);
            week_workdays = data.getIntExtra("week_workdays", 0);
            workTypeStr = data.getStringExtra("workTypeStr");
            tvStationScreenType.setText(workTypeStr);
            // Example: a picker value of 3 is stored as 90, and the TYPE click divides it back to
            // 3.
            work_duration = work_duration * 30;
        } else if (requestCode == TRADE && data != null) {
            trade = data.getStringExtra("org_trades");
            // The picker's comma-separated org_trades text is shown with slashes, so a,b appears
            // as a/b; setResult later rebuilds trade and the ids from content.
            String trade1 = trade.replace(",", "/");
            if (StringUtils.isBlank(trade)){
                tvStationScreenField.setText("不限");
            }else {
                tvStationScreenField.setText(trade1);
            }
            tradeStr = data.getStringExtra("content");
        }
    }
    /**
     * Parses cityStr as one Area into a label and cityCode, dropping the trailing separator; name
     * N with code 110 gives label N and cityCode 110. A blank cityStr clears cityCode and shows
     * 不限.
     */
    private void setCity(){
        if (!StringUtils.isBlank(cityStr)){
            String city = "";
            cityCode = "";
            List<Area> lists = Collections.singletonList(gson.fromJson(cityStr, Area.class));
            for (int i =0;i<lists.size();i++){
                city += lists.get(i).getName()+"/";
                cityCode += lists.get(i).getCode()+",";
            }
            cityCode = cityCode.substring(0,cityCode.length()-1);
            tvStationScreenArea.setText(city.substring(0, city.length() - 1));
        }else {
            cityCode = "";
            tvStationScreenArea.setText("不限");
        }

    }
    /**
     * Parses tradeStr as a JSON array of Type, joining ids with commas into org_trades and trimmed
     * names with slashes into trade; ids 3 and 7 named A and B give 3,7 and A/B. A blank tradeStr
     * clears org_trades but leaves trade unchanged.
     */
    private void setTrades(){
        if (!StringUtils.isBlank(tradeStr)){
            org_trades = "";
            trade = "";
            List<Type> types = gson.fromJson(tradeStr,new TypeToken<ArrayList<Type>>(){}.getType());
            for (int i = 0;i<types.size();i++){
                org_trades += types.get(i).getId()+",";
                trade += types.get(i).getName().trim()+"/";
            }
            trade = trade.substring(0,trade.length()-1);
            org_trades = org_trades.substring(0,org_trades.length()-1);
        }else {
            org_trades = "";
        }
    }
}
