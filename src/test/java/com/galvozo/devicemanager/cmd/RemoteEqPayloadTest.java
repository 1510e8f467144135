/*
 * Checks how remote EQ setting payloads are parsed: one type byte followed by 206-byte settings.
 * The single-setting handler and the callable both accept only a length of exactly 207 and return
 * null otherwise. The list callable keeps each whole setting, ignores a short tail, and returns
 * null when only the type byte is present.
 */
package com.galvozo.devicemanager.cmd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvozo.devicemanager.cmd.deviceinfo.DeviceInfoRemoteEqSettingCallable;
import com.galvozo.devicemanager.cmd.deviceinfo.DeviceInfoRemoteEqSettingsCallable;
import com.galvozo.devicemanager.cmd.payloadhandler.RemoteEqSettingPayloadHandler;
import com.galvozo.devicemanager.models.RemoteEqSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteEqPayloadTest {

    /** [type] then settings of [mode][204 data bytes][gain], mode i + 1, data bytes 10 * (i + 1), gain -i. */
    private static byte[] payload(int settings, int extra) {
        // Length is 1 + 206 per setting + extra, so payload(2, 8) is 421 bytes, with an 8-byte
        // tail that holds no whole setting.
        byte[] payload = new byte[1 + settings * 206 + extra];
        payload[0] = 5;
        for (int i = 0; i < settings; i++) {
            payload[1 + i * 206] = (byte) (i + 1);
            // Arrays.fill's end index is exclusive, so setting i's 204 data bytes run from 2 +
            // 206i up to 206 + 206i. Its gain sits at 206 + 206i, the last byte of that setting.
            Arrays.fill(payload, 2 + i * 206, 206 + i * 206, (byte) (10 * (i + 1)));
            payload[206 + i * 206] = (byte) -i;
        }
        return payload;
    }

    private static void assertSetting(RemoteEqSetting setting, int index) {
        assertEquals(index + 1, setting.eqMode);
        byte[] data = new byte[204];
        Arrays.fill(data, (byte) (10 * (index + 1)));
        assertArrayEquals(data, setting.eqData);
        assertEquals(-index, setting.globalGain);
    }

    @Test
    public void remoteEqSettingsNeedTheirExactLength() throws Exception {
        // One setting only from exactly 1 + 206 bytes, by the handler and the deprecated callable alike.
        assertSetting(new RemoteEqSettingPayloadHandler(payload(1, 0)).call(), 0);
        assertSetting(new DeviceInfoRemoteEqSettingCallable(payload(1, 0)).call(), 0);
        // The rejected lengths are 206 (one short), 208 (one extra), 2, and 413 (two whole
        // settings).
        for (byte[] wrong : new byte[][]{Arrays.copyOf(payload(1, 0), 206), payload(1, 1), new byte[2], payload(2, 0)}) {
            assertNull(new RemoteEqSettingPayloadHandler(wrong).call());
            assertNull(new DeviceInfoRemoteEqSettingCallable(wrong).call());
        }

        // The list takes every whole setting and drops a short tail; the type byte alone gives null.
        List<RemoteEqSetting> two = new DeviceInfoRemoteEqSettingsCallable(payload(2, 8)).call();
        assertEquals(2, two.size());
        assertSetting(two.get(0), 0);
        assertSetting(two.get(1), 1);
        // 205 bytes after the type byte is one byte short of a setting, which gives an empty list
        // rather than null.
        assertTrue(new DeviceInfoRemoteEqSettingsCallable(payload(0, 205)).call().isEmpty());
        // A length of 1, the type byte alone, gives null.
        assertNull(new DeviceInfoRemoteEqSettingsCallable(payload(0, 0)).call());
    }
}
