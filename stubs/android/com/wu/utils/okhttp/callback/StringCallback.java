// Stand-in for the "com.wu.utils.okhttp" string callback (not served by any registry), written for
// this project from the app's call sites.
package com.wu.utils.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
