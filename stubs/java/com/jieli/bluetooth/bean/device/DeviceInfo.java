package com.jieli.bluetooth.bean.device;

// Stand-in for the JieLi SDK's connected-device info: the voice modes the earbuds support.

import com.jieli.bluetooth.bean.base.VoiceMode;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
    private final List<VoiceMode> voiceModeList;

    public DeviceInfo(List<VoiceMode> voiceModeList) {
        this.voiceModeList = new ArrayList<>(voiceModeList);
    }

    public List<VoiceMode> getVoiceModeList() {
        return voiceModeList;
    }
}
