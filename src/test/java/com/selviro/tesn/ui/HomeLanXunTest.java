/*
 * Drives Home against LanXunEarbuds installed at fixed BLE and classic addresses, through
 * SDKUtils's BLE path. Either find() walks the add-device screens and the test taps search to
 * pair, or a saved current record with the classic link up lets Home link on launch. Checks read
 * the earbuds' side (frames from received(), fields such as workMode, connection state),
 * SDKUtils's DeviceInfo and comm manager, and Home's texts and switches. Each frame starts with
 * 0xab and then its sequence number, counted anew on every link.
 */
package com.selviro.tesn.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.other.EqUtils;
import com.hjq.widget.view.SwitchButton;
import com.selviro.tesn.R;
import com.selviro.tesn.host.AppHost;
import com.selviro.tesn.host.LanXunEarbuds;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.other.bean.DeviceInfo;
import com.selviro.tesn.other.db.DBUtils;
import com.selviro.tesn.other.sdk.SDKUtils;
import com.selviro.tesn.other.sdk.abmate.ABEarbuds;
import com.selviro.tesn.ui.activity.HomeActivity;
import com.selviro.tesn.ui.activity.PairDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** LanXun earbuds (pids 1 and 4) found, paired and driven from Home, through SDKUtils's BLE path. */
@RunWith(RobolectricTestRunner.class)
public class HomeLanXunTest {
    private static final String BLE = "C0:00:00:00:00:01";
    private static final String CLASSIC = "A0:00:00:00:00:01";
    /**
     * First frame of a link, seq 1; after a reconnect it turns up again at index 2 of received().
     */
    private static final byte[] INFO_MAX = {(byte) 0xab, 1, 32, 1, 0, -1};
    private LanXunEarbuds earbuds;

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @After
    public void tearDown() {
        AppHost.close();
    }

    /** Pid 1 earbuds in range; the user adds them (Pro, white, search) and finds them (tap to pair). */
    private void find() throws Exception {
        // Installs and advertises the earbuds before launch so the search can find them, then taps
        // from the drawer to the pairing screen in this order; tests go on with iv_headset_search
        // there.
        earbuds = LanXunEarbuds.install("Tesna Pro", 1, BLE, CLASSIC);
        earbuds.advertise();
        AppHost.launch();
        for (String tap : new String[]{"title_bar_left", "text:+ Add new device", "layout_tesna_pro", "iv_image", "text:OK"}) {
            AppHost.tap(tap);
        }
    }

    private static SwitchButton home(int id) {
        return AppHost.current().findViewById(id);
    }

    /** Scan → ABEarbuds; bond, connect, info -1 → max payload → auth → default info on Home; classic link lost. */
    @Test
    public void pairsAndShowsTheEarbudsLiveData() throws Exception {
        // Pairing fills SDKUtils's DeviceInfo with ABEarbuds at the BLE address and serial
        // LX00000001, bonds the classic device and returns to Home; the second frame, seq 2,
        // carries 1, 2, 3, 4, and Home shows 80%L, 50%C, 75%R.
        find();
        AppHost.tap("iv_headset_search");
        DeviceInfo device = SDKUtils.getInstance().getDeviceInfo();
        assertTrue(device.abDevice instanceof ABEarbuds);
        assertEquals(BLE, device.abDevice.getBleAddress());
        assertEquals("LX00000001", device.getSn());
        BluetoothDevice classic = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CLASSIC);
        assertEquals(BluetoothDevice.BOND_BONDED, classic.getBondState());
        assertTrue(AppHost.current() instanceof HomeActivity);
        assertTrue(earbuds.isConnected());
        assertArrayEquals(INFO_MAX, earbuds.received().get(0));
        assertArrayEquals(new byte[]{(byte) 0xab, 2, 32, 4, 0, 1, 2, 3, 4}, earbuds.received().get(1));
        assertTrue(AppHost.texts().containsAll(Arrays.asList("Tesna Pro", "80%L", "50%C", "75%R", "Earbuds connected")));
        assertTrue(home(R.id.switch_in_ear_check).isChecked());
        assertFalse(home(R.id.switch_game_mode).isChecked());

        // setPower(60, 0, 100) shows as 60%L, 100%C and -R: the second value fills the R text, the
        // third the C text, and 0 shows as a dash.
        earbuds.setPower(60, 0, 100);
        AppHost.settle(2000);
        assertTrue(AppHost.texts().containsAll(Arrays.asList("60%L", "100%C", "-R")));

        // The phone's classic link to them drops: the BLE link is released, the live data reset.
        headset(classic, BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_DISCONNECTED);
        assertFalse(earbuds.isConnected());
        assertNull(SDKUtils.getInstance().getDeviceCommManager().getDevicePower().getValue());
        assertTrue(AppHost.texts().containsAll(Arrays.asList("-L", "-C", "-R", "Earbuds disconnected")));

        // It comes back: the app links again, its comm manager counting from seq 1 again.
        AppHost.settle(2000);
        headset(classic, BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_CONNECTED);
        // Four frames in all, two per link; index 2 equals INFO_MAX, so numbering restarts at 1,
        // and Home shows again the power the earbuds still hold.
        List<byte[]> received = earbuds.received();
        assertEquals(4, received.size());
        assertArrayEquals(INFO_MAX, received.get(2));
        assertTrue(AppHost.texts().containsAll(Arrays.asList("60%L", "100%C", "-R")));
    }

    /**
     * Sends the headset connection change for the classic device with its previous and new state,
     * then settles so Home has handled it before the caller checks.
     */
    private static void headset(BluetoothDevice classic, int previous, int state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, classic)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, previous)
                .putExtra(BluetoothProfile.EXTRA_STATE, state));
        AppHost.settle();
    }

    /** Saved pid 4 earbuds linked on start; Home's switches, movie EQ and noise mode reach them. */
    @Test
    public void homeCommandsReachTheEarbuds() throws Exception {
        // Saved, current, bonded and linked before launch, so Home links to the pid 4 earbuds on
        // start without the add flow.
        earbuds = LanXunEarbuds.install("Tesna Pro", 4, BLE, CLASSIC);
        DeviceInfo saved = new DeviceInfo();
        saved.setName("Tesna Pro");
        saved.setDevicePid(4);
        saved.setBleAddress(BLE);
        saved.setClassicsAddress(CLASSIC);
        DBUtils.saveDevice(saved);
        MyUtils.saveCurrentDevice(saved);
        BluetoothDevice classic = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CLASSIC);
        shadowOf(classic).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(classic).setConnected(true);
        AppHost.launch();
        AppHost.settle(2000);
        // Order matters: layout_anc_control opens the dialog that holds tv_noise_transparency, and
        // sb_space_audio is on before iv_ear_movie so the preset is sent.
        for (String tap : new String[]{"switch_game_mode", "switch_in_ear_check", "switch_dual_backup",
                "sb_space_audio", "iv_ear_movie", "layout_anc_control", "tv_noise_transparency"}) {
            AppHost.tap(tap);
        }
        assertEquals(1, earbuds.workMode);
        assertEquals(0, earbuds.inEarDetect);
        assertEquals(1, earbuds.drag2);
        assertEquals(2, earbuds.ancMode);
        assertTrue(home(R.id.switch_game_mode).isChecked());
        assertFalse(home(R.id.switch_in_ear_check).isChecked());
        // Dual connection keeps no tap: it turns on as the earbuds report it.
        assertTrue(home(R.id.switch_dual_backup).isChecked());

        List<Double> fc = Arrays.asList(31.0, 62.0, 125.0, 250.0, 500.0, 1000.0, 2000.0, 4000.0, 8000.0, 16000.0);
        // The expected EQ bytes are rebuilt with EqUtils from the first preset saved for CLASSIC,
        // ten centres from 31 to 16000 and ten 1s; the earbuds hold them after two leading bytes
        // 1, 0, and at least one piece filled MAX_PAYLOAD.
        byte[] data = EqUtils.getAddEqData(0, null, DBUtils.getPresetEqList(CLASSIC).get(0).getValues(), fc, Collections.nCopies(10, 1));
        assertArrayEquals(data, Arrays.copyOfRange(earbuds.eq, 2, earbuds.eq.length));
        assertArrayEquals(new byte[]{1, 0}, Arrays.copyOf(earbuds.eq, 2));
        assertEquals(LanXunEarbuds.MAX_PAYLOAD, earbuds.largestPiece);

        // Unanswered, the request times out and the switch stays as the earbuds last told.
        AppHost.dialog().cancel();
        // With the earbuds silent the dual tap's request still goes out as seq 8 ending in 0, and
        // after TIMEOUT_MS the switch shows the last reported state, on.
        earbuds.setSilent(true);
        AppHost.tap("switch_dual_backup");
        AppHost.settle(DeviceCommManager.TIMEOUT_MS);
        List<byte[]> received = earbuds.received();
        assertArrayEquals(new byte[]{(byte) 0xab, 8, 51, 1, 0, 0}, received.get(received.size() - 1));
        assertTrue(home(R.id.switch_dual_backup).isChecked());

        // Out of range: the link drops and Home resets the switches.
        earbuds.dropLink();
        AppHost.settle();
        assertFalse(SDKUtils.getInstance().isConnect());
        assertFalse(home(R.id.switch_game_mode).isChecked());
    }

    /** Failures: a refused bond fails the pairing; refused auth releases the link before the default info. */
    @Test
    public void refusedBondThenRefusedAuth() throws Exception {
        find();
        // A refused bond keeps the app on PairDeviceActivity with the failure text; then, bond
        // accepted but auth refused, only INFO_MAX is received and Home shows dashes.
        earbuds.setBondAccepted(false);
        AppHost.tap("iv_headset_search");
        assertTrue(AppHost.current() instanceof PairDeviceActivity);
        assertTrue(AppHost.texts().contains("Connection failed"));
        assertFalse(earbuds.isConnected());

        AppHost.settle(2000);
        AppHost.current().finish();
        AppHost.settle();
        earbuds.setBondAccepted(true);
        earbuds.setAuthAccepted(false);
        AppHost.tap("iv_headset_search");
        assertFalse(earbuds.isConnected());
        assertEquals(1, earbuds.received().size());
        assertTrue(AppHost.texts().contains("-L"));
    }

    /** Timeout: earbuds that never answer the challenge are released after the auth timeout (5 s). */
    @Test
    public void unansweredAuthReleasesTheLink() throws Exception {
        find();
        // The link is up right after the tap and released only once 5000 ms have passed, INFO_MAX
        // being the only frame.
        earbuds.setAuthSilent(true);
        AppHost.tap("iv_headset_search");
        assertTrue(earbuds.isConnected());
        AppHost.settle(5000);
        assertFalse(earbuds.isConnected());
        assertArrayEquals(INFO_MAX, earbuds.received().get(0));
        assertEquals(1, earbuds.received().size());
    }
}
