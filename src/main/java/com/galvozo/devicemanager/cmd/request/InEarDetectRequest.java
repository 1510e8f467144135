package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

public final class InEarDetectRequest extends Request {

    private final boolean enabled;

    public InEarDetectRequest(boolean enabled) {
        // 45 is this request's command code; the payload is 1 for on, 0 for off.
        super((byte) 45);
        this.enabled = enabled;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{(byte) (enabled ? 1 : 0)};
    }
}
