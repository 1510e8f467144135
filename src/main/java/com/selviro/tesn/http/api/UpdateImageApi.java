/*
 * Request that holds one File and names a fixed path. The file is stored as given and is not
 * opened or read here.
 */
package com.selviro.tesn.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

public final class UpdateImageApi implements IRequestApi {

    private File image;

    public UpdateImageApi(File image) {
        this.image = image;
    }

    @Override
    public String getApi() {
        return "home/system/picUpload";
    }
}
