package com.galvozo.devicemanager.models;

/** 13 bytes like V1 (byte 0's low nibble is 2), but each address byte is XORed with 0xAD. */
public class DeviceBeaconV2 extends EarbudsBeacon {

    public DeviceBeaconV2(byte[] beaconData) {
        super(beaconData);
        connectionState = beaconData[4] & 0xff;
        mBtAddress = readAddress(beaconData, 0xad);
    }
}
