/*
 * Builds the body of the EQ command: the two factories differ only in the kind byte they pass, and
 * getPayload writes the two header bytes ahead of a copy of the EQ data on each call.
 */
package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

/** Payload [kind: 0 preset, 1 custom][eqMode][eqData...]. */
public final class EqRequest extends Request {
    private static final byte KIND_PRESET = 0x00;
    private static final byte KIND_CUSTOM = 0x01;

    private final byte kind;
    private final byte eqMode;
    private final byte[] eqData;

    private EqRequest(byte kind, byte eqMode, byte[] eqData) {
        // 40 is this request's command code.
        super((byte) 40);
        this.kind = kind;
        this.eqMode = eqMode;
        // The array is kept as passed, not copied, so changes the caller makes before sending show
        // up in the payload.
        this.eqData = eqData;
    }

    public static EqRequest PresetEqRequest(byte eqMode, byte[] eqData) {
        return new EqRequest(KIND_PRESET, eqMode, eqData);
    }

    public static EqRequest CustomEqRequest(byte eqMode, byte[] eqData) {
        return new EqRequest(KIND_CUSTOM, eqMode, eqData);
    }

    @Override
    public byte[] getPayload() {
        // Two header bytes plus the data; for example, two bands from EqUtils.getAddEqData give 2
        // + 2 × 7 = 16 bytes, so the payload is 18 bytes.
        byte[] payload = new byte[2 + eqData.length];
        payload[0] = kind;
        payload[1] = eqMode;
        System.arraycopy(eqData, 0, payload, 2, eqData.length);
        return payload;
    }
}
