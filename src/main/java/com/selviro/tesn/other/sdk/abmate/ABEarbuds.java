/*
 * Drives one earbud's BLE link through a fixed sequence. connect opens GATT, and a successful
 * connection starts service discovery. Discovery looks up the three characteristics and enables
 * notifications on NOTIFY. The callback for that descriptor write enables AUTH, and only then is
 * the link reported as connected. Outgoing frames and the auth challenge share one queue, drained
 * one write at a time as each write callback arrives. Link fields are changed only while holding
 * the object's monitor, and a GattCallback ignores events once detach or a later connect has
 * replaced it.
 */
package com.selviro.tesn.other.sdk.abmate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.blankj.utilcode.util.Utils;
import com.galvozo.devicemanager.models.ABDevice;
import com.galvozo.devicemanager.models.EarbudsBeacon;

import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * LanXun earbuds over BLE GATT. Their service {@link #SERVICE} has {@link #WRITE} (frames to the
 * earbuds), {@link #NOTIFY} (frames from them) and {@link #AUTH}: the app writes a random 16-byte
 * challenge there and the earbuds notify it back in reverse byte order.
 * The link is ready once both notifications are on. GATT takes one write at a time, so writes
 * are queued.
 */
public class ABEarbuds extends ABDevice {
    public static final UUID SERVICE = UUID.fromString("0000ab00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ab01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ab02-0000-1000-8000-00805f9b34fb");
    public static final UUID AUTH = UUID.fromString("0000ab03-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * How long the earbuds have to answer a challenge before the attempt counts as failed.
     */
    private static final long AUTH_TIMEOUT_MS = 5000;

    private final BluetoothDevice device;
    private final String name;
    private final String classicAddress;
    private final boolean autoConnect;
    /**
     * Bound to the main looper, so the auth timeout runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Passes a null answer, which never equals the expected bytes, so a timeout reports failure.
     */
    private final Runnable authTimeout = () -> onAuthAnswer(null);
    /**
     * Pending writes in arrival order, each paired with its target characteristic; detach clears
     * it.
     */
    private final ArrayDeque<Pair<BluetoothGattCharacteristic, byte[]>> writes = new ArrayDeque<>();
    /**
     * Marks the GattCallback of the latest connect; events from any other instance are dropped.
     */
    private GattCallback callback;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic authCharacteristic;
    /**
     * True while one write is waiting for onCharacteristicWrite; it stops writeNext from starting
     * another.
     */
    private boolean writing;
    /**
     * Holds the reversed challenge while an auth is pending, otherwise null. onAuthAnswer takes it
     * and clears it, so only the first of the answer or the timeout is reported.
     */
    private byte[] expectedAuth;

    /** Earbuds just seen advertising: connects at once. */
    public ABEarbuds(ScanResult result, EarbudsBeacon beacon) {
        // The name comes from the advert, or is null when there is no scan record, and the classic
        // address comes from the beacon. autoConnect false makes connectGatt try a direct
        // connection.
        this(result.getDevice(), result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName(),
                beacon.getBtAddress(), false);
    }

    /** Known earbuds: unless their classic link is up, the BLE link waits until they are in range. */
    public ABEarbuds(BluetoothDevice device, boolean classicConnected, String mac) {
        this(device, device.getName(), mac, !classicConnected);
    }

    private ABEarbuds(BluetoothDevice device, String name, String classicAddress, boolean autoConnect) {
        this.device = device;
        this.name = name;
        this.classicAddress = classicAddress;
        this.autoConnect = autoConnect;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getBleAddress() {
        return device.getAddress();
    }

    @Override
    public void createBond() {
        // Bonds the classic address given at construction, not the BLE device.
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(classicAddress).createBond();
    }

    @Override
    public void connect() {
        // The callback is set before connectGatt so that early events pass current(). If release
        // or another connect replaces it in the meantime, the new link is closed below instead of
        // kept.
        GattCallback gattCallback = new GattCallback();
        synchronized (this) {
            callback = gattCallback;
        }
        // From API 23 the LE transport is requested explicitly; older versions use the overload
        // without it.
        BluetoothGatt newGatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? device.connectGatt(Utils.getApp(), autoConnect, gattCallback, BluetoothDevice.TRANSPORT_LE)
                : device.connectGatt(Utils.getApp(), autoConnect, gattCallback);
        synchronized (this) {
            if (callback == gattCallback) {
                gatt = newGatt;
                return;
            }
        }
        newGatt.close();
    }

    @Override
    public void release() {
        // detach clears callback first, so the disconnect event this causes is ignored and
        // onDisconnected is not reported for a release.
        BluetoothGatt released = detach();
        if (released != null) {
            released.disconnect();
            released.close();
        }
    }

    @Override
    public void startAuth() {
        byte[] challenge = new byte[16];
        new SecureRandom().nextBytes(challenge);
        synchronized (this) {
            // Stored before the timeout and the write, so an early answer finds it. Example: a
            // challenge of bytes 0x01 to 0x10 expects 0x10 down to 0x01.
            expectedAuth = authAnswer(challenge);
        }
        handler.postDelayed(authTimeout, AUTH_TIMEOUT_MS);
        // If there is no link or no AUTH characteristic, this write is silently dropped and the
        // timeout reports failure after five seconds.
        write(authCharacteristic, challenge);
    }

    @Override
    public void sendData(byte[] data) {
        write(writeCharacteristic, data);
    }

    private void write(BluetoothGattCharacteristic characteristic, byte[] data) {
        synchronized (this) {
            // Without a link or a characteristic nothing is queued, so frames sent before
            // discovery or after a disconnect are discarded.
            if (gatt == null || characteristic == null) {
                return;
            }
            writes.add(Pair.create(characteristic, data));
        }
        writeNext();
    }

    private void writeNext() {
        Pair<BluetoothGattCharacteristic, byte[]> next;
        BluetoothGatt target;
        synchronized (this) {
            // Only one write is outstanding at a time; onCharacteristicWrite clears writing and
            // calls back here.
            if (writing || gatt == null || writes.isEmpty()) {
                return;
            }
            next = writes.poll();
            target = gatt;
            writing = true;
        }
        // The delegate sees data frames but not auth challenges, just before each is handed to
        // GATT.
        DataDelegate delegate = dataDelegate;
        if (delegate != null && next.first == writeCharacteristic) {
            delegate.onWriteData(next.second);
        }
        next.first.setValue(next.second);
        // A rejected write gets no callback, so writing is reset here and the frame is dropped in
        // favour of the next one.
        if (!target.writeCharacteristic(next.first)) {
            synchronized (this) {
                writing = false;
            }
            writeNext();
        }
    }

    /** Forgets the link and everything queued on it; returns the link to close. */
    private BluetoothGatt detach() {
        handler.removeCallbacks(authTimeout);
        synchronized (this) {
            BluetoothGatt detached = gatt;
            gatt = null;
            callback = null;
            writeCharacteristic = notifyCharacteristic = authCharacteristic = null;
            writes.clear();
            writing = false;
            expectedAuth = null;
            return detached;
        }
    }

    private void onAuthAnswer(byte[] answer) {
        byte[] expected;
        synchronized (this) {
            expected = expectedAuth;
            expectedAuth = null;
        }
        // Null means an answer or timeout has already been handled, or detach ran, so nothing is
        // reported twice.
        if (expected == null) {
            return;
        }
        handler.removeCallbacks(authTimeout);
        ConnectionStateCallback stateCallback = connectionStateCallback;
        if (stateCallback != null) {
            stateCallback.onReceiveAuthResult(this, Arrays.equals(expected, answer));
        }
    }

    /**
     * Reverses the byte order: [a, b, c] becomes [c, b, a].
     */
    private static byte[] authAnswer(byte[] challenge) {
        byte[] answer = new byte[challenge.length];
        for (int i = 0; i < challenge.length; i++) {
            answer[i] = challenge[challenge.length - 1 - i];
        }
        return answer;
    }

    /**
     * Turns notifications on locally, then writes the CCCD so the earbuds start sending;
     * completion arrives in onDescriptorWrite.
     */
    private static void enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    /** Callbacks of one connect(); ignored once the link is released or replaced. */
    private final class GattCallback extends BluetoothGattCallback {

        private boolean current() {
            synchronized (ABEarbuds.this) {
                return callback == this;
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (!current()) {
                return;
            }
            // Keeps the link only after a successful connect; if discovery cannot be started, it
            // disconnects.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                synchronized (ABEarbuds.this) {
                    gatt = g;
                }
                if (!g.discoverServices()) {
                    g.disconnect();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Clears the state before close, so queued writes and a pending auth end with this
                // link.
                detach();
                g.close();
                ConnectionStateCallback stateCallback = connectionStateCallback;
                if (stateCallback != null) {
                    stateCallback.onDisconnected();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (!current()) {
                return;
            }
            BluetoothGattService service = g.getService(SERVICE);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                g.disconnect();
                return;
            }
            synchronized (ABEarbuds.this) {
                writeCharacteristic = service.getCharacteristic(WRITE);
                notifyCharacteristic = service.getCharacteristic(NOTIFY);
                authCharacteristic = service.getCharacteristic(AUTH);
            }
            // Only NOTIFY is enabled here. AUTH follows from onDescriptorWrite because the Android
            // GATT client runs one operation at a time.
            enableNotification(g, notifyCharacteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (!current()) {
                return;
            }
            // Any descriptor write other than NOTIFY's, in this sequence the one for AUTH, ends
            // setup and reports the link as connected.
            if (NOTIFY.equals(descriptor.getCharacteristic().getUuid())) {
                enableNotification(g, authCharacteristic);
            } else {
                ConnectionStateCallback stateCallback = connectionStateCallback;
                if (stateCallback != null) {
                    stateCallback.onConnected(device);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (!current()) {
                return;
            }
            synchronized (ABEarbuds.this) {
                // Frees the queue for the next write, whatever the status.
                writing = false;
            }
            writeNext();
        }

        // The older callback: the framework's newer one calls it, and it is the only one before API 33.
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (!current()) {
                return;
            }
            if (AUTH.equals(characteristic.getUuid())) {
                onAuthAnswer(characteristic.getValue());
            } else {
                DataDelegate delegate = dataDelegate;
                if (delegate != null) {
                    delegate.onReceiveData(characteristic.getValue());
                }
            }
        }
    }
}
