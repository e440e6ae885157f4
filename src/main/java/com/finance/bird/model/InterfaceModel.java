/*
 * Holds the two model contracts that presenters use to send a RequestUrl and receive the reply as
 * a string.
 */
package com.finance.bird.model;

import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.http.callback.StringDialogCallback;
import com.wu.utils.okhttp.callback.StringCallback;

public class InterfaceModel {
    /**
     * Implemented by each verb model here; a presenter keeps one and calls data to send.
     */
    public interface model {
        void data(RequestUrl requestUrl, StringDialogCallback stringDialogCallback);
    }

    /**
     * Same shape as model, but it accepts any StringCallback rather than the dialog subtype.
     */
    public interface getModel{
        void getData(RequestUrl requestUrl, StringCallback stringCallback);
    }
}
