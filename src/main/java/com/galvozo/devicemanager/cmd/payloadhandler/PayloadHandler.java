package com.galvozo.devicemanager.cmd.payloadhandler;

import java.util.concurrent.Callable;

/**
 * Turns one device-info item, [type][value...], into a value. Subclasses need a public
 * constructor taking the payload: DeviceCommManager makes one per item.
 */
public abstract class PayloadHandler<T> implements Callable<T> {

    private final byte[] payload;

    public PayloadHandler(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
