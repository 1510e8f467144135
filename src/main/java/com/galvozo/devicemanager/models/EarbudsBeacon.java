package com.galvozo.devicemanager.models;

import com.galvozo.utils.BluetoothUtils;

import java.util.Arrays;

/** A beacon of earbuds: besides brand and product it tells their state and classic address. */
public abstract class EarbudsBeacon extends DeviceBeacon {

    protected int connectionState;
    protected String mBtAddress;

    public EarbudsBeacon(byte[] beaconData) {
        super(beaconData);
    }

    public String getBtAddress() {
        return mBtAddress;
    }

    /** The six address bytes at 7..12, each XORed with xor. */
    static String readAddress(byte[] beaconData, int xor) {
        byte[] address = Arrays.copyOfRange(beaconData, 7, 13);
        for (int i = 0; i < address.length; i++) {
            address[i] ^= xor;
        }
        return BluetoothUtils.getAddressStringFromByte(address);
    }
}
