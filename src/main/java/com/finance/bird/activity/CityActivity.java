/*
 * Lets the user pick up to three expected work cities from a two-pane province and city list, then
 * returns the picks to the caller. Each list comes either from the local cache or from an areas
 * request. Both paths post the parsed list to one Handler, where what 1 fills the province pane
 * and any other value fills the city pane. Loading provinces triggers loading the current
 * province's cities, and tapping a province repeats that step. The chosen cities live in
 * listSelect, mirrored by chip views in wordWrapView, and are sent back from the save menu item.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.adapter.AreasAdapter;
import com.finance.bird.adapter.CityAreasAdapter;
import com.finance.bird.entity.Area;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.entity.Type;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.WordWrapView;
import com.finance.bird.view.IStringView;
import com.google.gson.reflect.TypeToken;
import com.wu.utils.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private String        code         = "";
    private String        provinceCode = "";//记录点中的省级code
    private String        cityCode     = "";//记录点中的市级code
    private String        cityStr;//得到数据，朝条目中传值
    private int           provinceIndex = 0;//省级选中标记
    /**
     * There are two presenters because each is bound to its own IStringView: one requests the
     * province list, the other the cities of provinceCode.
     */
    private GetStringPresenter areasPresenter;
    private GetStringPresenter cityPresenter;
    private TextView tvSelectCity;
    private TextView tvSelectCityNumber;
    private LinearLayout linearNumber;
    private ImageView img;
    private WordWrapView wordWrapView;
    private ListView listViewProvince;
    private ListView listViewCity;
    private AreasAdapter adapter;
    private List<Area> lists;
    private CityAreasAdapter adapterCity;
    private List<Area> listsCity;
    /**
     * Picks in tap order. It is kept in step with wordWrapView, so entry i and chip i describe the
     * same city, which the chip-removal listener relies on.
     */
    private List<Type> listSelect = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_layout);
        setToolBarMode(BACK, "期望工作城市");

        areasPresenter = new GetStringPresenter(mContext,provinceAreasIStringView);
        cityPresenter = new GetStringPresenter(mContext,cityAreasIStringView);
        assignViews();
        initData();
    }
    /**
     * Restores earlier picks passed under the bundle extra "bundle", key "city", as a JSON array
     * of Type, adding one chip per pick. A blank string leaves the list empty and the counter at
     * "0 / 3".
     */
    private void initData(){
        tvSelectCity.setText("已选择地区");
        listSelect = new ArrayList<>();
        cityStr = getIntent().getBundleExtra("bundle").getString("city");
        if (!StringUtils.isBlank(cityStr)){
            listSelect = gson.fromJson(cityStr,new TypeToken<ArrayList<Type>>(){
            }.getType());
            for (int i = 0; i < listSelect.size(); i++) {
                TextView textView = new TextView(this);
                textView.setText(listSelect.get(i).getName());
                textView.setTextSize(13);
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                textView.setBackgroundResource(R.drawable.back_select);
                wordWrapView.addView(textView);
            }
        }

        // The counter shows picks over the cap of three; for example, two restored picks read "2 /
        // 3".
        tvSelectCityNumber.setText(listSelect.size()+" / 3");
    }
    /**
     * Runs on the main thread for both cached and fetched lists. Cache hits are also posted rather
     * than applied directly, so the first province list is handled only after onCreate has
     * returned, by which time initData has restored listSelect.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<Area> result = (List<Area>) msg.obj;
            if(msg.what==1){
                lists.clear();
                lists.addAll(result);
                adapter.notifyDataSetChanged();
                // provinceCode falls back to the first province only while it is blank; once set,
                // a reload keeps the province the user tapped.
                if (StringUtils.isBlank(provinceCode)){
                    provinceCode = lists.get(0).getCode();
                }
                // The province must be set before getCityData, which keys both the cache and the
                // request by provinceCode.
                changeProvince();
                getCityData();
            }else{
                listsCity.clear();
                listsCity.addAll(result);
                adapterCity.notifyDataSetChanged();
                changeCity();
            }

        }
    };




    /**
     * Both lists get adapters built over the backing lists, so the handler only has to change
     * those lists and notify. It ends by starting the province load, so the lists and adapters
     * must exist before that call.
     */
    private void assignViews() {
        tvSelectCity = (TextView) findViewById(R.id.tv_select_city);
        linearNumber = (LinearLayout) findViewById(R.id.linear_number);
        tvSelectCityNumber = (TextView) findViewById(R.id.tv_select_city_number);
        img = (ImageView) findViewById(R.id.img);
        wordWrapView = (WordWrapView) findViewById(R.id.word_wrap_view);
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
                // Duplicates are detected by name, not code. A new pick is accepted only while
                // fewer than three are held; with three held, a fourth tap only shows a toast.
                if(!isSelected(listsCity.get(position).getName())) {
                    if (listSelect.size()<3) {
                        Type   type = new Type();
                        type.setId(listsCity.get(position).getCode());
                        type.setName(listsCity.get(position).getName());
                        listSelect.add(type);
                        TextView tv_content = new TextView(mActivity);
                        tv_content.setText(type.getName());
                        tv_content.setTextSize(13);
                        tv_content.setTextColor(getResources().getColor(R.color.colorPrimary));
                        tv_content.setBackgroundResource(R.drawable.back_select);
                        // Appending the chip at the end keeps chip order equal to listSelect
                        // order.
                        wordWrapView.addView(tv_content);
                        wordWrapView.invalidate();
                        tvSelectCityNumber.setText(listSelect.size() + " / 3");
                    } else {
                        longToast("您已经选择三个城市了");
                    }
                }else{
                    longToast("你已选择该城市");
                }
            }
        });
        getData("provinceGN");
        // Removing the same position from both listSelect and wordWrapView keeps the two aligned.
        wordWrapView.setOnClickListener(new WordWrapView.OnClickListener() {
            @Override
            public void onClick(int position) {
                listSelect.remove(position);
                wordWrapView.removeView(wordWrapView.getChildAt(position));
                wordWrapView.invalidate();
                tvSelectCityNumber.setText(listSelect.size() + " / 3");
            }
        });
    }
    /**
     * A linear scan that returns true at the first pick whose name equals the given name.
     */
    private boolean isSelected(String name){
        boolean isFlag = false;
        for (int i=0;i<listSelect.size();i++){
            if (StringUtils.isEquals(name,listSelect.get(i).getName())){
                isFlag = true;
                break;
            }
        }
        return isFlag;
    }
    /**
     * When the cache entry under the given key is non-blank, it is parsed and posted as what 1,
     * exactly like a network reply. Otherwise the province presenter is asked to fetch.
     */
    private void getData(String name) {
        if (StringUtils.isBlank(mACache.getAsString(name))){
            areasPresenter.getData();
        }else {
            List<Area> list = gson.fromJson(mACache.getAsString(name),new TypeToken<ArrayList<Area>>(){}.getType());
            Message message = handler.obtainMessage();
            message.obj = list;
            message.what = 1;
            handler.sendMessage(message);
        }

    }
    /**
     * Follows the same pattern keyed by provinceCode. Each province's cities are cached under its
     * own code, and the result is posted as what 2.
     */
    private void getCityData() {
        if (StringUtils.isBlank(mACache.getAsString(provinceCode))){
            cityPresenter.getData();
        }else {
            List<Area> list = gson.fromJson(mACache.getAsString(provinceCode),new TypeToken<ArrayList<Area>>(){}.getType());
            Message message = handler.obtainMessage();
            message.obj = list;
            message.what = 2;
            handler.sendMessage(message);
        }

    }

    /**
     * Finds the row whose code equals provinceCode, highlights it, records its index and scrolls
     * it one row below the top. With no match, nothing changes.
     */
    private void changeProvince() {
        for (int i = 0; i < lists.size(); i++) {
            if (StringUtils.isEquals(provinceCode, lists.get(i).getCode())) {
                adapter.changeSelected(i);
                provinceIndex = i;
                listViewProvince.setSelection(i - 1);
                break;
            }
        }
    }
    /**
     * Performs the same lookup for the city pane against cityCode.
     */
    private void changeCity() {
        for (int i = 0; i < listsCity.size(); i++) {
            if (StringUtils.isEquals(cityCode, listsCity.get(i).getCode())) {
                adapterCity.changeSelected(i);
                listViewCity.setSelection(i - 1);
                break;
            }
        }
    }
    /**
     * Requests the areas endpoint with an empty code plus nohw=true to get the province list. A
     * reply without "error_description" is cached under "provinceGN" with the extra argument 3600,
     * then parsed and posted as what 1. An error reply is shown as a toast.
     */
    private IStringView  provinceAreasIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl(String.format("infrastructure/areas/?code=%s", ""), AppUtils.getCurrentClassName(), false);
            requestUrl.getParams().put("nohw",true+"");
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            if (response.indexOf("error_description") < 0) {
                mACache.put("provinceGN", response,3600);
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
            // Reads provinceCode when the request is built, so it must be set before
            // cityPresenter.getData is called.
            return bindUrl(String.format("infrastructure/areas/?code=%s",provinceCode), AppUtils.getCurrentClassName(), false);
        }

        @Override
        public void onResponse(String response) {
            if (response.indexOf("error_description") < 0) {
                // Cached under the province code itself, with no lifetime argument; this is the
                // key getCityData checks.
                mACache.put(provinceCode,response);
                List<Area> list = gson.fromJson(response, new TypeToken<ArrayList<Area>>() {}.getType());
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
        getMenuInflater().inflate(R.menu.user_menu_save,menu);
        return true;
    }
    /**
     * The save item joins pick names with "/": picks A, B, C give "A/B/C", and a single pick gives
     * just its name. It returns that as "city", together with the JSON list as "content", under
     * result code 1.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String addStr = "";
        if (item.getItemId() ==R.id.user_save) {
            for (int i=0;i<listSelect.size();i++){
                if (i<listSelect.size()-1){
                    addStr = addStr + listSelect.get(i).getName()+"/";
                }else {
                    addStr = addStr + listSelect.get(i).getName();
                }
            }
            Intent intent = new Intent();
            intent.putExtra("content",gson.toJson(listSelect));
            intent.putExtra("city",addStr);
            setResult(1,intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * A province tap makes the tapped row current, clears the city highlight with -1 and loads
     * that province's cities.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        provinceIndex = position;
        provinceCode = lists.get(position).getCode();
        adapter.changeSelected(position);
        adapterCity.changeSelected(-1);
        listViewProvince.setSelection(position-1);
        // A city reply still on its way belongs to the province tapped before; it is dropped.
        OkHttpUtils.getInstance().cancelTag(AppUtils.getCurrentClassName());
        getCityData();
    }
}
