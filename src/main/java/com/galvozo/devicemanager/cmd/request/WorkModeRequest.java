/*
 * Asks the earbuds for a work mode; the payload is the single mode byte, passed on as given with
 * no range check.
 */
package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

public final class WorkModeRequest extends Request {
    private final byte workMode;

    public WorkModeRequest(byte workMode) {
        // 46 is this request's command code.
        super((byte) 46);
        this.workMode = workMode;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{workMode};
    }
}
