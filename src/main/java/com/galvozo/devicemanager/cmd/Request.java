package com.galvozo.devicemanager.cmd;

/** A command to the earbuds; DeviceCommManager frames it with its command code. */
public abstract class Request {

    private final byte command;

    public Request(byte command) {
        this.command = command;
    }

    public byte getCommand() {
        return command;
    }

    public abstract byte[] getPayload();
}
