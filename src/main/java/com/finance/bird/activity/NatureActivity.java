/*
 * Shows the dictionary entries of the type given by the caller as tappable tags and returns the
 * tapped entry to the caller. onCreate reads the caller's bundle, then asks the presenter for
 * data; infrastructureDictsIStringView builds the request URL from id and parses the reply. The
 * parsed list goes through handler to initData, which builds one TextView per entry and highlights
 * the entry whose id equals the passed natureId. A tap sends that entry's id and name back with
 * result code 1 and closes the screen.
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
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.entity.SchoolType;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.views.WordWrapView;
import com.finance.bird.view.IStringView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择公司性质
 */
public class NatureActivity extends BaseActivity {
    private TextView tvType;
    private LinearLayout linearType;
    private String natureName = "";
    private int id;
    private int natureId;
    private WordWrapView wordWrapView;
    private WordWrapView wordWrapViewTrade;
    private List<SchoolType> schoolTypes = new ArrayList<>();
    private GetStringPresenter getStringPresenter;
    /**
     * Index in schoolTypes of the highlighted tag; stays -1 when no entry's id matches natureId.
     */
    private int selectIndex = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_layout);
        setToolBarMode(BACK, "公司性质选择");
        getStringPresenter = new GetStringPresenter(mContext, infrastructureDictsIStringView);
        // Must run before getData because getRequestUrl reads id, which assignViews sets from the
        // bundle; called earlier, the request would use the default 0.
        assignViews();
        getStringPresenter.getData();
    }

    private void assignViews() {
        // The caller is expected to put a Bundle under "bundle" holding the dictionary type "id"
        // and the current "natureId" and "natureName".
        Bundle bundle = getIntent().getBundleExtra("bundle");
        id = bundle.getInt("id");
        natureId = bundle.getInt("natureId");
        natureName = bundle.getString("natureName");
        linearType = (LinearLayout) findViewById(R.id.linear_type);
        tvType = (TextView) findViewById(R.id.tv_type);
        wordWrapView = (WordWrapView) findViewById(R.id.word_wrap_view_trade);
        // Hides the type row so only the tag area is shown.
        linearType.setVisibility(View.GONE);
    }


    private IStringView infrastructureDictsIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            return bindUrl(String.format("infrastructure/dicts/?t=%s", id), AppUtils.getCurrentClassName(), false);
        }

        @Override
        public void onResponse(String response) {
            // Any reply containing "error_description" is read as a ReturnObject error and
            // toasted; any other reply is cached under "dict" and parsed as a JSON array of
            // SchoolType.
            if (response.indexOf("error_description") < 0) {
                //成功数据
                mACache.put("dict", response);
                List<SchoolType> schoolType = gson.fromJson(response, new TypeToken<ArrayList<SchoolType>>() {
                }.getType());
                // An empty list posts no message, so the tag area stays blank.
                if (schoolType.size() > 0) {
                    // handler is created without an explicit Looper while the activity is
                    // constructed, so handleMessage builds the views on that thread.
                    Message message = handler.obtainMessage();
                    message.obj = schoolType;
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
            List<SchoolType> result = (List<SchoolType>) msg.obj;
            schoolTypes.clear();
            schoolTypes.addAll(result);
            initData();
        }
    };

    private void initData() {
        for (int i = 0; i < schoolTypes.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(schoolTypes.get(i).getName());
            textView.setTextSize(13);
            // For example, if natureId is 3 and the entry at index 2 has id 3, selectIndex becomes
            // 2 and that tag gets the primary colour and pressed background.
            if (natureId == schoolTypes.get(i).getId()) {
                selectIndex = i;
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                textView.setBackgroundResource(R.drawable.bg_back_press);
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
                textView.setBackgroundResource(R.drawable.bg_back);
            }
            wordWrapView.addView(textView);
        }
        // Tags are added in list order, so position indexes both schoolTypes and wordWrapView's
        // children.
        wordWrapView.setOnClickListener(new WordWrapView.OnClickListener() {
            @Override
            public void onClick(int position) {
                natureId = schoolTypes.get(position).getId();
                natureName = schoolTypes.get(position).getName();
                // Restores the previous tag's normal style before highlighting the tapped one.
                if (selectIndex != -1) {
                    TextView textView = (TextView) wordWrapView.getChildAt(selectIndex);
                    textView.setTextColor(getResources().getColor(R.color.text_word_wrap_view));
                    textView.setBackgroundResource(R.drawable.bg_back);
                }
                TextView textView = (TextView) wordWrapView.getChildAt(position);
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                textView.setBackgroundResource(R.drawable.bg_back_press);
                wordWrapView.invalidate();
                Intent intent = new Intent();
                intent.putExtra("natureId",natureId);
                intent.putExtra("natureName",natureName);
                // Result code 1 carries the chosen natureId and natureName back to the caller, and
                // the screen closes at once.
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
        // The cancel item closes the screen without calling setResult, so the caller receives none
        // of the extras.
        if (item.getItemId() == R.id.city_cancel) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
