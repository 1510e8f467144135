/*
 * Request with no parameters that only names a fixed path.
 */
package com.selviro.tesn.http.api;

import com.hjq.http.config.IRequestApi;

public final class LogoutApi implements IRequestApi {


    @Override
    public String getApi() {
        return "home/user/logout";
    }
}
