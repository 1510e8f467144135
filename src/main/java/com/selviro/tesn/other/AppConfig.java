package com.selviro.tesn.other;

import com.blankj.utilcode.util.AppUtils;

/**
 * App-wide settings.
 */
public final class AppConfig {

    /** The app server's base url; the setting "tesn.server" points it elsewhere (e.g. a local server). */
    public static String getHostUrl() {
        return System.getProperty("tesn.server", "https://app.company.example/index.php/");
    }

    public static String getVersionName() {
        return AppUtils.getAppVersionName();
    }
}
