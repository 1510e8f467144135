/*
 * Request carrying one device value to a fixed path.
 */
package com.selviro.tesn.http.api;

import com.hjq.http.config.IRequestApi;

public final class SaveUseDeviceApi implements IRequestApi {
    /**
     * Package-private, unlike the fields of the other requests, so code in the same package can
     * read or replace it after construction.
     */
    String lastUseDevice;

    public SaveUseDeviceApi(String lastUseDevice) {
        this.lastUseDevice = lastUseDevice;

    }


    @Override
    public String getApi() {
        return "app/user/lastUseDevice";
    }
}
