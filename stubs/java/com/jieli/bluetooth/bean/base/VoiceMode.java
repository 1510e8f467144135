package com.jieli.bluetooth.bean.base;

// Stand-in for the JieLi SDK's noise-control mode bean: 0 off, 1 noise cancelling, 2 transparent.
public class VoiceMode {
    private final int mode;

    public VoiceMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return "VoiceMode{mode=" + mode + "}";
    }
}
