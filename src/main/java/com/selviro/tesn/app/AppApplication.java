/*
 * Application entry point: it keeps a static reference to itself, sets up the utility library,
 * opens the database session and points the http library at the app's server.
 */
package com.selviro.tesn.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.hjq.http.config.EasyConfig;
import com.selviro.tesn.other.AppConfig;
import com.selviro.tesn.other.bean.DaoMaster;
import com.selviro.tesn.other.bean.DaoSession;
import com.selviro.tesn.other.db.DBHelper;

import okhttp3.OkHttpClient;

public final class AppApplication extends Application {

    private static AppApplication sInstance;

    public DaoSession mDaoSession;

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code reached during the rest of setup can call getInstance.
        sInstance = this;
        Utils.init(this);
        // Opens a writable database at startup; the resulting session is shared through
        // mDaoSession.
        mDaoSession = new DaoMaster(new DBHelper(this).getWritableDb()).newSession();
        // Later requests use the host from AppConfig and a default OkHttpClient.
        EasyConfig.with(new OkHttpClient())
                .setServer(AppConfig.getHostUrl())
                .into();
    }
}
