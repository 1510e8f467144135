package com.jieli.bluetooth.bean.device;

import com.jieli.bluetooth.bean.base.VoiceMode;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the JieLi SDK's connected-device info: the voice modes the earbuds support.
public class DeviceInfo {
    private final List<VoiceMode> voiceModeList;

    public DeviceInfo(List<VoiceMode> voiceModeList) {
        this.voiceModeList = new ArrayList<>(voiceModeList);
    }

    public List<VoiceMode> getVoiceModeList() {
        return voiceModeList;
    }
}
