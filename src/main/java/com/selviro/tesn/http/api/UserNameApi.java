/*
 * Request carrying an icon URL, a nickname and a location to a fixed path, plus a response class
 * with no fields.
 */
package com.selviro.tesn.http.api;

import com.hjq.http.config.IRequestApi;

public final class UserNameApi implements IRequestApi {
    private String iconUrl;
    private String nickName;
    private String location;

    public UserNameApi(String iconUrl, String nickName, String location) {
        this.iconUrl = iconUrl;
        this.nickName = nickName;
        this.location = location;
    }

    @Override
    public String getApi() {
        return "home/user/editUserinfo";
    }

    public final static class Bean {


    }
}
