/*
 * Finds a BluetoothDevice for an address through the default adapter, then checks its bond state
 * or, by reflection, whether it is connected. Each check gives false when there is no adapter or
 * the address is malformed.
 */
package com.selviro.tesn.other;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Classic Bluetooth state of a device by its address.
 */
public final class BluetoothUtil {

    public static BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress rejects malformed strings, so getRemoteDevice is only reached with
        // a well-formed address.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    public static boolean isBondedDevice(String address) {
        BluetoothDevice device = getRemoteDevice(address);
        return device != null && device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public static boolean isBTConnected(String address) {
        return isBTConnected(getRemoteDevice(address));
    }

    /** 经典蓝牙是否已连接（系统隐藏接口 isConnected） */
    public static boolean isBTConnected(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        try {
            return (boolean) BluetoothDevice.class.getMethod("isConnected").invoke(device);
        } catch (Exception e) {
            return false;
        }
    }
}
