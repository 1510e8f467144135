/*
 * Classifies raw advertisement bytes by length and version nibble, picks the matching beacon
 * subclass, and parses the fields shared by all of them. The factory getDeviceBeacon first calls
 * isDeviceBeacon, then getDeviceBeaconVersion, and maps 8 bytes to V3, 27 bytes to V4, 13 bytes
 * with version 1 to V1 and 13 bytes with version 2 to V2. The constructor reads brand and product
 * ids, plus a serial and color when there are at least 24 bytes, and leaves a little-endian
 * byteBuffer for subclasses.
 */
package com.galvozo.devicemanager.models;

import com.blankj.utilcode.util.ConvertUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class DeviceBeacon {

    private final byte[] data;
    protected ByteBuffer byteBuffer;
    private final int beaconVersion;
    private final int productId;
    protected int brandId;
    protected String sn;
    private int mColor;

    /**
     * Accepts 13 bytes with version 1 or 2, 8 bytes, or 27 bytes; lengths 8 and 27 always pass
     * because their version is fixed at 1, and any other length is rejected.
     */
    public static boolean isDeviceBeacon(byte[] advMacData){
        if(advMacData == null)
            return false;

        if(advMacData.length == DeviceBeaconV4.BEACON_DATA_LENGTH13 && getDeviceBeaconVersion(advMacData) == 1)
            return true;

        if(advMacData.length == DeviceBeaconV4.BEACON_DATA_LENGTH13 && getDeviceBeaconVersion(advMacData) == 2)
            return true;

        if(advMacData.length == 8 && getDeviceBeaconVersion(advMacData) == 1)
            return true;

        if(advMacData.length == DeviceBeaconV4.BEACON_DATA_LENGTH && getDeviceBeaconVersion(advMacData) == 1)
            return true;

        return false;
    }

    public static int getDeviceBeaconVersion(byte[] advMacData){
        if (advMacData.length == 8 || advMacData.length == DeviceBeaconV4.BEACON_DATA_LENGTH){
            return 1;
        }
        // For other lengths the version is the low nibble of byte 0, e.g. 0x32 gives 2; an empty
        // array throws ArrayIndexOutOfBoundsException here.
        return (advMacData[0] & 0xf);
    }

    public static DeviceBeacon getDeviceBeacon(byte[] advMacData){
        if(isDeviceBeacon(advMacData)){
            int beaconVersion = getDeviceBeaconVersion(advMacData);

            if(beaconVersion == 1 && advMacData.length == 8){
                return new DeviceBeaconV3(advMacData);
            }

            if(beaconVersion == 1 && advMacData.length == DeviceBeaconV4.BEACON_DATA_LENGTH){
                return new DeviceBeaconV4(advMacData);
            }

            // Reached only for 13-byte data, since 8 and 27 bytes return above.
            if(beaconVersion == 1){
                return new DeviceBeaconV1(advMacData);
            }

            if(beaconVersion == 2){
                return new DeviceBeaconV2(advMacData);
            }
        }
        return null;
    }

    public DeviceBeacon(byte[] beaconData) {
        data = beaconData;
        // The caller's array is kept without copying, so later changes to it show through
        // getBeaconData and the buffer.
        byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);

        // Set to 1 for every subclass, V2 data included.
        beaconVersion = 1;

        byte[] brandBytes = new byte[]{data[0], data[1]};
        // The two bytes are read big-endian through a hex round trip, e.g. 0x12 0x34 becomes
        // "1234" and then 4660, unlike the little-endian buffer.
        brandId = ConvertUtils.hexString2Int(ConvertUtils.bytes2HexString(brandBytes));

        byte[] pidBytes = new byte[]{data[2], data[3]};
        productId = ConvertUtils.hexString2Int(ConvertUtils.bytes2HexString(pidBytes));

        // For shorter inputs sn stays null and mColor stays 0 unless a subclass or setter assigns
        // them.
        if (data.length >= 24) {
            byte[] snAsciiBytes = new byte[10];
            System.arraycopy(beaconData, 13, snAsciiBytes, 0, 10);
            sn = hexToAscii(ConvertUtils.bytes2HexString(snAsciiBytes));

            // The byte is sign-extended, so values from 0x80 up give negative colors.
            mColor = data[23];
        }
    }

    public byte[] getBeaconData() {
        return data;
    }

    public int getBeaconVersion() {
        return beaconVersion;
    }

    public int getProductId() {
        return productId;
    }

    public int getBrandId(){
        return brandId;
    }

    public int getAgentId(){
        return getBrandId() >> 16;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    private static String hexToAscii(String hexStr) {   // SN转换，将十六进制字符串转换成ASCII字符串
        StringBuilder output = new StringBuilder("");
        // Each pair of hex digits becomes one char, e.g. "4142" gives "AB"; an odd-length string
        // makes substring throw.
        for (int i = 0; i < hexStr.length(); i += 2) {
            String str = hexStr.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }
        return output.toString();
    }
}
