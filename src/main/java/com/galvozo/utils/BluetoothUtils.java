/*
 * Formats a Bluetooth address for display; EarbudsBeacon uses it on the six address bytes it reads
 * from a beacon.
 */
package com.galvozo.utils;

public final class BluetoothUtils {

    private BluetoothUtils() {
    }

    /** Six address bytes, most significant first, as "AA:BB:CC:DD:EE:FF". */
    public static String getAddressStringFromByte(byte[] address) {
        StringBuilder sb = new StringBuilder();
        for (byte b : address) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            // Masking with 0xff stops negative bytes from printing sign-extended; byte -83 prints
            // as AD.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
