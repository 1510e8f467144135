/*
 * Request object holding a user name, a code type and a language for one fixed path. The three
 * values are set only in the constructor and have no accessors.
 */
package com.selviro.tesn.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetRegisterCodeApi implements IRequestApi {

    private String userName;
    private String vcodeType;
    private String lang;

    public GetRegisterCodeApi(String userName, String vcodeType, String lang) {
        this.userName = userName;
        this.vcodeType = vcodeType;
        this.lang = lang;
    }

    @Override
    public String getApi() {
        return "home/account/sendVerify";
    }


}
