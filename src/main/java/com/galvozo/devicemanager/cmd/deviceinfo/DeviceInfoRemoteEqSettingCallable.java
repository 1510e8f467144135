/*
 * Parses one EQ setting from a response payload: after skipping one leading byte it needs exactly
 * 206 bytes, read as a mode byte, 204 EQ bytes and a gain byte, and returns null for any other
 * size.
 */
package com.galvozo.devicemanager.cmd.deviceinfo;

import com.galvozo.devicemanager.cmd.payloadhandler.PayloadHandler;
import com.galvozo.devicemanager.models.RemoteEqSetting;

import java.nio.ByteBuffer;

@Deprecated
public class DeviceInfoRemoteEqSettingCallable extends PayloadHandler<RemoteEqSetting>{
    public DeviceInfoRemoteEqSettingCallable(byte[] data) {
        super(data);
    }

    @Override
    public RemoteEqSetting call() throws Exception {
        byte[] payload = getPayload();
        if (payload.length > 2) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(payload);
            byteBuffer.get();
            // 1 + 204 + 1 bytes per setting
            if (byteBuffer.remaining() == 206) {
                byte eqMode = byteBuffer.get();
                byte[] eqData = new byte[204];
                byteBuffer.get(eqData);
                byte globalGain = byteBuffer.get();
                return new RemoteEqSetting(eqMode, eqData, globalGain);
            }
        }
        // Reached for payloads of up to 206 bytes or over 207, e.g. 208 bytes leave 207 after the
        // skip.
        return null;
    }
}
