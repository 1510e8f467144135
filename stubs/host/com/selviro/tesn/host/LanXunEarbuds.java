// Stands in for LanXun (BLE) earbuds behind Robolectric's Bluetooth shadows: advertises their beacon,
// serves their GATT link, answers the device library's frames and bonds (through LanXunBondShadow).
package com.selviro.tesn.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.selviro.tesn.other.sdk.abmate.ABEarbuds;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class LanXunEarbuds {
    public static final int MANUFACTURER_ID = 48674;
    /** The largest piece the earbuds take or send; their answer to device info -1. */
    public static final int MAX_PAYLOAD = 64;

    public final String name;
    public final int pid;
    public final String bleAddress;
    public final String classicAddress;
    /** Advertised; may be changed before advertise(). */
    public String serial = "LX00000001";
    public int color = 1;
    public int connectionState = 1;

    // The earbuds' state, changed by the app's requests.
    public int leftPower = 80;
    public int rightPower = 75;
    public int casePower = 50;
    public int ancMode;
    public int inEarDetect = 1;
    public int workMode;
    public int drag2;
    public byte[] eq;
    /** The longest piece the app wrote at once (it may write up to MAX_PAYLOAD once told). */
    public int largestPiece;

    private boolean authAccepted = true;
    private boolean bondAccepted = true;
    private boolean silent;
    private boolean authSilent;
    private boolean sending;
    private final List<byte[]> received = new ArrayList<>();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private BluetoothGattCharacteristic auth;

    private LanXunEarbuds(String name, int pid, String bleAddress, String classicAddress) {
        this.name = name;
        this.pid = pid;
        this.bleAddress = bleAddress;
        this.classicAddress = classicAddress;
    }

    /** Turns Bluetooth on and puts the earbuds in range (bonding needs LanXunBondShadow in the config). */
    public static LanXunEarbuds install(String name, int pid, String bleAddress, String classicAddress) {
        LanXunEarbuds earbuds = new LanXunEarbuds(name, pid, bleAddress, classicAddress);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice ble = adapter.getRemoteDevice(bleAddress);
        shadowOf(ble).setName(name);
        shadowOf(ble).setGattConnectionInterceptor(earbuds::accept);
        Object classic = Shadow.extract(adapter.getRemoteDevice(classicAddress));
        if (classic instanceof LanXunBondShadow) {
            ((LanXunBondShadow) classic).earbuds = earbuds;
        }
        return earbuds;
    }

    /** Sends one advert to the running scans and keeps it for scans started later. */
    public void advertise() {
        byte[] beacon = new byte[27];
        beacon[1] = 1;
        beacon[2] = (byte) (pid >> 8);
        beacon[3] = (byte) pid;
        beacon[4] = (byte) connectionState;
        String[] address = classicAddress.split(":");
        for (int i = 0; i < 6; i++) {
            beacon[7 + i] = (byte) (Integer.parseInt(address[i], 16) ^ 0xad);
        }
        System.arraycopy(serial.getBytes(StandardCharsets.US_ASCII), 0, beacon, 13, 10);
        beacon[23] = (byte) color;
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        record.write(beacon.length + 3);
        record.write(0xff);
        record.write(MANUFACTURER_ID & 0xff);
        record.write(MANUFACTURER_ID >> 8);
        record.write(beacon, 0, beacon.length);
        record.write(nameBytes.length + 1);
        record.write(0x09);
        record.write(nameBytes, 0, nameBytes.length);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice(bleAddress),
                ScanRecord.parseFromBytes(record.toByteArray()), -50, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** The whole request frames written to the earbuds, oldest first. */
    public List<byte[]> received() {
        return new ArrayList<>(received);
    }

    public void setAuthAccepted(boolean accepted) {
        authAccepted = accepted;
    }

    /** Earbuds that answer frames but never the auth challenge. */
    public void setAuthSilent(boolean authSilent) {
        this.authSilent = authSilent;
    }

    public void setBondAccepted(boolean accepted) {
        bondAccepted = accepted;
    }

    /** Silent earbuds take frames and challenges but answer nothing. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** New battery levels, told to a connected app. */
    public void setPower(int left, int right, int box) {
        leftPower = left;
        rightPower = right;
        casePower = box;
        notifyInfo(1);
    }

    /** The BLE link drops (e.g. out of range). */
    public void dropLink() {
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(bleAddress);
            gatt = null;
        }
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** LanXunBondShadow's createBond(): BONDING, then BONDED or, when refused, NONE. */
    boolean bond(BluetoothDevice classic) {
        main.post(() -> {
            setBondState(classic, BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDING);
            main.post(() -> setBondState(classic, BluetoothDevice.BOND_BONDING,
                    bondAccepted ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE));
        });
        return true;
    }

    private void setBondState(BluetoothDevice classic, int previous, int state) {
        shadowOf(classic).setBondState(state);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, classic)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
    }

    /** A new GATT client: offer the service, then connect. */
    private void accept(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(ABEarbuds.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(ABEarbuds.NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        auth = new Inbox(ABEarbuds.AUTH, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        notify.addDescriptor(new BluetoothGattDescriptor(ABEarbuds.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        auth.addDescriptor(new BluetoothGattDescriptor(ABEarbuds.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(new Inbox(ABEarbuds.WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(auth);
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.allowCharacteristicNotification(auth);
        gatt = newGatt;
        incoming.reset();
        main.post(() -> shadow.notifyConnection(bleAddress));
    }

    /** A characteristic the app writes to: what it sets arrives at the earbuds. */
    private final class Inbox extends BluetoothGattCharacteristic {
        Inbox(UUID uuid, int properties) {
            super(uuid, properties, PERMISSION_WRITE);
        }

        /**
         * Android's BluetoothGattCharacteristic.setValue only stores the value. This override also
         * posts a copy of each value the app writes to the earbuds on the main looper, as a
         * challenge on the auth characteristic or as a frame piece on the others. It skips that
         * while the earbuds are setting their own notification value.
         */
        @Override
        public boolean setValue(byte[] value) {
            if (sending) {
                return super.setValue(value);
            }
            byte[] copy = value.clone();
            main.post(() -> {
                if (getUuid().equals(ABEarbuds.AUTH)) {
                    challenged(copy);
                } else {
                    written(copy);
                }
            });
            return super.setValue(value);
        }
    }

    private void challenged(byte[] challenge) {
        if (silent || authSilent) {
            return;
        }
        byte[] answer = new byte[challenge.length];
        for (int i = 0; authAccepted && i < challenge.length; i++) {
            answer[i] = challenge[challenge.length - 1 - i];
        }
        send(auth, answer);
    }

    /** Joins the pieces into frames [0xAB][seq][cmd][len lo][len hi][payload] and answers each. */
    private void written(byte[] piece) {
        largestPiece = Math.max(largestPiece, piece.length);
        incoming.write(piece, 0, piece.length);
        byte[] buffer = incoming.toByteArray();
        int start = 0;
        while (buffer.length - start >= 5 && buffer[start] == (byte) 0xab) {
            int end = start + 5 + ((buffer[start + 3] & 0xff) | (buffer[start + 4] & 0xff) << 8);
            if (end > buffer.length) {
                break;
            }
            byte[] frame = Arrays.copyOfRange(buffer, start, end);
            received.add(frame);
            if (!silent) {
                answer(frame);
            }
            start = end;
        }
        incoming.reset();
        if (start < buffer.length && buffer[start] == (byte) 0xab) {
            incoming.write(buffer, start, buffer.length - start);
        }
    }

    private void answer(byte[] frame) {
        int seq = frame[1];
        int command = frame[2];
        byte[] payload = Arrays.copyOfRange(frame, 5, frame.length);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int changedInfo = 0;
        switch (command) {
            case 32: // device info
                for (byte type : payload) {
                    byte[] item = info(type);
                    data.write(item, 0, item.length);
                }
                break;
            case 40:
                eq = payload;
                break;
            case 44:
                ancMode = payload[0];
                break;
            case 45:
                inEarDetect = payload[0];
                changedInfo = 2;
                break;
            case 46:
                workMode = payload[0];
                changedInfo = 3;
                break;
            case 51:
                drag2 = payload[0];
                changedInfo = 4;
                break;
            default:
                reply(seq, command, 1, new byte[0]);
                return;
        }
        reply(seq, command, 0, data.toByteArray());
        if (changedInfo != 0) {
            notifyInfo(changedInfo);
        }
    }

    /** One device-info item [len][type][value...]; nothing for an unknown type. */
    private byte[] info(int type) {
        switch (type) {
            case -1:
                return new byte[]{3, -1, (byte) MAX_PAYLOAD, (byte) (MAX_PAYLOAD >> 8)};
            case 1:
                return new byte[]{4, 1, (byte) leftPower, (byte) rightPower, (byte) casePower};
            case 2:
                return new byte[]{2, 2, (byte) inEarDetect};
            case 3:
                return new byte[]{2, 3, (byte) workMode};
            case 4:
                return new byte[]{2, 4, (byte) drag2};
            default:
                return new byte[0];
        }
    }

    private void notifyInfo(int type) {
        if (isConnected() && !silent) {
            reply(0, 32, 0, info(type));
        }
    }

    /** A reply frame [0xBA][seq][cmd][len lo][len hi][status][data], sent in pieces of MAX_PAYLOAD. */
    private void reply(int seq, int command, int status, byte[] data) {
        int length = data.length + 1;
        byte[] frame = new byte[5 + length];
        frame[0] = (byte) 0xba;
        frame[1] = (byte) seq;
        frame[2] = (byte) command;
        frame[3] = (byte) length;
        frame[4] = (byte) (length >> 8);
        frame[5] = (byte) status;
        System.arraycopy(data, 0, frame, 6, data.length);
        for (int i = 0; i < frame.length; i += MAX_PAYLOAD) {
            send(notify, Arrays.copyOfRange(frame, i, Math.min(frame.length, i + MAX_PAYLOAD)));
        }
    }

    private void send(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (isConnected()) {
            sending = true;
            characteristic.setValue(value);
            sending = false;
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
        }
    }
}
