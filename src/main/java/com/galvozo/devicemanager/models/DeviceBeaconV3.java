package com.galvozo.devicemanager.models;

/** 8 bytes: [brand 2][pid 2][state][3 reserved]; too short for the classic address, which stays null. */
public class DeviceBeaconV3 extends EarbudsBeacon {

    public DeviceBeaconV3(byte[] beaconData) {
        super(beaconData);
        connectionState = beaconData[4] & 0xff;
    }
}
