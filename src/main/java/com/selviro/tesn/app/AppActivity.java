/*
 * Base activity that fixes the order of screen setup and tears it down in onDestroy. onCreate sets
 * the layout from getLayoutId, wires the title bar buttons, registers with EventBus if the
 * subclass asks, then runs initView, applies the status bar config and runs initData. Subclasses
 * supply the three abstract hooks and override only the click, result and http methods they need.
 * Activity results are routed to callbacks kept by request code.
 */
package com.selviro.tesn.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.hjq.base.action.HandlerAction;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.selviro.tesn.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every screen: the layout, a title bar (ids title_bar_left/title/right), click
 * wiring, EventBus registration, results by callback, the pairing dialog and http failures.
 */
public abstract class AppActivity extends AppCompatActivity
        implements HandlerAction, View.OnClickListener, OnHttpListener<Object> {

    private final SparseArray<OnActivityCallback> mActivityCallbacks = new SparseArray<>(1);
    private ImmersionBar mImmersionBar;
    private TextView mTitleView;
    private BaseDialog mPairDialog;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected boolean isUseEventBus() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // May be null on layouts without a title bar; onTitleChanged checks for that.
        mTitleView = findViewById(R.id.title_bar_title);
        // The left and right buttons are looked up only when the title bar exists, so layouts
        // without one skip them.
        View titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            findViewById(R.id.title_bar_left).setOnClickListener(this::onLeftClick);
            findViewById(R.id.title_bar_right).setOnClickListener(this::onRightClick);
        }
        if (isUseEventBus()) {
            EventBus.getDefault().register(this);
        }
        // initView runs before the status bar and title bar padding are applied, and initData runs
        // last, so data loading can rely on views found in initView.
        initView();
        getStatusBarConfig().init();
        if (titleBar != null) {
            ImmersionBar.setTitleBar(this, titleBar);
        }
        initData();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public Context getContext() {
        return this;
    }

    public ImmersionBar getStatusBarConfig() {
        // Built once; a subclass can adjust the returned config in initView, before onCreate calls
        // init on it.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(true);
        }
        return mImmersionBar;
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
    }

    public void onLeftClick(View view) {
        onBackPressed();
    }

    public void onRightClick(View view) {
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        // The code is one more than the number of callbacks still waiting: with none waiting the
        // first code is 1, and each callback is removed when its result arrives.
        int requestCode = mActivityCallbacks.size() + 1;
        mActivityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results whose code is not in the map, such as ones started with the plain
        // startActivityForResult, go to the framework's handling.
        OnActivityCallback callback = mActivityCallbacks.get(requestCode);
        if (callback == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Removed before the call so the code can be handed out again for a later request.
        mActivityCallbacks.remove(requestCode);
        callback.onActivityResult(resultCode, data);
    }

    public int getInt(String name) {
        // A missing extra reads as 0.
        return getIntent().getIntExtra(name, 0);
    }

    public void toast(int id) {
        ToastUtils.show(id);
    }

    /** 显示配对中的对话框 */
    public void showPair() {
        // Created once and then reused; it can't be cancelled by the user, so only hideDialog or
        // onDestroy closes it.
        if (mPairDialog == null) {
            mPairDialog = new BaseDialog(this);
            mPairDialog.setContentView(R.layout.wait_dialog);
            mPairDialog.setCancelable(false);
        }
        mPairDialog.show();
    }

    public void hideDialog() {
        if (mPairDialog != null && mPairDialog.isShowing()) {
            mPairDialog.dismiss();
        }
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        // Default reaction to a failed http request this activity listens to: a toast.
        toast(R.string.http_request_fail);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive the activity's window.
        hideDialog();
        // Must mirror the registration in onCreate, so isUseEventBus has to return the same value
        // both times.
        if (isUseEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public interface OnActivityCallback {

        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
