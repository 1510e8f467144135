/*
 * Turns device-info replies into LiveData. The constructor registers a payload handler and a
 * callback for each info type; the handler parses the raw payload and the callback posts the
 * result to its LiveData. Values go out through postValue, so they can come from any thread and
 * observers receive them on the main thread.
 */
package com.selviro.tesn.other.sdk.abmate;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.payloadhandler.PayloadHandler;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;

/** The comm manager of LanXun earbuds: publishes the default device info as LiveData. */
public class DefaultDeviceCommManager extends DeviceCommManager {

    /**
     * Each one holds null until the first reply and again after a reset.
     */
    private final MutableLiveData<DevicePower> devicePower = new MutableLiveData<>();
    private final MutableLiveData<Boolean> deviceInEarStatus = new MutableLiveData<>();
    private final MutableLiveData<Byte> deviceWorkMode = new MutableLiveData<>();
    private final MutableLiveData<Byte> device1Drag2 = new MutableLiveData<>();

    public DefaultDeviceCommManager() {
        registerDeviceInfoCallback(DeviceInfoRequest.INFO_POWER, PowerPayloadHandler.class, publish(devicePower));
        // Byte 1 means in ear; any other byte means not in ear.
        registerDeviceInfoCallback(DeviceInfoRequest.INFO_IN_EAR_DETECT, BytePayloadHandler.class, value -> {
            if (value != null) {
                deviceInEarStatus.postValue(value == 1);
            }
        });
        registerDeviceInfoCallback(DeviceInfoRequest.INFO_WORK_MODE, BytePayloadHandler.class, publish(deviceWorkMode));
        registerDeviceInfoCallback(DeviceInfoRequest.INFO_1DRAG2, BytePayloadHandler.class, publish(device1Drag2));
    }

    /**
     * Skips null results, so a payload too short to parse leaves the last value in place.
     */
    private static <T> DeviceInfoCallback<T> publish(MutableLiveData<T> liveData) {
        return value -> {
            if (value != null) {
                liveData.postValue(value);
            }
        };
    }

    public LiveData<DevicePower> getDevicePower() {
        return devicePower;
    }

    public LiveData<Boolean> getDeviceInEarStatus() {
        return deviceInEarStatus;
    }

    public LiveData<Byte> getDeviceWorkMode() {
        return deviceWorkMode;
    }

    public LiveData<Byte> getDevice1Drag2() {
        return device1Drag2;
    }

    /** Back to unknown (null), as after a disconnect. */
    public void resetDeviceStatus() {
        // Posts directly rather than through publish, so the nulls reach observers.
        devicePower.postValue(null);
        deviceInEarStatus.postValue(null);
        deviceWorkMode.postValue(null);
        device1Drag2.postValue(null);
    }

    public static class DevicePower {
        private final SidePower left;
        private final SidePower right;
        private final SidePower box;

        /**
         * Levels arrive as signed bytes widened to int, so each lies in -128..127.
         */
        DevicePower(int left, int right, int box) {
            this.left = new SidePower(left);
            this.right = new SidePower(right);
            this.box = new SidePower(box);
        }

        public SidePower getLeftSidePower() {
            return left;
        }

        public SidePower getRightSidePower() {
            return right;
        }

        public SidePower getCasePower() {
            return box;
        }
    }

    public static class SidePower {
        private final int level;

        SidePower(int level) {
            this.level = level;
        }

        public int getPowerLevel() {
            return level;
        }
    }

    /** [type][left][right][case], levels in %. */
    public static class PowerPayloadHandler extends PayloadHandler<DevicePower> {
        public PowerPayloadHandler(byte[] payload) {
            super(payload);
        }

        @Override
        public DevicePower call() {
            byte[] payload = getPayload();
            // Example: {type, 80, 75, 100} gives left 80, right 75 and case 100; fewer than four
            // bytes gives null.
            return payload.length >= 4 ? new DevicePower(payload[1], payload[2], payload[3]) : null;
        }
    }

    /** [type][value]. */
    public static class BytePayloadHandler extends PayloadHandler<Byte> {
        public BytePayloadHandler(byte[] payload) {
            super(payload);
        }

        @Override
        public Byte call() {
            byte[] payload = getPayload();
            // Example: {type, 1} gives 1; a payload of a single byte gives null.
            return payload.length >= 2 ? payload[1] : null;
        }
    }
}
