/*
 * Fragment base for pages hosted by an AppActivity. onCreateView inflates the layout and runs
 * initView each time a view is made, and initData runs once per view, on the resume that follows.
 * EventBus registration spans onCreate to onDestroy, and http failures are handed to the host
 * activity.
 */
package com.selviro.tesn.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hjq.base.action.HandlerAction;
import com.hjq.http.listener.OnHttpListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the pages: the same hooks as AppActivity; initData runs on the first resume.
 */
public abstract class AppFragment<A extends AppActivity> extends Fragment
        implements HandlerAction, View.OnClickListener, OnHttpListener<Object> {

    private View mRootView;
    /**
     * Whether initData has run for the current view; reset in onCreateView so a recreated view
     * loads its data again.
     */
    private boolean mLoading;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected boolean isUseEventBus() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isUseEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLoading = false;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume without a new view, such as returning from another screen, does not reload the
        // data.
        if (!mLoading) {
            mLoading = true;
            initData();
        }
    }

    public <V extends View> V findViewById(@IdRes int id) {
        // Before onCreateView has run, mRootView is null.
        return mRootView.findViewById(id);
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        // Failures go to the host's handling, a toast, when the host is an AppActivity; otherwise
        // they are ignored.
        if (getActivity() instanceof AppActivity) {
            ((AppActivity) getActivity()).onFail(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so isUseEventBus must return the same value
        // both times.
        if (isUseEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
