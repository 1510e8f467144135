/*
 * Screen that inflates only the shared title layout, with no view setup or data loading of its
 * own.
 */
package com.selviro.tesn.ui.activity;

import com.selviro.tesn.R;
import com.selviro.tesn.app.AppActivity;

/**
 * 语言
 */
public final class LanguageActivity extends AppActivity {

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
