package com.jieli.bluetooth.bean.parameter;

// Stand-in for the JieLi SDK's custom-command parameter: the raw frame.
public class CustomParam {
    private final byte[] data;

    public CustomParam(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
