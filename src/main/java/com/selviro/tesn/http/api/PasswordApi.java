/*
 * Request that carries a user name, a code, a password and its repeat to the same path as
 * GetForgetPwdCodeApi.
 */
package com.selviro.tesn.http.api;

import com.hjq.http.config.IRequestApi;

public final class PasswordApi implements IRequestApi {

    private String areaCode;
    private String userName;
    private String vcode;
    private String password;
    private String surePassword;

    /**
     * Stores the values as given, with no check here that the two passwords match.
     */
    public PasswordApi(String userName, String vcode, String password, String surePassword) {
        this.userName = userName;
        this.vcode = vcode;
        this.password = password;
        this.surePassword = surePassword;
    }

    @Override
    public String getApi() {
        return "home/account/forgetPwd";
    }

}
