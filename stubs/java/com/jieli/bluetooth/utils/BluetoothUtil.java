package com.jieli.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

// Stand-in for the JieLi SDK's Bluetooth helper.
public class BluetoothUtil {

    public static BluetoothDevice getRemoteDevice(String address) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }
}
