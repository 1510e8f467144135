package com.jieli.bluetooth.utils;

// Stand-in for the JieLi SDK's Bluetooth helper.

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BluetoothUtil {

    public static BluetoothDevice getRemoteDevice(String address) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }
}
