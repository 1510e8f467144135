/*
 * Opens a WebView screen on a URL passed through the intent: start puts it under the url extra and
 * initData loads it.
 */
package com.selviro.tesn.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.selviro.tesn.R;
import com.selviro.tesn.app.AppActivity;

/**
 * 浏览器: shows the page at the "url" extra.
 */
public final class BrowserActivity extends AppActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task, so the flag is added only then.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
