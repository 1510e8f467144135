/*
 * Request carrying a user name, a code and a password to a fixed path. The values are fixed at
 * construction and have no accessors.
 */
package com.selviro.tesn.http.api;

import com.hjq.http.config.IRequestApi;

public final class RegisterApi implements IRequestApi {

    private String userName;
    private String vcode;
    private String password;
    public RegisterApi(String userName, String vcode, String password) {
        this.userName = userName;
        this.vcode = vcode;
        this.password = password;
    }


    @Override
    public String getApi() {
        return "home/account/register";
    }

}
