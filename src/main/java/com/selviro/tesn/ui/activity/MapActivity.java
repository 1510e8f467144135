/*
 * Screen on the shared title layout. start opens it with the isPlayRing flag in the intent, and
 * the activity itself does no view or data setup.
 */
package com.selviro.tesn.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.selviro.tesn.R;
import com.selviro.tesn.app.AppActivity;

/**
 * 查找耳机
 */
public final class MapActivity extends AppActivity {

    public static void start(Context context, boolean isPlayRing) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("isPlayRing", isPlayRing);
        context.startActivity(intent);
    }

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
