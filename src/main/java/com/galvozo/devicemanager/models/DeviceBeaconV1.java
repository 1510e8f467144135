package com.galvozo.devicemanager.models;

/** 13 bytes: [brand 2][pid 2][state][2 reserved][classic address 6, as is]; byte 0's low nibble is 1. */
public class DeviceBeaconV1 extends EarbudsBeacon {

    public DeviceBeaconV1(byte[] beaconData) {
        super(beaconData);
        connectionState = beaconData[4] & 0xff;
        mBtAddress = readAddress(beaconData, 0);
    }
}
