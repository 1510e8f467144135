package com.hjq.http.listener;

// Stand-in for EasyHttp's OnHttpListener.
public interface OnHttpListener<T> {

    void onSucceed(T result);

    void onFail(Exception e);
}
