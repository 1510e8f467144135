/*
 * Describes the request for the app-version endpoint: the os type given to the constructor is the
 * request's one field, and Bean is the shape of the version code and log that come back.
 */
package com.selviro.tesn.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * The newest app version for a platform.
 */
public final class AppUpdateApi implements IRequestApi {

    /** 1 = Android */
    private String osType;

    /**
     * Stored as given; nothing here checks the value.
     */
    public AppUpdateApi(String osType) {
        this.osType = osType;
    }

    @Override
    public String getApi() {
        return "home/system/appVersion";
    }

    public final static class Bean {

        /** e.g. "1.2.0" */
        private String versionCode;
        /** release notes url */
        private String versionLog;

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionLog() {
            return versionLog;
        }
    }
}
