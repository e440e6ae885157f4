/*
 * Downloads the file at the URL in the "url" extra with OkHttp's shared client and saves it in the
 * app's files folder under the URL's last path segment. Each start command runs its own request,
 * and success or failure is only logged.
 */
package com.finance.bird.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.finance.bird.ui.utils.LogUtils;
import com.wu.utils.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包（extra url）到应用的文件目录。安装是宿主的事：这里下载完只记下文件，然后停止服务.
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = intent.getStringExtra("url");
        // A file of the same name from an earlier download is overwritten.
        final File file = new File(getFilesDir(), Uri.parse(url).getLastPathSegment());
        Request request = new Request.Builder().url(url).build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("下载失败：" + e);
                stopSelf(startId);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    FileOutputStream out = new FileOutputStream(file);
                    // The whole body is read into memory before it is written.
                    out.write(response.body().bytes());
                    out.close();
                    LogUtils.i("下载完成，等待安装：" + file);
                } else {
                    LogUtils.i("下载失败：" + response.code());
                }
                response.close();
                // stopSelf with this command's id stops the service only if no later start came
                // in, so a download that ends first does not cut off a newer one.
                stopSelf(startId);
            }
        });
        // If the process dies, the system does not restart the service, and the pending download
        // is dropped.
        return START_NOT_STICKY;
    }
}
