/*
 * Request to a fixed path with no parameters, paired with a response class that has no fields.
 */
package com.selviro.tesn.http.api;

import com.hjq.http.config.IRequestApi;

public final class LogOffApi implements IRequestApi {

    @Override
    public String getApi() {
        return "home/user/logoff";
    }

    public final static class Bean {
    }

}
