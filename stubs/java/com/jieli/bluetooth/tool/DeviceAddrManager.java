package com.jieli.bluetooth.tool;

// Stand-in for the JieLi SDK's store of how each device was connected (way 0 BLE, 1 SPP).

import android.bluetooth.BluetoothDevice;

import java.util.HashMap;
import java.util.Map;

public class DeviceAddrManager {
    private static final DeviceAddrManager INSTANCE = new DeviceAddrManager();
    private final Map<String, Integer> connectWays = new HashMap<>();

    public static DeviceAddrManager getInstance() {
        return INSTANCE;
    }

    public void saveDeviceConnectWay(BluetoothDevice device, int way) {
        connectWays.put(device.getAddress(), way);
    }
}
