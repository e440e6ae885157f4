/*
 * Shows a list of countries and returns the one the user taps to the caller. The list comes from
 * the cache entry "countries" when present, otherwise from the countries request. Both paths post
 * it to a Handler that fills the adapter's backing list and highlights the country the caller
 * passed in. The cancel menu item closes the screen without setting a result.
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
import android.widget.ListView;

import com.finance.bird.R;
import com.finance.bird.adapter.CityAreasAdapter;
import com.finance.bird.entity.Area;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.view.IStringView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CountriesActivity extends BaseActivity {
    private String        countryId;
    private String        countryName;
    private GetStringPresenter countriesPresenter;
    private ListView listView;
    private CityAreasAdapter adapter;
    private int           countryIndex;
    List<Area> lists = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_countries_layout);
        setToolBarMode(BACK, "选择国家");
        countriesPresenter = new GetStringPresenter(mContext, countriesIStringView);
        assignViews();
    }



    /**
     * The caller must supply a bundle extra "bundle" holding "id" and "content". The id decides
     * which row is highlighted once the list arrives.
     */
    private void assignViews() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        countryId = bundle.getString("id");
        countryName = bundle.getString("content");
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new CityAreasAdapter(mContext,lists);
        listView.setAdapter(adapter);
        // A tap overwrites the current id and name and returns them as "id" and "content" under
        // result code 1.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                countryId = lists.get(position).getCode();
                countryName = lists.get(position).getName();
                intent.putExtra("id",countryId);
                intent.putExtra("content",countryName);
                setResult(1,intent);
                finish();
            }
        });
        getData();
    }

    /**
     * A non-blank cache entry is parsed and posted just like a network reply, so the list is
     * applied in the handler either way.
     */
    private void getData() {
        if (StringUtils.isBlank(mACache.getAsString("countries"))){
            countriesPresenter.getData();
        }else {
            List<Area> list = gson.fromJson(mACache.getAsString("countries"),new TypeToken<ArrayList<Area>>(){}.getType());
            Message message = handler.obtainMessage();
            message.obj = list;
            handler.sendMessage(message);
        }

    }
    private IStringView countriesIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            return bindUrl("infrastructure/countries", AppUtils.getCurrentClassName(), false);
        }

        @Override
        public void onResponse(String response) {
            // Any reply lacking "error_description" is parsed. It is cached, with no lifetime
            // argument, only when parsing yields a list, so a later open skips the request.
            if (response.indexOf("error_description") < 0) {
                List<Area> list = gson.fromJson(response, new TypeToken<ArrayList<Area>>() {
                }.getType());
                if (list != null) {
                    mACache.put("countries",response);
                    Message message = handler.obtainMessage();
                    message.obj = list;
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
    /**
     * Every message is treated as a country list; no what code is set or checked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<Area> result = (List<Area>) msg.obj;
            lists.clear();
            lists.addAll(result);
            adapter.notifyDataSetChanged();
            changeProvince();
        }
    };

    /**
     * Highlights the row whose code equals countryId and scrolls it one row below the top. No
     * match leaves the list as it is.
     */
    private void changeProvince() {
        for (int i = 0; i < lists.size(); i++) {
            if (StringUtils.isEquals(countryId, lists.get(i).getCode())) {
                adapter.changeSelected(i);
                countryIndex = i;
                listView.setSelection(i - 1);
                break;
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.city_menu_cancel,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing here sets no result, so the caller sees the default canceled result rather
        // than code 1.
        if (item.getItemId() == R.id.city_cancel) {
           finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
