package com.jieli.bluetooth.bean.device.music;

// Stand-in for the JieLi SDK's music name bean.
public class MusicNameInfo {
    private final String name;

    public MusicNameInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
