package com.selviro.tesn.ui.activity;

import com.selviro.tesn.R;
import com.selviro.tesn.app.AppActivity;

/**
 * 按键设置: extra leftOrRightSelect is true for the left earbud, false for the right.
 */
public final class KeySettingActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.title_activity;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        setTitle(getIntent().getBooleanExtra("leftOrRightSelect", true) ? R.string.key_setting_left : R.string.key_setting_right);
    }
}
