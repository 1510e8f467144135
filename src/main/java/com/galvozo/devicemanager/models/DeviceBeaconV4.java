/*
 * Parses the 27-byte beacon form: on top of the base fields it takes a state byte at index 4 and a
 * 6-byte address at indices 7 to 12, which is XORed byte by byte and then formatted as a string.
 */
package com.galvozo.devicemanager.models;

import com.blankj.utilcode.util.ConvertUtils;
import com.galvozo.utils.BluetoothUtils;

public class DeviceBeaconV4 extends EarbudsBeacon {

    public static final int BEACON_DATA_LENGTH13 = 13;
    public static final int BEACON_DATA_LENGTH = 27;

    public DeviceBeaconV4(byte[] advMacData) {
        super(advMacData);

        // Index 4: current state
        connectionState = ConvertUtils.hexString2Int(ConvertUtils.bytes2HexString(new byte[]{advMacData[4]}));

        byte[] addrBytes = new byte[6];
        // Working on a copy keeps the XOR from changing the stored beacon bytes.
        System.arraycopy(advMacData, 7, addrBytes, 0, 6);

        deobfuscateBtAddress(addrBytes);

        mBtAddress = BluetoothUtils.getAddressStringFromByte(addrBytes);
    }

    // 每个地址字节与0xAD异或还原
    private void deobfuscateBtAddress(byte[] addr) {
        for (int i = 0; i < addr.length; i++) {
            byte b = addr[i];
            byte newB = (byte)(b ^ 0xad);
            addr[i] = newB;
        }
    }
}
