package com.jieli.bluetooth.bean.device.music;

// Stand-in for the JieLi SDK's music play-state bean.
public class MusicStatusInfo {
    private final boolean play;

    public MusicStatusInfo(boolean play) {
        this.play = play;
    }

    public boolean isPlay() {
        return play;
    }
}
