/*
 * Builds a command with code 51 carrying one payload byte, the control type; CONTROL_1DRAG2
 * supplies the value 1.
 */
package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

public final class Drag2ControlRequest extends Request{
    public static final byte CONTROL_1DRAG2 = 0x01;

    private final byte controlType;

    public Drag2ControlRequest(byte controlType) {
        super((byte) 51);
        // Any byte is accepted and sent unchanged.
        this.controlType = controlType;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{controlType};
    }
}
