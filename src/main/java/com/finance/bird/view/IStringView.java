/*
 * View contract that supplies a request URL and receives the response as a string.
 */
package com.finance.bird.view;

import com.finance.bird.ui.http.RequestUrl;

public interface IStringView {

    RequestUrl getRequestUrl();

    void onResponse(String response);

}
