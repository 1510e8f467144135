/*
 * Sound-effect screen that inflates the same title_activity layout as the settings screen and
 * leaves both setup hooks empty.
 */
package com.selviro.tesn.ui.activity;

import com.selviro.tesn.R;
import com.selviro.tesn.app.AppActivity;

/**
 * 音效
 */
public final class SoundEffectActivity extends AppActivity {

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
