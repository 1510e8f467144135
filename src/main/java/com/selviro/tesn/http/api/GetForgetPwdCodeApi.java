/*
 * Request object that carries one email value to the same path that PasswordApi uses.
 */
package com.selviro.tesn.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetForgetPwdCodeApi implements IRequestApi {
    private String email;

    public GetForgetPwdCodeApi(String email) {
        this.email = email;
    }

    @Override
    public String getApi() {
        return "home/account/forgetPwd";
    }
}
