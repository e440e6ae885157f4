/*
 * Shows a two-column picker that lists provinces first and then the cities of the selected
 * province, and hands the chosen pair back to the caller. onCreate reads the starting codes and
 * the "tag" flag from the intent's "bundle", builds both lists, then loads provinces. Every load,
 * whether it comes from the cache or the server, ends as a Message to the handler. The handler
 * fills a list, highlights the matching row and, for provinces, starts the city load. Tapping a
 * city sets result code 1 with both codes and names and closes the screen.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.finance.bird.R;
import com.finance.bird.adapter.AreasAdapter;
import com.finance.bird.adapter.CityAreasAdapter;
import com.finance.bird.entity.Area;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.view.IStringView;
import com.google.gson.reflect.TypeToken;
import com.wu.utils.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class AreasActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String code = "";
    /**
     * Code of the selected province. It starts from the caller's value, falls back to the first
     * listed province when blank, and changes on each province tap. It is also the city cache key
     * and the city request parameter.
     */
    private String provinceCode = "";
    /**
     * Only used to highlight the matching city row; nothing in this class changes it after
     * initData.
     */
    private String cityCode = "";
    private List<Area> lists;
    private AreasAdapter adapter;
    private ListView listViewProvince;
    private GetStringPresenter areasPresenter;
    private String title;
    /**
     * When the "tag" extra is 1, the province list is cached under "provinceGN" and requested with
     * nohw=true. Any other value uses "provinceHW" and sends no extra parameter.
     */
    private int nohw = 0;
    private LinearLayout linearBase;
    private ListView listViewCity;
    private CityAreasAdapter adapterCity;
    private GetStringPresenter cityPresenter;
    private List<Area> listsCity;
    /**
     * Position in lists of the selected province, read when a city is tapped to supply the
     * province name.
     */
    private int provinceIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_layout);
        // Each presenter gets its own callback, so province and city replies reach different
        // response handlers.
        areasPresenter = new GetStringPresenter(mContext, provinceAreasIStringView);
        cityPresenter = new GetStringPresenter(mContext, cityAreasIStringView);
        // initData must run first because assignViews starts the province load, which reads nohw
        // and provinceCode.
        initData();
        assignViews();
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        title = bundle.getString("title");
        provinceCode = bundle.getString("provinceCode");
        cityCode = bundle.getString("cityCode");
        nohw = bundle.getInt("tag");
        setToolBarMode(BACK, title);
    }

    private void assignViews() {
        linearBase = (LinearLayout) findViewById(R.id.linear_base);
        linearBase.setVisibility(View.GONE);
        listViewProvince = (ListView) findViewById(R.id.list_view_province);
        listViewCity = (ListView) findViewById(R.id.list_view_city);
        lists = new ArrayList<>();
        adapter = new AreasAdapter(mContext, lists);
        listViewProvince.setAdapter(adapter);

        listsCity = new ArrayList<>();
        adapterCity = new CityAreasAdapter(mContext, listsCity);
        listViewCity.setAdapter(adapterCity);
        listViewProvince.setOnItemClickListener(this);
        listViewCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("provinceCode",provinceCode);
                // provinceIndex was set either by changeProvince after loading or by a province
                // tap, so the name matches provinceCode.
                intent.putExtra("provinceName", lists.get(provinceIndex).getName());
                intent.putExtra("cityCode", listsCity.get(position).getCode());
                intent.putExtra("cityName", listsCity.get(position).getName());
                setResult(1,intent);
                finish();
            }
        });
        // The tag chooses the cache key here, and the same test in the province callback chooses
        // the request parameter and the key the reply is stored under.
        if (nohw == 1) {
            getData("provinceGN");
        } else {
            getData("provinceHW");
        }
    }

    // Uses the cached province list when present, otherwise requests it
    private void getData(String province) {
        // A blank or missing cache entry goes to the server; otherwise the cached JSON takes the
        // same handler path as a fresh reply, with what 1.
        if (StringUtils.isBlank(mACache.getAsString(province))) {
            areasPresenter.getData();
        } else {
            List<Area> list = gson.fromJson(mACache.getAsString(province), new TypeToken<ArrayList<Area>>() {
            }.getType());
            Message message = handler.obtainMessage();
            message.obj = list;
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    // Uses the cached city list of the current province when present, otherwise requests it
    private void getCityData() {
        if (StringUtils.isBlank(mACache.getAsString(provinceCode))) {
            cityPresenter.getData();
        } else {
            List<Area> list = gson.fromJson(mACache.getAsString(provinceCode), new TypeToken<ArrayList<Area>>() {
            }.getType());
            Message message = handler.obtainMessage();
            message.obj = list;
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    // what == 1 carries provinces, anything else carries cities
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Unchecked cast: both message kinds carry a List of Area built from JSON.
            List<Area> result = (List<Area>) msg.obj;
            if (msg.what == 1) {
                lists.clear();
                lists.addAll(result);
                adapter.notifyDataSetChanged();
                // With no province from the caller, the first entry is preselected; this assumes
                // the province list is not empty.
                if (StringUtils.isBlank(provinceCode)){
                    provinceCode = lists.get(0).getCode();
                }
                // Highlighting comes first; the city load then uses provinceCode, which may have
                // just been set above.
                changeProvince();
                getCityData();
            } else {
                listsCity.clear();
                listsCity.addAll(result);
                adapterCity.notifyDataSetChanged();
                changeCity();
            }
        }
    };

    private void changeProvince(){
        for (int i = 0;i< lists.size();i++){
            if (StringUtils.isEquals(provinceCode,lists.get(i).getCode())){
                adapter.changeSelected(i);
                provinceIndex = i;
                // Scrolls so one row stays visible above the selected one; for example, with i =
                // 5, row 4 is placed at the top.
                listViewProvince.setSelection(i - 1);
                break;
            }
        }
    }

    private void changeCity(){
        for (int i = 0;i< listsCity.size();i++){
            // A blank or unknown cityCode leaves every city row unhighlighted.
            if (StringUtils.isEquals(cityCode,listsCity.get(i).getCode())){
                adapterCity.changeSelected(i);
                listViewCity.setSelection(i - 1);
                break;
            }
        }
    }

    private IStringView provinceAreasIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl;
            // Formatting with an empty string leaves the code parameter empty, which is how the
            // top-level province list is requested.
            requestUrl = bindUrl(String.format("infrastructure/areas/?code=%s", ""), AppUtils.getCurrentClassName(), false);
            if (nohw == 1) {
                requestUrl.getParams().put("nohw", "true");
            }
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            // Errors are recognised only by the substring "error_description" in the raw body;
            // such bodies are parsed as ReturnObject and shown as a toast.
            if (response.indexOf("error_description") < 0) {
                if (nohw == 1) {
                    // Province replies are cached for 3600 units under the key that getData reads
                    // for the same tag.
                    mACache.put("provinceGN", response, 3600);
                } else {
                    mACache.put("provinceHW", response, 3600);
                }
                List<Area> list = gson.fromJson(response, new TypeToken<ArrayList<Area>>() {
                }.getType());
                if (list != null) {
                    Message message = handler.obtainMessage();
                    message.obj = list;
                    message.what = 1;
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

    private IStringView cityAreasIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            // provinceCode is read when the request is built, so it reflects the latest tap or the
            // default chosen by the handler.
            return bindUrl(String.format("infrastructure/areas/?code=%s", provinceCode), AppUtils.getCurrentClassName(), false);
        }

        @Override
        public void onResponse(String response) {
            if (response.indexOf("error_description") < 0) {
                // City lists are cached under the province code with no lifetime argument, unlike
                // the province lists.
                mACache.put(provinceCode, response);
                List<Area> list = gson.fromJson(response, new TypeToken<ArrayList<Area>>() {
                }.getType());
                if (list != null) {
                    Message message = handler.obtainMessage();
                    message.obj = list;
                    message.what = 2;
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.city_menu_cancel, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cancelling finishes without calling setResult, so the caller receives no province or
        // city extras.
        if (item.getItemId() == R.id.city_cancel) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // These fields are updated before the city load so its request and cache key use the
        // tapped province.
        provinceIndex = position;
        provinceCode = lists.get(position).getCode();
        adapter.changeSelected(position);
        // A new province means a new city list, so the old city highlight is cleared with -1.
        adapterCity.changeSelected(-1);
        listViewProvince.setSelection(position - 1);
        // A city reply still on its way belongs to the province tapped before; it is dropped.
        OkHttpUtils.getInstance().cancelTag(AppUtils.getCurrentClassName());
        // The reply refills listsCity through the handler, and changeCity highlights cityCode only
        // if the new list contains it.
        getCityData();
    }
}
