package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

/** Asks for the given info types; the payload is the list of types. */
public final class DeviceInfoRequest extends Request {
    public static final byte INFO_POWER = 1;
    public static final byte INFO_IN_EAR_DETECT = 2;
    public static final byte INFO_WORK_MODE = 3;
    public static final byte INFO_1DRAG2 = 4;

    private final byte[] infoTypes;

    public DeviceInfoRequest(byte... infoTypes) {
        // 32 is this request's command code.
        super((byte) 32);
        this.infoTypes = infoTypes.clone();
    }

    /** Power, in-ear detection, work mode and 1-drag-2. */
    public static DeviceInfoRequest defaultInfoRequest() {
        return new DeviceInfoRequest(INFO_POWER, INFO_IN_EAR_DETECT, INFO_WORK_MODE, INFO_1DRAG2);
    }

    @Override
    public byte[] getPayload() {
        return infoTypes.clone();
    }
}
