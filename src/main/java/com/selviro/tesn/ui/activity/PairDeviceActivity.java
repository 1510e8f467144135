/*
 * Pairing screen that shows the chosen device's name and icon, then connects to it and reacts to
 * the outcome.
 */
package com.selviro.tesn.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.selviro.tesn.R;
import com.selviro.tesn.app.AppActivity;
import com.selviro.tesn.other.DialogUtils;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.other.bean.DeviceInfo;
import com.selviro.tesn.other.sdk.SDKUtils;

/**
 * 配对: bonds and connects the device chosen on the search screen (SDKUtils.selectedDeviceInfo).
 */
public final class PairDeviceActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.pair_activity;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Read from the SDKUtils singleton, so another screen must set it before this one starts.
        DeviceInfo deviceInfo = SDKUtils.getInstance().selectedDeviceInfo;
        ((TextView) findViewById(R.id.tv_headset_name)).setText(deviceInfo.getName());
        ((ImageView) findViewById(R.id.iv_device_icon)).setImageResource(MyUtils.getDeviceImage(deviceInfo));
        showPair();
        // Both outcomes hide the dialog opened by showPair. On success the home screen opens and
        // this one finishes, so Back skips it. On failure the screen stays and shows an error.
        SDKUtils.getInstance().connect(deviceInfo, new SDKUtils.ConnectListener() {
            @Override
            public void onConnected() {
                hideDialog();
                HomeActivity.start(getContext());
                finish();
            }

            @Override
            public void onConnectFailed() {
                hideDialog();
                DialogUtils.showError(getContext(), R.string.connect_failed);
            }
        });
    }
}
