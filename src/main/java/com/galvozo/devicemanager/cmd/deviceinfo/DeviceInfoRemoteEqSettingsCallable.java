/*
 * Parses a run of EQ settings from one payload: after skipping the first byte it reads
 * back-to-back 206-byte records of mode, 204 EQ bytes and gain into a list.
 */
package com.galvozo.devicemanager.cmd.deviceinfo;

import com.galvozo.devicemanager.cmd.payloadhandler.PayloadHandler;
import com.galvozo.devicemanager.models.RemoteEqSetting;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DeviceInfoRemoteEqSettingsCallable extends PayloadHandler<List<RemoteEqSetting>>{
    public DeviceInfoRemoteEqSettingsCallable(byte[] data) {
        super(data);
    }

    @Override
    public List<RemoteEqSetting> call() throws Exception {
        byte[] payload = getPayload();
        if (payload.length > 1) {
            ArrayList<RemoteEqSetting> remoteEqSettings = new ArrayList<>();
            ByteBuffer byteBuffer = ByteBuffer.wrap(payload);
            // The skipped byte belongs to no record, so a 2-byte payload gives an empty list
            // rather than null.
            byteBuffer.get();
            // 1 + 204 + 1 bytes per setting
            while (byteBuffer.remaining() >= 206) {
                byte eqMode = byteBuffer.get();
                byte[] eqData = new byte[204];
                byteBuffer.get(eqData);
                byte globalGain = byteBuffer.get();
                remoteEqSettings.add(new RemoteEqSetting(eqMode, eqData, globalGain));
            }
            // Bytes after the last full record are ignored, e.g. 1 + 412 + 5 bytes yields two
            // settings and drops five.
            return remoteEqSettings;
        }
        // Only payloads of zero or one byte end here.
        return null;
    }
}
