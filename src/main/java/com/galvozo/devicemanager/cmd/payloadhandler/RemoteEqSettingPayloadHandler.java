/*
 * Decodes one EQ setting, logging the remaining size, total length and a hex dump of every payload
 * longer than two bytes before checking its size; a remainder other than exactly 206 bytes after
 * the first byte gives null.
 */
package com.galvozo.devicemanager.cmd.payloadhandler;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.galvozo.devicemanager.models.RemoteEqSetting;

import java.nio.ByteBuffer;

public class RemoteEqSettingPayloadHandler extends PayloadHandler<RemoteEqSetting>{
    public RemoteEqSettingPayloadHandler(byte[] data) {
        super(data);
    }

    @Override
    public RemoteEqSetting call() throws Exception {
        byte[] payload = getPayload();
        if (payload.length > 2) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(payload);
            byteBuffer.get();
            // Logged before the size check, so payloads that are then rejected still appear in the
            // log.
            LogUtils.d("RemoteEqSetting call", byteBuffer.remaining(), payload.length, ConvertUtils.bytes2HexString(payload));
            // 1 + 204 + 1 bytes per setting
            if (byteBuffer.remaining() == 206) {
                byte eqMode = byteBuffer.get();
                byte[] eqData = new byte[204];
                byteBuffer.get(eqData);
                byte globalGain = byteBuffer.get();

                // Mode and gain stay signed bytes, and the 204 EQ bytes are passed in read order.
                return new RemoteEqSetting(eqMode, eqData, globalGain);
            }
        }
        return null;
    }
}
