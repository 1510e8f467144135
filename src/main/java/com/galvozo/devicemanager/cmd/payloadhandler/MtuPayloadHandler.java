package com.galvozo.devicemanager.cmd.payloadhandler;

/** Info type -1: [type][size lo][size hi], the largest piece the earbuds take in one write. */
public class MtuPayloadHandler extends PayloadHandler<Integer> {

    public MtuPayloadHandler(byte[] data) {
        super(data);
    }

    @Override
    public Integer call() {
        byte[] payload = getPayload();
        return payload.length >= 3 ? (payload[1] & 0xff) | (payload[2] & 0xff) << 8 : null;
    }
}
