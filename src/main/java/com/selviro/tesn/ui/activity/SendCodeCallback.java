/*
 * When the code-send request succeeds, shows the code-sent hint and calls showCodeUI on
 * RegisterActivity. Failures go to the base HttpCallback handling, because onFail is not
 * overridden here.
 */
package com.selviro.tesn.ui.activity;

import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.selviro.tesn.R;
import com.selviro.tesn.http.model.HttpData;

class SendCodeCallback extends HttpCallback<HttpData<Void>> {

    final RegisterActivity activity;

    SendCodeCallback(RegisterActivity registerActivity, OnHttpListener<HttpData<Void>> callback) {
        super(callback);
        activity = registerActivity;
    }

    @Override
    public void onSucceed(HttpData<Void> result) {
        activity.toast(R.string.common_code_send_hint);
        activity.showCodeUI();
    }
}
