package com.jieli.bluetooth.utils;

import android.util.Log;

// Stand-in for the JieLi SDK's logger.
public class JL_Log {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
