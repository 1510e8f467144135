/*
 * Lists the device entries and sends each tap to the next screen. Some entries open
 * SelectDeviceModelActivity with a model number. The rest go straight to SearchActivity with a
 * color/type value and a device pid that the scan filters on. The right title-bar button opens
 * ResidentActivity. Returning to this screen stops whatever MediaPlayUtils is playing.
 */
package com.selviro.tesn.ui.activity;

import android.view.View;

import com.selviro.tesn.R;
import com.selviro.tesn.aop.SingleClick;
import com.selviro.tesn.app.AppActivity;
import com.selviro.tesn.other.MediaPlayUtils;

public final class SelectDeviceTypeActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.select_device_type_activity;
    }

    @Override
    protected void initView() {
        // Each id registered here needs a matching case in onClick. An id missing from either
        // place makes its entry do nothing when tapped.
        setOnClickListener(R.id.layout_tesna_pro, R.id.layout_tesna_buds, R.id.layout_tesna_g800, R.id.layout_tesna_gta02,
                R.id.layout_tesna_g100,
                R.id.layout_tesna_ultra, R.id.layout_tesna_gtea16, R.id.layout_tesna_goq92,
                R.id.layout_tesna_g05, R.id.layout_tesna_gta18);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops audio when the user comes back here, such as the search sound that SearchActivity
        // starts in its onResume.
        MediaPlayUtils.getInstance().stop();
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        startActivity(ResidentActivity.class);
    }

    @Override
    protected void initData() {

    }

    @Override
    @SingleClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_tesna_pro:
                SelectDeviceModelActivity.start(getContext(), 1);
                break;
            case R.id.layout_tesna_buds:
                // The second argument becomes SearchActivity's device_color and the third its
                // device_pid. For example, this entry scans only for devices reporting pid 2.
                SearchActivity.start(getContext(), 0, 2);
                break;
            case R.id.layout_tesna_g800: // G800
                SearchActivity.start(getContext(), 0, 5);
                break;
            case R.id.layout_tesna_gta02: // Tesna GTA02
                SearchActivity.start(getContext(), 0, 6);
                break;
            case R.id.layout_tesna_g100:
                SelectDeviceModelActivity.start(getContext(), 8);
                break;
            case R.id.layout_tesna_ultra: // Tesna Ultra
                SearchActivity.start(getContext(), 1, 14);
                break;
            case R.id.layout_tesna_gtea16: // Tesna GTEA16
                SelectDeviceModelActivity.start(getContext(), 12);
                break;
            case R.id.layout_tesna_goq92: // Tesna GOQIIA092
                SelectDeviceModelActivity.start(getContext(), 9);
                break;
            case R.id.layout_tesna_g05: // Tesna G05
                SearchActivity.start(getContext(), 0, 10);
                break;
            case R.id.layout_tesna_gta18:
                SearchActivity.start(getContext(), 0, 7);
                break;
        }
    }
}
