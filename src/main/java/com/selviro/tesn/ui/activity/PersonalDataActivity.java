/*
 * Shows the shared title layout and sets up no views or data of its own.
 */
package com.selviro.tesn.ui.activity;

import com.selviro.tesn.R;
import com.selviro.tesn.app.AppActivity;

/**
 * 个人资料
 */
public final class PersonalDataActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.title_activity;
    }

    @Override
    protected void initView() {
    }

    /**
     * Sets no title, unlike KeySettingActivity, which picks one from its intent extra.
     */
    @Override
    protected void initData() {
    }
}
