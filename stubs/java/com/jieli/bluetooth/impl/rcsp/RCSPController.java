package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JieLi SDK's RCSP controller: links to the SimulatedEarbuds in range and
 * delivers every event and callback on the main looper. Requests to a device that is not the
 * connected one fail.
 */
public class RCSPController {
    private static final RCSPController INSTANCE = new RCSPController();

    private final List<BTRcspEventCallback> callbacks = new ArrayList<>();
    private BluetoothDevice usingDevice;
    private SimulatedEarbuds earbuds;

    public static RCSPController getInstance() {
        return INSTANCE;
    }

    public void addBTRcspEventCallback(BTRcspEventCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void connectDevice(BluetoothDevice device) {
        SimulatedEarbuds found = SimulatedEarbuds.IN_RANGE.get(device.getAddress());
        if (found != null) {
            usingDevice = device;
            earbuds = found;
            // the SDK pairs the classic link as it connects
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                device.createBond();
            }
        }
        emit(cb -> cb.onConnection(device, found != null ? 1 : 2));
    }

    public void disconnectDevice(BluetoothDevice device) {
        if (at(device) != null) unlink(0);
    }

    public boolean isDeviceConnected() {
        return usingDevice != null;
    }

    public BluetoothDevice getUsingDevice() {
        return usingDevice;
    }

    public DeviceInfo getDeviceInfo() {
        return earbuds == null ? null : new DeviceInfo(earbuds.voiceModes);
    }

    public void requestDeviceInfo(BluetoothDevice device, int mask, OnRcspActionCallback<DeviceInfo> cb) {
        answer(device, cb, at(device) == null ? null : getDeviceInfo());
    }

    public void getDeviceSettingsInfo(BluetoothDevice device, int mask, OnRcspActionCallback<ADVInfoResponse> cb) {
        SimulatedEarbuds e = at(device);
        ADVInfoResponse info = e == null ? null : new ADVInfoResponse(e.left, e.right, e.chargingBin, e.workModel);
        if (info != null) emit(c -> c.onDeviceSettingsInfo(device, mask, info));
        answer(device, cb, info);
    }

    /** Setting 0x05 is the work model (0x01 normal, 0x02 game); the answer is 0 when applied. */
    public void modifyDeviceSettingsInfo(BluetoothDevice device, int type, byte[] params, OnRcspActionCallback<Integer> cb) {
        SimulatedEarbuds e = at(device);
        Integer result = null;
        if (e != null) {
            boolean workModel = type == 0x05 && params.length == 1 && (params[0] == 0x01 || params[0] == 0x02);
            if (workModel) e.workModel = params[0];
            result = workModel ? 0 : 1;
        }
        answer(device, cb, result);
    }

    public void getCurrentVoiceMode(BluetoothDevice device, OnRcspActionCallback<VoiceMode> cb) {
        SimulatedEarbuds e = at(device);
        VoiceMode mode = e == null ? null : e.voiceMode;
        if (mode != null) emit(c -> c.onCurrentVoiceMode(device, mode));
        answer(device, cb, mode);
    }

    public void getAllVoiceModes(BluetoothDevice device, OnRcspActionCallback<List<VoiceMode>> cb) {
        SimulatedEarbuds e = at(device);
        List<VoiceMode> modes = e == null ? null : new ArrayList<>(e.voiceModes);
        if (modes != null) emit(c -> c.onVoiceModeList(device, modes));
        answer(device, cb, modes);
    }

    /** Fails for a mode the earbuds do not list. */
    public void setCurrentVoiceMode(BluetoothDevice device, VoiceMode mode, OnRcspActionCallback<Boolean> cb) {
        SimulatedEarbuds e = at(device);
        VoiceMode set = null;
        if (e != null) {
            for (VoiceMode m : e.voiceModes) {
                if (m.getMode() == mode.getMode()) set = m;
            }
        }
        if (set != null) {
            e.voiceMode = set;
            VoiceMode current = set;
            emit(c -> c.onCurrentVoiceMode(device, current));
        }
        answer(device, cb, set == null ? null : true);
    }

    public void controlAdvBroadcast(BluetoothDevice device, boolean enable, OnRcspActionCallback<Boolean> cb) {
        SimulatedEarbuds e = at(device);
        if (e != null) e.advBroadcast = enable;
        answer(device, cb, e == null ? null : true);
    }

    /**
     * Status 0 once the connected earbuds took the frame, non-zero otherwise; a reply frame of
     * the earbuds follows as onDeviceCommand.
     */
    public void sendRcspCommand(BluetoothDevice device, CommandBase cmd, RcspCommandCallback cb) {
        SimulatedEarbuds e = at(device);
        cmd.setStatus(e == null ? 1 : 0);
        byte[] reply = e == null ? null : e.receive(((CustomCmd) cmd).getParam().getData());
        if (cb != null) post(() -> cb.onCommandResponse(device, cmd));
        if (reply != null) push(new CustomCmd(new CustomParam(reply)));
    }

    public void sendRcspResponse(BluetoothDevice device, CommandBase cmd) {
        SimulatedEarbuds e = at(device);
        if (e != null) e.responses.add(cmd);
    }

    /** Tells the callbacks of a command the connected earbuds sent, if it is from these earbuds. */
    void push(SimulatedEarbuds from, CommandBase cmd) {
        if (from == earbuds) push(cmd);
    }

    /** The link to these earbuds breaks (status 2, as a link loss reports). */
    void drop(SimulatedEarbuds from) {
        if (from == earbuds) unlink(2);
    }

    void reset() {
        callbacks.clear();
        usingDevice = null;
        earbuds = null;
    }

    private void push(CommandBase cmd) {
        BluetoothDevice device = usingDevice;
        emit(c -> c.onDeviceCommand(device, cmd));
    }

    private void unlink(int status) {
        BluetoothDevice device = usingDevice;
        usingDevice = null;
        earbuds = null;
        emit(c -> c.onConnection(device, status));
    }

    private SimulatedEarbuds at(BluetoothDevice device) {
        return device != null && device.equals(usingDevice) ? earbuds : null;
    }

    private <T> void answer(BluetoothDevice device, OnRcspActionCallback<T> cb, T value) {
        if (cb == null) return;
        post(() -> {
            if (value != null) cb.onSuccess(device, value);
            else cb.onError(device, new BaseError(1, "Device not connected or request refused"));
        });
    }

    private void emit(Event event) {
        List<BTRcspEventCallback> targets = new ArrayList<>(callbacks);
        post(() -> {
            for (BTRcspEventCallback cb : targets) event.on(cb);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private interface Event {
        void on(BTRcspEventCallback cb);
    }
}
