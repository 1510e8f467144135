/*
 * Screen that only inflates the shared title layout; it sets up no views and loads no data of its
 * own.
 */
package com.selviro.tesn.ui.activity;

import com.selviro.tesn.R;
import com.selviro.tesn.app.AppActivity;

/**
 * 按键功能
 */
public final class KeySettingItemActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.title_activity;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }
}
