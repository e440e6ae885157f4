/*
 * Splash screen, shown full screen in portrait. It refreshes the stored server addresses when the
 * saved next pull time has passed, then after two seconds opens the guide or the main screen.
 * Every path (reply, error, no network, no refresh needed) ends in myTimer, so navigation always
 * waits for the delay. onDestroy removes the pending navigation and cancels the request tagged
 * with this class name.
 */
package com.finance.bird.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.finance.bird.R;
import com.finance.bird.entity.Base;
import com.finance.bird.presenter.GetStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.TimeUtils;
import com.finance.bird.view.SubIStringView;
import com.google.gson.Gson;
import com.wu.utils.okhttp.OkHttpUtils;
import com.wu.utils.okhttp.request.BaseRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StartActivity extends Activity {
    private ImageView img;
    /**
     * Read from the "first" preference, which is set after the guide has been shown once; it
     * decides between GuideActivity and MainActivity.
     */
    private boolean isGuideShown;

    private Gson gson;
    private GetStringSubPresenter presenter;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_start_layout);
        img = (ImageView) findViewById(R.id.img_mark);
        isGuideShown = SPUtils.getBoolean(this, "first", false);
        img.setVisibility(View.VISIBLE);
        gson = new Gson();
        presenter = new GetStringSubPresenter(this, iStringView);

        // The saved "time" is compared with the system time divided by 1000; for example, a saved
        // 1000 against a current 1200 gives -200, which starts a refresh, while a saved time still
        // ahead skips it.
        if (SPUtils.getLong(StartActivity.this, "time") - TimeUtils.getLongSysTime() / 1000 < 0) {
            presenter.getData();
        } else {
            myTimer();
        }
    }

    private void myTimer() {

        // Posted on the handler field so onDestroy can remove it if the screen closes within the
        // two seconds.
        handler.postDelayed(new Runnable() { // 延迟管理类方法

            @Override
            public void run() {
                //第一次进入 不进入首页

                startActivity();
            }
        }, 2000);// 设置延迟2s

    }

    private void startActivity() {
        if (isGuideShown) {
            Intent intent = new Intent(this, MainActivity.class);
            // Forwards the incoming "bundle" extra to MainActivity when there is one.
            if (getIntent().getBundleExtra("bundle") != null) {
                intent.putExtra("bundle", getIntent().getBundleExtra("bundle"));
            }
            startActivity(intent);
        } else {
            // On first launch, the guide opens and both "first" and "mind" are set, so later
            // launches skip the guide and logout keeps the saved name and password.
            startActivity(new Intent(this, GuideActivity.class));
            SPUtils.putBoolean(this, "first", true);
            SPUtils.putBoolean(this, "mind", true);
        }
        // Finishing removes the splash from the back stack, so going back does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // The request carries the same class-name tag that getRequestUrl uses, so this cancels a
        // refresh still in flight.
        OkHttpUtils.getInstance().cancelTag(AppUtils.getCurrentClassName());
    }


    private SubIStringView iStringView = new SubIStringView() {
        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
            myTimer();
        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {

        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void netConnection() {
            myTimer();
        }

        @Override
        public RequestUrl getRequestUrl() {
            StringBuffer sb = new StringBuffer(RequestUrl.root());
            sb.append("base/servers");
            return new RequestUrl(sb.toString(), AppUtils.getCurrentClassName());

        }

        @Override
        public void onResponse(String response) {
            Log.i("finance", response);

            // A reply containing "error" anywhere is not parsed and leaves the stored servers and
            // pull time as they were.
            if (response.indexOf("error") < 0) {
                Base base = gson.fromJson(response, Base.class);
                // Saves the server's next pull time, so later launches skip the refresh until that
                // time has passed.
                SPUtils.putLong(StartActivity.this, "time", base.getNext_pull_time());

                List<Base.ServersEntity> servers = base.getServers();

                for (int i = 0; i < servers.size(); i++) {
                    Base.ServersEntity serversEntity = servers.get(i);
                    String schema = serversEntity.getSchema();
                    String host = serversEntity.getHost();
                    int port = serversEntity.getPort();
                    String version = serversEntity.getVersion();
                    SPUtils.putString(StartActivity.this, serversEntity.getMod(), schema + "://" + host + ":" + port + "/" + version + "/");
                }
            }
            myTimer();
        }
    };
}
