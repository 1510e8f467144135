package com.galvozo.devicemanager;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

/** Entry of the device library: makes sure the utilities it converts and logs through are set up. */
public class DeviceManagerApi {

    public DeviceManagerApi(Context context) {
        Utils.init((Application) context.getApplicationContext());
    }
}
