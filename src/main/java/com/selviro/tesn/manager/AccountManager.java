/*
 * Reads the account's icon url and nickname from the default SPUtils store; logout removes both
 * keys and clears the login flag through MyUtils.
 */
package com.selviro.tesn.manager;

import com.blankj.utilcode.util.SPUtils;
import com.selviro.tesn.other.MyUtils;

/**
 * The signed-in account kept on the phone.
 */
public final class AccountManager {

    public static String getIconUrl() {
        return SPUtils.getInstance().getString("IconUrl");
    }

    public static String getNickName() {
        return SPUtils.getInstance().getString("NickName");
    }

    public static void logout() {
        SPUtils.getInstance().remove("IconUrl");
        SPUtils.getInstance().remove("NickName");
        MyUtils.saveIsLogin(false);
    }
}
