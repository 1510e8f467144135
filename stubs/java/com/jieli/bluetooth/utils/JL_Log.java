package com.jieli.bluetooth.utils;

// Stand-in for the JieLi SDK's logger.

import android.util.Log;

public class JL_Log {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
