/*
 * Checks that DeviceBeacon picks a beacon version from the data length, and for 13-byte data also
 * from the low nibble of byte 0. It then reads brand, product, state, address and serial as each
 * version defines them. Null input, other lengths and other 13-byte versions are rejected by both
 * isDeviceBeacon and getDeviceBeacon.
 */
package com.galvozo.devicemanager.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DeviceBeaconTest {
    private static final int[] ADDRESS = {0x12, 0x34, 0x56, 0x78, 0x9a, 0xbc};

    /**
     * Sets byte 0 and fixed fields at bytes 1, 3 and 4. It then writes the six ADDRESS bytes from
     * index 7, each XORed with xor, so a zero xor leaves the address as is.
     */
    private static byte[] beacon(int length, int byte0, int xor) {
        byte[] data = new byte[length];
        data[0] = (byte) byte0;
        data[1] = 1;
        data[3] = 4;
        data[4] = 2;
        // The 7 + i < length bound keeps short shapes in range: the 8-byte beacon gets only the
        // first address byte.
        for (int i = 0; i < 6 && 7 + i < length; i++) {
            data[7 + i] = (byte) (ADDRESS[i] ^ xor);
        }
        return data;
    }

    @Test
    public void parsesEachShape() {
        // V4 is 27 bytes whatever byte 0 holds: brand 0x0001, pid 4, state 2, obfuscated address, serial, colour.
        byte[] v4Data = beacon(27, 0, 0xad);
        System.arraycopy("AB12345678".getBytes(), 0, v4Data, 13, 10);
        v4Data[23] = (byte) 0xff;
        EarbudsBeacon v4 = (EarbudsBeacon) DeviceBeacon.getDeviceBeacon(v4Data);
        assertTrue(v4 instanceof DeviceBeaconV4);
        assertEquals(1, v4.getBrandId());
        assertEquals(0, v4.getAgentId());
        assertEquals(4, v4.getProductId());
        assertEquals(2, v4.connectionState);
        assertEquals("12:34:56:78:9A:BC", v4.getBtAddress());
        assertEquals("AB12345678", v4.getSn());
        assertEquals(-1, v4.getColor());
        // The stored beacon data keeps the XORed byte; only getBtAddress restores the readable
        // address.
        assertEquals((byte) (0x12 ^ 0xad), v4.getBeaconData()[7]);

        // 13 bytes: V1 (low nibble 1) carries the address as is, V2 (nibble 2) obfuscated; no serial.
        EarbudsBeacon v1 = (EarbudsBeacon) DeviceBeacon.getDeviceBeacon(beacon(13, 0x21, 0));
        assertTrue(v1 instanceof DeviceBeaconV1);
        // Brand 0x2101 takes byte 0 (0x21) as its high byte and byte 1 (1) as its low byte; the V4
        // case, with byte 0 at 0, gives brand 1 the same way.
        assertEquals(0x2101, v1.getBrandId());
        assertEquals(2, v1.connectionState);
        assertEquals("12:34:56:78:9A:BC", v1.getBtAddress());
        assertNull(v1.getSn());
        EarbudsBeacon v2 = (EarbudsBeacon) DeviceBeacon.getDeviceBeacon(beacon(13, 0x02, 0xad));
        assertTrue(v2 instanceof DeviceBeaconV2);
        assertEquals("12:34:56:78:9A:BC", v2.getBtAddress());

        // 8 bytes: V3, state but no address.
        EarbudsBeacon v3 = (EarbudsBeacon) DeviceBeacon.getDeviceBeacon(beacon(8, 0x35, 0));
        assertTrue(v3 instanceof DeviceBeaconV3);
        assertEquals(4, v3.getProductId());
        assertEquals(2, v3.connectionState);
        assertNull(v3.getBtAddress());

        // Rejected: no data, other lengths, 13 bytes of another version.
        for (byte[] data : new byte[][]{null, new byte[12], beacon(13, 0x03, 0), beacon(13, 0x20, 0), new byte[28]}) {
            assertFalse(DeviceBeacon.isDeviceBeacon(data));
            assertNull(DeviceBeacon.getDeviceBeacon(data));
        }
    }
}
