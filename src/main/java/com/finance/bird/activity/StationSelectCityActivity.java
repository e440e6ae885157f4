/*
 * Shows a grid of major cities and returns the tapped one to the caller as JSON. The list comes
 * from a JSON string cached with SPUtils under area when one exists, otherwise from the
 * infrastructure/areas/major request, whose raw response is then cached. Both paths pass the
 * parsed list to handler, which adds it to the adapter's backing list. A tap finishes with result
 * code 1 and the chosen Area serialised under content.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.finance.bird.R;
import com.finance.bird.adapter.CityGridAdapter;
import com.finance.bird.entity.Area;
import com.finance.bird.presenter.GetStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.SGridView;
import com.finance.bird.view.SubIStringView;
import com.google.gson.reflect.TypeToken;
import com.wu.utils.okhttp.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StationSelectCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SGridView gridMajorCityViewAf;
    private GetStringSubPresenter majorPresenter;
    private List<Area> listsMajorAF = new ArrayList<>();
    private CityGridAdapter majorAFAdapter;
    private Area area;
    private String cityStr = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city_layout);
        setToolBarMode(BACK, "工作地点");
        majorPresenter = new GetStringSubPresenter(mContext, majorIStringView);
        assignViews();
        initData();
    }

    private void assignViews(){
        gridMajorCityViewAf = (SGridView) findViewById(R.id.grid_major_city_view_af);
    }

    private void initData() {
        // Requires a bundle extra named bundle; its content is the caller's current city JSON,
        // which is parsed into area.
        cityStr = getIntent().getBundleExtra("bundle").getString("content");
        area =gson.fromJson(cityStr,Area.class) ;
        majorAFAdapter = new CityGridAdapter(mContext, listsMajorAF);
        gridMajorCityViewAf.setAdapter(majorAFAdapter);
        // A blank cache starts the network request; once a response is cached, later launches read
        // the cache and send no request.
        if (StringUtils.isBlank(SPUtils.getString(mContext,"area",""))){
            showLoading();
            majorPresenter.getData();

        }else {
            List<Area> areas = mActivity.gson.fromJson(SPUtils.getString(mContext,"area",""), new TypeToken<ArrayList<Area>>() {
            }.getType());
            // An empty cached list posts nothing, so the grid stays empty and no request is made.
            if (areas.size() > 0) {
                Message message = handler.obtainMessage();
                message.obj = areas;
                handler.sendMessage(message);
            }
        }

        gridMajorCityViewAf.setOnItemClickListener(this);

    }

    private SubIStringView majorIStringView = new SubIStringView() {
        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            // Dismisses the loading shown before the request, after success or error.
            dismissLoading();
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void netConnection() {
            dismissLoading();
        }

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("infrastructure/areas/major", AppUtils.getCurrentClassName(), false);
            requestUrl.getParams().put("t","2");
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            List<Area> areas = gson.fromJson(response, new TypeToken<ArrayList<Area>>() {
            }.getType());
            // Stores the raw response so the next launch reads the list from the cache instead of
            // the server.
            SPUtils.putString(mContext,"area",response);
            Message message = handler.obtainMessage();
            message.obj = areas;
            message.what = 2;
            handler.sendMessage(message);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Serialises the tapped Area into the same single-Area JSON that StationScreenActivity's
        // setCity parses.
        cityStr = gson.toJson(listsMajorAF.get(position));
        Intent intent = new Intent();
        intent.putExtra("content",cityStr);
        setResult(1,intent);
        finish();

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<Area> areas = (List<Area>) msg.obj;
            // Adds without clearing; the list is filled by at most one of the two paths per
            // launch.
            listsMajorAF.addAll(areas);
            majorAFAdapter.notifyDataSetChanged();
        }
    };

}
