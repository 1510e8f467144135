package com.selviro.tesn.other.event;

/**
 * An app event: 1001 batteries, 1002/1008 noise mode, 1003 EQ, 1004 disconnected, 1005 connected,
 * 1006 box status, 1007 raw device data.
 */
public final class MessageEvent {

    public final int type;
    public final Object data;

    public MessageEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
