package com.jieli.bluetooth.bean.device.music;

// Stand-in for the JieLi SDK's play-mode bean.
public class PlayModeInfo {
    private final int playMode;

    public PlayModeInfo(int playMode) {
        this.playMode = playMode;
    }

    public int getPlayMode() {
        return playMode;
    }
}
