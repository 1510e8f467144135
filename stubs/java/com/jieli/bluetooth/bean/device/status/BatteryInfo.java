package com.jieli.bluetooth.bean.device.status;

// Stand-in for the JieLi SDK's battery bean.
public class BatteryInfo {
    private final int battery;

    public BatteryInfo(int battery) {
        this.battery = battery;
    }

    public int getBattery() {
        return battery;
    }
}
