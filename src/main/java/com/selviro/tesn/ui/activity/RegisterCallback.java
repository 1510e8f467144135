/*
 * Finishes RegisterActivity when the registration request succeeds. It returns RESULT_OK with the
 * entered email and the text of the first password field as the "email" and "password" extras, so
 * the caller gets both values.
 */
package com.selviro.tesn.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.selviro.tesn.http.model.HttpData;

class RegisterCallback extends HttpCallback<HttpData<String>> {
    final RegisterActivity activity;

    RegisterCallback(RegisterActivity registerActivity, OnHttpListener<HttpData<String>> callback) {
        super(callback);
        activity = registerActivity;

    }

    @Override
    public void onSucceed(HttpData<String> result) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("email", activity.email).putExtra("password", activity.mFirstPassword.getText().toString()));
        activity.finish();
    }
}
