/*
 * Account screen with a single log-off button that sends a LogOffApi POST request through
 * EasyHttp.
 */
package com.selviro.tesn.ui.activity;

import android.view.View;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.selviro.tesn.R;
import com.selviro.tesn.aop.SingleClick;
import com.selviro.tesn.app.AppActivity;
import com.selviro.tesn.http.api.LogOffApi;

/**
 * 账号服务: logs the account off.
 */
public final class ResidentActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.resident_activity;
    }

    @Override
    protected void initView() {
        // This button is the only view that routes to onClick.
        setOnClickListener(R.id.btn_log_off);
    }

    @Override
    protected void initData() {
    }

    @SingleClick
    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_log_off) {
            // The reply is handled by LogOffCallback, built with this activity and the same
            // activity cast to OnHttpListener.
            EasyHttp.post(this)
                    .api(new LogOffApi())
                    .request(new LogOffCallback(this, (OnHttpListener) this));
        }
    }
}
