package com.selviro.tesn.app;

import com.gyf.immersionbar.ImmersionBar;

/**
 * A page that may take over the status bar while it is shown.
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A> {

    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStatusBarEnabled()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }
}
