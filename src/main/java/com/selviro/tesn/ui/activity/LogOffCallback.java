/*
 * Handles the reply to a log-off request made from ResidentActivity. On success it shows a toast,
 * clears the stored account through AccountManager and closes the activity. On failure it runs the
 * base error handling and then shows a failure toast.
 */
package com.selviro.tesn.ui.activity;

import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.selviro.tesn.R;
import com.selviro.tesn.http.api.LogOffApi;
import com.selviro.tesn.http.model.HttpData;
import com.selviro.tesn.manager.AccountManager;

class LogOffCallback extends HttpCallback<HttpData<LogOffApi.Bean>> {
    final ResidentActivity activity;

    LogOffCallback(ResidentActivity residentActivity, OnHttpListener<HttpData<LogOffApi.Bean>> callback) {
        super(callback);
        activity = residentActivity;
    }

    @Override
    public void onSucceed(HttpData<LogOffApi.Bean> result) {
        activity.toast(R.string.write_success);
        AccountManager.logout();
        activity.finish();
    }

    @Override
    public void onFail(Exception e) {
        // The base handling runs first, so the failure toast appears after it.
        super.onFail(e);
        activity.toast(R.string.write_fail);
    }

}
