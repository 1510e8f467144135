package com.galvozo.devicemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.galvozo.devicemanager.cmd.payloadhandler.MtuPayloadHandler;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;
import com.galvozo.devicemanager.cmd.request.WorkModeRequest;
import com.galvozo.devicemanager.models.ABDevice;
import com.galvozo.devicemanager.models.DeviceBeacon;
import com.galvozo.devicemanager.models.EarbudsBeacon;
import com.selviro.tesn.host.LanXunBondShadow;
import com.selviro.tesn.host.LanXunEarbuds;
import com.selviro.tesn.other.sdk.abmate.ABEarbuds;
import com.selviro.tesn.other.sdk.abmate.BleScanManager;
import com.selviro.tesn.other.sdk.abmate.DefaultDeviceCommManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/** ABEarbuds and DefaultDeviceCommManager against the earbuds stand-in, joined as SDKUtils joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LanXunBondShadow.class)
public class LanXunLinkTest {
    private static final String BLE = "C0:11:22:33:44:55";
    private static final String CLASSIC = "12:34:56:78:9A:BC";

    private final DefaultDeviceCommManager manager = new DefaultDeviceCommManager();
    private final List<String> events = new ArrayList<>();
    private LanXunEarbuds earbuds;

    @Before
    public void setUp() {
        new DeviceManagerApi(RuntimeEnvironment.getApplication());
        earbuds = LanXunEarbuds.install("TESN Buds", 4, BLE, CLASSIC);
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add("bond " + intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0));
            }
        }, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void join(ABDevice device) {
        device.setConnectionStateCallback(new ABDevice.ConnectionStateCallback() {
            @Override
            public void onConnected(BluetoothDevice bleDevice) {
                events.add("connected");
                manager.setCommDelegate(device);
                manager.registerDeviceInfoCallback((byte) -1, MtuPayloadHandler.class, size -> {
                    events.add("max " + size);
                    manager.unregisterDeviceInfoCallback((byte) -1);
                    manager.setMaxPacketSize(size);
                    device.startAuth();
                });
                manager.sendRequest(new DeviceInfoRequest((byte) -1));
            }

            @Override
            public void onReceiveAuthResult(ABDevice abDevice, boolean authResult) {
                events.add("auth " + authResult);
                if (authResult) {
                    manager.sendRequest(DeviceInfoRequest.defaultInfoRequest());
                } else {
                    abDevice.release();
                }
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }
        });
        device.setDataDelegate(new ABDevice.DataDelegate() {
            @Override
            public void onReceiveData(byte[] data) {
                manager.handleData(data);
            }

            @Override
            public void onWriteData(byte[] data) {
            }
        });
    }

    @Test
    public void scansBondsConnectsAndPublishes() {
        List<ScanResult> results = new ArrayList<>();
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                results.add(result);
            }
        };
        BleScanManager.startScan(null, callback);
        earbuds.advertise();
        idle();
        BleScanManager.stopScan(callback);
        EarbudsBeacon beacon = (EarbudsBeacon) DeviceBeacon.getDeviceBeacon(
                results.get(0).getScanRecord().getManufacturerSpecificData(LanXunEarbuds.MANUFACTURER_ID));
        assertEquals(1, beacon.getBrandId());
        assertEquals(4, beacon.getProductId());
        assertEquals(CLASSIC, beacon.getBtAddress());
        assertEquals("LX00000001", beacon.getSn());
        ABEarbuds device = new ABEarbuds(results.get(0), beacon);
        assertEquals("TESN Buds", device.getName());
        assertEquals(BLE, device.getBleAddress());

        device.createBond();
        idle();
        assertEquals(BluetoothDevice.BOND_BONDED, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CLASSIC).getBondState());

        // connected -> device info -1 -> max packet size -> auth -> default info on the LiveData.
        join(device);
        device.connect();
        idle();
        assertEquals(Arrays.asList("bond 11", "bond 12", "connected", "max 64", "auth true"), events);
        assertEquals(80, manager.getDevicePower().getValue().getLeftSidePower().getPowerLevel());
        assertEquals(75, manager.getDevicePower().getValue().getRightSidePower().getPowerLevel());
        assertEquals(50, manager.getDevicePower().getValue().getCasePower().getPowerLevel());
        assertTrue(manager.getDeviceInEarStatus().getValue());
        assertEquals(Byte.valueOf((byte) 0), manager.getDeviceWorkMode().getValue());
        assertEquals(Byte.valueOf((byte) 0), manager.getDevice1Drag2().getValue());

        // A request changes the earbuds; their notifications update the LiveData.
        manager.sendRequest(new WorkModeRequest((byte) 1));
        earbuds.setPower(60, 55, 100);
        idle();
        assertEquals(1, earbuds.workMode);
        assertEquals(Byte.valueOf((byte) 1), manager.getDeviceWorkMode().getValue());
        assertEquals(100, manager.getDevicePower().getValue().getCasePower().getPowerLevel());
        assertArrayEquals(new byte[]{(byte) 0xab, 3, 46, 1, 0, 1}, earbuds.received().get(2));

        manager.resetDeviceStatus();
        earbuds.dropLink();
        idle();
        assertEquals("disconnected", events.get(events.size() - 1));
        assertEquals(null, manager.getDevicePower().getValue());
    }

    @Test
    public void refusedAuthAndBond() {
        earbuds.setAuthAccepted(false);
        earbuds.setBondAccepted(false);
        ABEarbuds device = new ABEarbuds(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BLE), false, CLASSIC);
        assertEquals("TESN Buds", device.getName());
        device.createBond();
        idle();
        assertEquals(BluetoothDevice.BOND_NONE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CLASSIC).getBondState());

        // Refused auth: released, with no disconnect callback.
        join(device);
        device.connect();
        idle();
        assertEquals(Arrays.asList("bond 11", "bond 10", "connected", "max 64", "auth false"), events);
        assertFalse(earbuds.isConnected());
    }

    @Test
    public void silentEarbudsLetRequestsAndAuthTimeOut() {
        earbuds.setSilent(true);
        ABEarbuds device = new ABEarbuds(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BLE), true, CLASSIC);
        join(device);
        device.connect();
        idle();
        manager.sendRequest(new WorkModeRequest((byte) 1), new DeviceCommManager.RequestCallback() {
            @Override
            public void onComplete(com.galvozo.devicemanager.cmd.Request request, Object response) {
                events.add("complete");
            }

            @Override
            public void onTimeout(com.galvozo.devicemanager.cmd.Request request) {
                events.add("timeout");
            }
        });
        device.startAuth();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("connected", "timeout", "auth false"), events);
        assertEquals(2, earbuds.received().size());
    }
}
