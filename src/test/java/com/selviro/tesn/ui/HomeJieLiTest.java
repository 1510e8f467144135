/*
 * Drives HomeActivity under Robolectric against earbuds played by SimulatedEarbuds and reached
 * through RCSPController and SDKUtils. Each test first builds its world with saved(): a DeviceInfo
 * row in the database, the Bluetooth shadow's bond and link flags for the classic address, and
 * earbuds placed at that address. Only then does AppHost.launch start Home, so the app reads that
 * state on start. Tests then tap views by id or text, let time pass with AppHost.settle, and check
 * the shown texts, the views, and the frames and fields the earbuds got. restart and back model a
 * new process and leaving a screen between those steps.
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
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.widget.view.SwitchButton;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.impl.rcsp.SimulatedEarbuds;
import com.selviro.tesn.R;
import com.selviro.tesn.app.AppApplication;
import com.selviro.tesn.host.AppHost;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.other.bean.DeviceInfo;
import com.selviro.tesn.other.db.DBUtils;
import com.selviro.tesn.other.sdk.SDKUtils;
import com.selviro.tesn.ui.activity.EqualizerActivity;
import com.selviro.tesn.ui.activity.HomeActivity;
import com.selviro.tesn.ui.activity.MapActivity;
import com.selviro.tesn.ui.activity.SoundEffectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Home page jobs on the JieLi path, the earbuds played by the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class HomeJieLiTest {

    /**
     * AppHost.prepare runs before each test and AppHost.close after it; the view helpers below go
     * through AppHost.current(), so they only make sense between AppHost.launch and that close.
     */
    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @After
    public void tearDown() {
        AppHost.close();
    }

    /** Saved earbuds n (classic A0:..:0n) of this pid, in range, bonded; the first saved is current. */
    private static SimulatedEarbuds saved(int pid, int n, boolean linked) {
        // n becomes the last hex digit of both addresses, so it must be a single digit from 1 to 9
        // for them to keep their six-pair form; for example saved(8, 2, false) gives classic
        // A0:00:00:00:00:02 and BLE C0:00:00:00:00:02.
        DeviceInfo d = new DeviceInfo();
        d.setName("Tesna " + pid);
        d.setDevicePid(pid);
        d.setClassicsAddress("A0:00:00:00:00:0" + n);
        d.setBleAddress("C0:00:00:00:00:0" + n);
        DBUtils.saveDevice(d);
        // Only n == 1 is stored as the current device, so the earbuds at A0:00:00:00:00:01 are the
        // ones Home opens with, whichever pid they carry.
        if (n == 1) {
            MyUtils.saveCurrentDevice(d);
        }
        // The shadowed remote device is bonded in every case, while linked decides whether its
        // classic link already reads as up at launch: with true Home connects on its own, with
        // false a history row must be tapped.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(d.getClassicsAddress());
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setConnected(linked);
        // The placed earbuds are returned so a test can set fields such as workModel or the
        // battery before launch and read the frames they got afterwards.
        return SimulatedEarbuds.place(d.getClassicsAddress());
    }

    private static String str(int id) {
        return AppHost.current().getString(id);
    }

    private static View view(int id) {
        return AppHost.current().findViewById(id);
    }

    private static boolean on(int id) {
        return ((SwitchButton) view(id)).isChecked();
    }

    /**
     * Answers with the resource id the ImageView's drawable was created from, read through its
     * Robolectric shadow, so it can be compared with R.mipmap and R.drawable ids.
     */
    private static int image(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /** A classic link already up connects; 1005 queries and tips; 1004 resets the card. */
    @Test
    public void autoConnectShowsCardAndDropResetsIt() throws Exception {
        SimulatedEarbuds buds = saved(2, 1, true);
        // Set before launch, so the state Home reads on connecting already has it and the game
        // mode switch is on at the check below without any tap.
        buds.workModel = 0x02;
        AppHost.launch();
        assertTrue(AppHost.texts().contains(str(R.string.connect_success)));
        assertTrue(AppHost.texts().containsAll(List.of("Tesna 2", "100%L", "100%C", "100%R")));
        assertEquals(R.mipmap.ic_headset_buds_left, image(R.id.iv_headset_left));
        assertEquals(R.mipmap.ic_headset_ear_buds_white, image(R.id.ic_headset_ear_pro));
        assertEquals(View.VISIBLE, view(R.id.csl_box).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_in_ear).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_anc_control).getVisibility());
        // The first frame ends in 2; in switchesSendTheirCommands the same three-byte frame ends
        // in 0 once the in-ear switch is turned off.
        assertArrayEquals(new byte[]{(byte) 0xF0, 1, 2}, buds.frames.get(0));
        assertTrue(on(R.id.switch_in_ear_check));
        assertTrue(on(R.id.switch_game_mode));
        // The values do not map in screen order: 85, 60, 40 show as 85%L, 40%C and 60%R, so the
        // second fills the R text and the third the C text.
        buds.setBattery(85, 60, 40);
        AppHost.settle(2500);
        assertTrue(AppHost.texts().containsAll(List.of("85%L", "40%C", "60%R")));
        // the classic link reports in again: the earbuds already connected are not connected anew
        AppHost.tap("title_bar_left");
        // The change is for the address already connected; the drawer opened by the tap above is
        // still open once the broadcast is handled, which the next check relies on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A0:00:00:00:00:01"))
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTING)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        AppHost.settle();
        assertTrue(((HomeActivity) AppHost.current()).getDrawerLayout().isDrawerOpen(Gravity.LEFT));
        AppHost.settle(2500);
        AppHost.tap("title_bar_left");

        // Taking the earbuds away resets the card to the failure text and dashes and turns both
        // switches off; the drawer row then reads not connected.
        buds.remove();
        AppHost.settle();
        assertTrue(AppHost.texts().containsAll(List.of(str(R.string.connect_field), "-L", "-C", "-R")));
        assertFalse(on(R.id.switch_in_ear_check));
        assertFalse(on(R.id.switch_game_mode));
        AppHost.settle(2500);
        AppHost.tap("title_bar_left");
        assertTrue(AppHost.texts().contains(str(R.string.connect_status_no)));
    }

    /** History rows; tap connects (out of range: error); long press deletes, dropping a current link. */
    @Test
    public void historyConnectsAndDeletes() throws Exception {
        // Three saved pairs: pid 2 at :01 is current, pid 8 at :02 is in range, and pid 5 at :03
        // is saved and bonded but removed at once, so it is out of range.
        saved(2, 1, false);
        saved(8, 2, false);
        saved(5, 3, false).remove();
        AppHost.launch();
        AppHost.tap("title_bar_left");
        assertTrue(AppHost.texts().containsAll(List.of("Tesna 5", "Tesna 8", str(R.string.connect_status_no))));
        RecyclerView rows = AppHost.current().findViewById(R.id.recycler_view);
        ImageView icon = rows.getChildAt(1).findViewById(R.id.iv_device_icon);
        assertEquals(R.drawable.ic_menu_headset_g100_white, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The out-of-range row fails with connect_failed; the in-range pid 8 row then connects and
        // becomes the stored current address.
        AppHost.tap("text:Tesna 5");
        assertTrue(AppHost.texts().contains(str(R.string.connect_failed)));
        AppHost.settle(2000);
        AppHost.tap("text:Tesna 8");
        assertTrue(AppHost.texts().containsAll(List.of("Tesna 8", str(R.string.connect_success))));
        assertEquals("A0:00:00:00:00:02", MyUtils.readCurrentDevice());
        AppHost.settle(2000);
        AppHost.tap("title_bar_left");
        assertTrue(AppHost.texts().contains(str(R.string.connect_status_ok)));

        // Deleting the row that reads not connected (pid 2 at :01) removes its record but keeps
        // the RCSPController link, which is to :02; deleting the connected row first asks with its
        // name and then drops the link as well.
        AppHost.tap("long:" + str(R.string.connect_status_no));
        AppHost.tap("text:OK");
        assertNull(DBUtils.getDevice("A0:00:00:00:00:01"));
        assertTrue(RCSPController.getInstance().isDeviceConnected());
        AppHost.tap("long:" + str(R.string.connect_status_ok));
        assertTrue(AppHost.texts().contains("Remove Tesna 8 from your devices?"));
        AppHost.tap("text:OK");
        assertNull(DBUtils.getDevice("A0:00:00:00:00:02"));
        assertFalse(RCSPController.getInstance().isDeviceConnected());
        assertEquals(1, Collections.frequency(AppHost.texts(), "Tesna 8"));
    }

    /** On a new start: the link state is not stored; a classic link up connects, none reads not connected. */
    @Test
    public void newStartConnectsOnlyWithTheLinkUp() throws Exception {
        saved(2, 1, true);
        AppHost.launch();
        AppHost.settle(2000);
        // Nothing of the earlier connection is kept: with the classic link down the card shows
        // dashes and the row reads not connected; with it up the same saved earbuds connect again
        // at full battery.
        restart(false);
        assertTrue(AppHost.texts().containsAll(List.of("-L", "-C", "-R")));
        AppHost.tap("title_bar_left");
        assertTrue(AppHost.texts().contains(str(R.string.connect_status_no)));
        restart(true);
        assertTrue(AppHost.texts().containsAll(List.of(str(R.string.connect_success), "100%L", "100%C", "100%R")));
    }

    /** The app's process ends (its links, SDK and database session with it) and the launcher starts it again. */
    private static void restart(boolean linked) throws Exception {
        // Order matters: the host closes before the SDK is torn down and its static instance
        // cleared, the earbuds are reset, and greenDAO's detachAll drops the cached DeviceInfo
        // entities so they are read from the database again; only then are new earbuds placed and
        // the link flag set before launch.
        AppHost.close();
        SDKUtils.getInstance().onDestroy();
        SDKUtils.instance = null;
        SimulatedEarbuds.reset();
        AppApplication.getInstance().mDaoSession.getDeviceInfoDao().detachAll();
        SimulatedEarbuds.place("A0:00:00:00:00:01");
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A0:00:00:00:00:01")).setConnected(linked);
        AppHost.launch();
    }

    /** Switching: tapping other saved earbuds while some are connected ends on Home with them, no failure. */
    @Test
    public void historySwitchesFromConnectedEarbuds() throws Exception {
        saved(2, 1, true);
        saved(8, 2, false);
        AppHost.launch();
        AppHost.settle(2000);
        AppHost.tap("title_bar_left");
        // Tapping the pid 8 row while pid 2 is connected must end on Home showing pid 8, with the
        // in-ear row hidden as for pid 8 below, and RCSPController using :02.
        AppHost.tap("text:Tesna 8");
        assertFalse(AppHost.texts().contains(str(R.string.connect_failed)));
        assertFalse(AppHost.texts().contains("+ Add new device"));
        assertTrue(AppHost.texts().contains("Tesna 8"));
        assertEquals(View.GONE, view(R.id.ll_in_ear).getVisibility());
        assertEquals("A0:00:00:00:00:02", RCSPController.getInstance().getUsingDevice().getAddress());
    }

    /** On pid 2: in-ear (0xF0), game mode (setting 0x05) and the short preset EQ frame. */
    @Test
    public void switchesSendTheirCommands() throws Exception {
        SimulatedEarbuds buds = saved(2, 1, true);
        AppHost.launch();
        AppHost.settle(2000);
        AppHost.tap("switch_in_ear_check");
        assertArrayEquals(new byte[]{(byte) 0xF0, 1, 0}, buds.frames.get(buds.frames.size() - 1));
        assertFalse(buds.inEarDetect || on(R.id.switch_in_ear_check));
        AppHost.tap("switch_game_mode");
        assertEquals(0x02, buds.workModel);
        assertTrue(on(R.id.switch_game_mode));
        AppHost.tap("sb_space_audio");
        AppHost.tap("iv_ear_movie");
        // The movie preset on pid 2 sends a 44-byte frame, against 64 bytes for the music preset
        // on pid 8 below, and its first band carries Q 80 and gain 3.
        assertEquals(44, buds.frames.get(buds.frames.size() - 1).length);
        assertEquals(80, buds.eqQ[0]);
        assertEquals(3, buds.eqGains[0]);
        // connected earbuds whose record is gone still take a mode
        DBUtils.deleteDevice(DBUtils.getDevice("A0:00:00:00:00:01"));
        // No check follows: the test passes as long as this tap, made after the record was
        // deleted, completes without an exception.
        AppHost.tap("iv_ear_game");
    }

    /** Space audio, by style: sends the pid's preset EQ, plays its sound, comes back on reconnect. */
    @Test
    public void spaceAudioSendsPresetPlaysAndIsRemembered() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer shadow created is kept in players, and every source gets a 60000 ms
        // duration with no preparation delay, so the sound the preset starts can be found and seen
        // started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Style 1 is saved before launch; with pid 8 this gives the black g100 left image, an
        // invisible case box and no in-ear row.
        MyUtils.saveSelectStyle(1);
        SimulatedEarbuds buds = saved(8, 1, true);
        AppHost.launch();
        AppHost.settle(2000);
        assertEquals(R.mipmap.ic_headset_g100_left_black, image(R.id.iv_headset_left));
        assertEquals(View.INVISIBLE, view(R.id.csl_box).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_in_ear).getVisibility());
        // With space audio off the preset tap sends nothing; after sb_space_audio is turned on it
        // sends one 64-byte frame with the ten gains and centres below.
        AppHost.tap("iv_ear_music");
        assertTrue(buds.frames.isEmpty());
        AppHost.tap("sb_space_audio");
        AppHost.tap("iv_ear_music");
        int[] music = {1200, 1300, 1100, 1000, 1000, 1100, 1200, 1200, 1300, 1200};
        assertEquals(64, buds.frames.get(0).length);
        assertArrayEquals(music, buds.eqGains);
        assertArrayEquals(new int[]{22, 58, 103, 275, 617, 1311, 2176, 4250, 8186, 12629}, buds.eqCentres);
        ShadowMediaPlayer sound = players.get(players.size() - 1);
        assertEquals(R.raw.anc_music, sound.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        assertTrue(view(R.id.iv_ear_music).isSelected());

        buds.remove();
        // After a drop the preset is deselected; with new earbuds at the same address, a trip to
        // the search screen and back shows it selected again and the new earbuds hold the same
        // gains.
        AppHost.settle(2500);
        assertFalse(view(R.id.iv_ear_music).isSelected());
        SimulatedEarbuds again = SimulatedEarbuds.place("A0:00:00:00:00:01");
        AppHost.tap("layout_search_ear");
        back();
        assertTrue(view(R.id.iv_ear_music).isSelected());
        assertArrayEquals(music, again.eqGains);
    }

    /** Reports: 0x01 frames fill the noise dialog; a mode reaches the earbuds at most once in 2 s. */
    @Test
    public void noiseDialogSetsVoiceModeOnceIn2s() throws Exception {
        SimulatedEarbuds buds = saved(3, 1, true);
        // Set before launch: the first frame is {0, 0}, the dual switch starts on, and the dialog
        // opens at 50% depth with the adaptive choice selected.
        buds.noisePercent = 50;
        buds.autoAdapt = true;
        buds.dualConnection = true;
        AppHost.launch();
        AppHost.settle(2000);
        assertArrayEquals(new byte[]{0, 0}, buds.frames.get(0));
        assertTrue(on(R.id.switch_dual_backup));
        AppHost.tap("layout_anc_control");
        assertTrue(AppHost.texts().contains("Noise reduction depth: 50%"));
        assertTrue(AppHost.dialog().findViewById(R.id.tv_noise_adapter).isSelected());
        View noiseOn = AppHost.dialog().findViewById(R.id.tv_noise_on);
        View transparency = AppHost.dialog().findViewById(R.id.tv_noise_transparency);
        // Noise on then transparency within 2 s: only the first reaches the earbuds, leaving mode
        // 1; after more than 2 s the same transparency tap lands and sets mode 2.
        noiseOn.performClick();
        transparency.performClick();
        assertEquals(1, buds.voiceMode.getMode());
        Thread.sleep(2100); // the app times this with the wall clock
        transparency.performClick();
        assertEquals(2, buds.voiceMode.getMode());
    }

    /** Shortcuts open their screens, an empty left earbud refuses its keys; a drop closes them. */
    @Test
    public void shortcutsOpenScreensAndDropClosesThem() throws Exception {
        SimulatedEarbuds buds = saved(2, 1, true);
        // An empty left earbud makes the left key tap show left_low_battery_hint instead of
        // opening a screen.
        buds.left = 0;
        AppHost.launch();
        AppHost.settle(2000);
        AppHost.tap("function_ear_left");
        assertTrue(AppHost.texts().contains(str(R.string.left_low_battery_hint)));
        AppHost.settle(2000);
        AppHost.tap("layout_search_ear");
        assertTrue(AppHost.current() instanceof MapActivity);
        back();
        AppHost.tap("function_ear_right");
        // The default of true passed here makes the check fail unless the right key screen got
        // leftOrRightSelect as false.
        assertFalse(AppHost.current().getIntent().getBooleanExtra("leftOrRightSelect", true));
        back();
        AppHost.tap("layout_sound_effect");
        assertTrue(AppHost.current() instanceof SoundEffectActivity);
        back();
        AppHost.tap("layout_eq_adjust");
        assertTrue(AppHost.current() instanceof EqualizerActivity);
        // Dropping the earbuds while the EQ screen is open must leave Home as the current
        // activity.
        buds.remove();
        AppHost.settle();
        assertTrue(AppHost.current() instanceof HomeActivity);
    }

    /** No device: taps do nothing. A device not connected: switches and the EQ refuse, empty keys too. */
    @Test
    public void refusesWithoutDeviceOrConnection() throws Exception {
        AppHost.launch();
        for (String id : List.of("switch_game_mode", "layout_eq_adjust", "function_ear_left", "layout_search_ear")) {
            AppHost.tap(id);
        }
        assertNull(AppHost.dialog());
        assertTrue(AppHost.current() instanceof HomeActivity);
        saved(2, 1, false);
        // A round trip through the screen behind the right title button, so Home is on top again
        // after the record is saved.
        AppHost.tap("title_bar_right");
        back();
        // Each refused tap shows ear_no_connect and no switch is left on.
        for (String id : List.of("switch_in_ear_check", "switch_game_mode", "sb_space_audio", "layout_eq_adjust")) {
            AppHost.tap(id);
            assertTrue(AppHost.texts().contains(str(R.string.ear_no_connect)));
            AppHost.settle(2000);
        }
        assertFalse(on(R.id.switch_in_ear_check) || on(R.id.switch_game_mode) || on(R.id.sb_space_audio));
        AppHost.tap("function_ear_left");
        assertTrue(AppHost.texts().contains(str(R.string.left_low_battery_hint)));
        assertTrue(AppHost.current() instanceof HomeActivity);
    }

    /**
     * Finishes the current screen and settles, so the one below it becomes AppHost.current().
     */
    private static void back() {
        AppHost.current().finish();
        AppHost.settle();
    }
}
