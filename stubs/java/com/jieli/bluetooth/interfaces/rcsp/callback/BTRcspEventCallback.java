package com.jieli.bluetooth.interfaces.rcsp.callback;

// Stand-in for the JieLi SDK's event listener: every event does nothing unless overridden.
// Connection status: 0 disconnected, 1 connected, 2 failed or dropped, 3 connecting.

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.device.music.MusicNameInfo;
import com.jieli.bluetooth.bean.device.music.MusicStatusInfo;
import com.jieli.bluetooth.bean.device.music.PlayModeInfo;
import com.jieli.bluetooth.bean.device.status.BatteryInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;

import java.util.List;

public abstract class BTRcspEventCallback {

    public void onAdapterStatus(boolean bEnabled, boolean isBleEnable) {
    }

    public void onConnection(BluetoothDevice device, int status) {
    }

    public void onEqChange(BluetoothDevice device, EqInfo eqInfo) {
    }

    public void onEqPresetChange(BluetoothDevice device, EqPresetInfo eqPresetInfo) {
    }

    public void onCurrentVoiceMode(BluetoothDevice device, VoiceMode voiceMode) {
    }

    public void onVoiceModeList(BluetoothDevice device, List<VoiceMode> voiceModeList) {
    }

    public void onDeviceSettingsInfo(BluetoothDevice device, int block, ADVInfoResponse info) {
    }

    public void onDeviceCommand(BluetoothDevice device, CommandBase cmd) {
    }

    public void onDiscovery(BluetoothDevice device, BleScanMessage msg) {
    }

    public void onMusicStatusChange(BluetoothDevice device, MusicStatusInfo status) {
    }

    public void onMusicNameChange(BluetoothDevice device, MusicNameInfo musicNameInfo) {
    }

    public void onDeviceData(BluetoothDevice device, byte[] data) {
    }

    public void onBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo) {
    }

    public void onPlayModeChange(BluetoothDevice device, PlayModeInfo mode) {
    }

    public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg broadcastMsg) {
    }

    public void onSwitchConnectedDevice(BluetoothDevice device) {
    }

    public void onBondStatus(BluetoothDevice device, int status) {
    }
}
