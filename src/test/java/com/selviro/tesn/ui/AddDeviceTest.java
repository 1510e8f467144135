/*
 * Drives the add-device flow in the app under Robolectric through AppHost: from Home's drawer to
 * the device-type cards, then the model picker, the search screen and pairing. Simulated LanXun
 * beacons and JieLi earbuds are installed before launch so the scan and the connection find them.
 * Every MediaPlayer created is captured so the search sound can be checked. Each test reaches the
 * type screen through card() and tearDown closes the host. The failure test repeats one pattern
 * through refused(): open the Buds search, answer the system screen it starts, check the warning
 * and go back.
 */
package com.selviro.tesn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.widget.view.SwitchButton;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.impl.rcsp.SimulatedEarbuds;
import com.selviro.tesn.R;
import com.selviro.tesn.host.AppHost;
import com.selviro.tesn.host.LanXunEarbuds;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.other.db.DBUtils;
import com.selviro.tesn.ui.activity.HomeActivity;
import com.selviro.tesn.ui.activity.PairDeviceActivity;
import com.selviro.tesn.ui.activity.ResidentActivity;
import com.selviro.tesn.ui.activity.SearchActivity;
import com.selviro.tesn.ui.activity.SelectDeviceModelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    /**
     * These are the three runtime permissions the search asks for. Their order matches the
     * three-entry result array the denial test sends back.
     */
    private static final String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};
    /**
     * The create listener fills this with the shadow of every MediaPlayer made during a test, so
     * the last entry is the most recent sound.
     */
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

    @Before
    public void setUp() {
        AppHost.prepare();
        // Every media source reports a 60000 ms duration and no preparation delay, so players can
        // be prepared and started under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
    }

    @After
    public void tearDown() {
        // Closing after each test keeps screens and simulated devices from carrying over into the
        // next test.
        AppHost.close();
    }

    /** From Home's drawer to the device types, then the card with this id. */
    private static Activity card(String card) throws Exception {
        AppHost.launch();
        AppHost.tap("title_bar_left");
        AppHost.tap("text:+ Add new device");
        // With a null id the flow stops on the device-type screen, which is what the card-loop and
        // failure tests need.
        if (card != null) {
            AppHost.tap(card);
        }
        return AppHost.current();
    }

    private static boolean shows(int text) {
        // The resource string is resolved in the app's context, so the check follows whatever
        // locale the app uses.
        return AppHost.texts().contains(RuntimeEnvironment.getApplication().getString(text));
    }

    private static int image(int id) {
        // getCreatedFromResId tells which drawable resource the ImageView holds; it only works for
        // drawables loaded from a resource.
        return shadowOf(((ImageView) AppHost.current().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Each card opens the model picker with its pid or the search with (type, pid); Service opens ResidentActivity. */
    @Test
    public void typeCardsOpenPickerOrSearch() throws Exception {
        Activity types = card(null);
        // Each row holds the card's view id, the expected "type" extra and the expected
        // "devicePid". A type of -1 means the model picker, read with default -1, while 0 or 1
        // means the search. For example, the G100 row expects the picker with pid 8, and the Ultra
        // row expects the search with type 1 and pid 14.
        int[][] cards = {{R.id.layout_tesna_pro, -1, 1}, {R.id.layout_tesna_g100, -1, 8}, {R.id.layout_tesna_gtea16, -1, 12},
                {R.id.layout_tesna_goq92, -1, 9}, {R.id.layout_tesna_buds, 0, 2}, {R.id.layout_tesna_g800, 0, 5},
                {R.id.layout_tesna_gta02, 0, 6}, {R.id.layout_tesna_ultra, 1, 14}, {R.id.layout_tesna_g05, 0, 10},
                {R.id.layout_tesna_gta18, 0, 7}};
        for (int[] c : cards) {
            types.findViewById(c[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop
            // checks only the intent its own click started.
            Intent next = shadowOf(types).getNextStartedActivity();
            Class<?> screen = c[1] < 0 ? SelectDeviceModelActivity.class : SearchActivity.class;
            assertEquals(screen.getName(), next.getComponent().getClassName());
            assertEquals(c[1], next.getIntExtra("type", -1));
            assertEquals(c[2], next.getIntExtra("devicePid", -1));
        }
        // The title bar's right button leads to ResidentActivity rather than to a device screen.
        AppHost.tap("title_bar_right");
        assertTrue(AppHost.current() instanceof ResidentActivity);
    }

    /** The model picker shows the pid's white and black variants; black searches with type 1 and that pid. */
    @Test
    public void modelPickerSearchesTheChosenColour() throws Exception {
        // The G100 card opens the picker for pid 8, whose list holds exactly the white and black
        // variants, with black second.
        RecyclerView variants = card("layout_tesna_g100").findViewById(R.id.recycler_view);
        assertEquals(2, variants.getChildCount());
        ImageView black = variants.getChildAt(1).findViewById(R.id.iv_image);
        assertEquals(R.drawable.ic_menu_headset_g100_black, shadowOf(black.getDrawable()).getCreatedFromResId());
        // Tapping black opens the search with pid 8 and saves select style 1.
        black.performClick();
        AppHost.settle();
        assertEquals(8, AppHost.current().getIntent().getIntExtra("devicePid", 0));
        assertEquals(1, MyUtils.readSelectStyle());
    }

    /** Explanation, then the scan lists the chosen pid's beacon once with its pop-up, plays the search sound; other pids ignored. */
    @Test
    public void searchListsTheChosenPidOnce() throws Exception {
        // Two beacons advertise before launch, G100 with pid 8 and Buds with pid 2. G100
        // advertises again after OK so the running scan sees it.
        LanXunEarbuds g100 = LanXunEarbuds.install("Tesna G100", 8, "C0:00:00:00:00:01", "A0:00:00:00:00:01");
        g100.advertise();
        LanXunEarbuds.install("Tesna Buds", 2, "C0:00:00:00:00:02", "A0:00:00:00:00:02").advertise();
        card("layout_tesna_g100");
        AppHost.tap("iv_image");
        // On this path a permission reminder comes before the scan, and OK dismisses it and lets
        // the search go on.
        assertTrue(shows(R.string.permission_reminder_message));
        AppHost.tap("text:OK");
        g100.advertise();
        AppHost.settle();
        RecyclerView found = AppHost.current().findViewById(R.id.recycler_view);
        // Even though G100 advertised twice and Buds also advertised, the list holds one row: the
        // chosen pid only, without duplicates.
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(AppHost.texts().contains("Tesna G100"));
        assertFalse(AppHost.texts().contains("Tesna Buds"));
        assertEquals(R.drawable.searched_device_g100_white, image(R.id.iv_headset_search));
        // The newest player is the one the search created for its sound.
        ShadowMediaPlayer sound = sounds.get(sounds.size() - 1);
        assertEquals(R.raw.search_sound, sound.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        // A successful search clears the first-start flag, while the failure test, where no scan
        // runs, finds it still true.
        assertFalse(MyUtils.readIsFirstStartApp());
    }

    /** Taps the Buds card and OK, answers the system screen the search opens; the warning shows. */
    private static Intent refused(int result, Intent data) {
        // This starts on the device-type screen and opens the Buds search, which goes straight to
        // the search with type 0 and pid 2.
        AppHost.tap("layout_tesna_buds");
        Activity search = AppHost.current();
        AppHost.tap("text:OK");
        // The activity started for a result is the system screen the search asked for, and
        // receiveResult hands back the answer as if the user had given it.
        Intent asked = shadowOf(search).getNextStartedActivityForResult().intent;
        shadowOf(search).receiveResult(asked, result, data);
        AppHost.settle();
        assertTrue(shows(R.string.common_permission_fail_1));
        // The warning is allowed its time before the back tap returns to the type screen, so the
        // next call starts from the same place.
        AppHost.tap("wait:2000");
        AppHost.tap("title_bar_left");
        // The caller gets the intent that was asked for, so it can check which system screen the
        // search opened.
        return asked;
    }

    /** Failures: permissions denied, Bluetooth left off, location left off: each ends in the warning, no scan. */
    @Test
    public void searchWarnsWithoutPermissionsBluetoothOrLocation() throws Exception {
        card(null);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        // Each of the three permissions is answered with -1, PackageManager.PERMISSION_DENIED.
        refused(Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1, -1}));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // With permissions granted and Bluetooth off, the search asks for ACTION_REQUEST_ENABLE.
        // Cancelling it must still end in the warning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, refused(Activity.RESULT_CANCELED, null).getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager location = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // With Bluetooth on and GPS off, the search opens the location settings, and a cancelled
        // return gives the warning again.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Intent settings = refused(Activity.RESULT_CANCELED, null);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // a new task would answer the app at once, before the user turns location on
        assertEquals(0, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // None of the three failures ran a scan, so the first-start flag stays set.
        assertTrue(MyUtils.readIsFirstStartApp());
    }

    /** The listed JieLi earbuds are connected, saved as current with three EQ presets; Home shows them as they report. */
    @Test
    public void pairConnectsAndSavesTheDevice() throws Exception {
        // The Buds beacon is also placed as simulated JieLi earbuds at the same classic address,
        // so the listed device can connect over RCSP.
        LanXunEarbuds.install("Tesna Buds", 2, "C0:00:00:00:00:02", "A0:00:00:00:00:02").advertise();
        SimulatedEarbuds.place("A0:00:00:00:00:02");
        card("layout_tesna_buds");
        // OK dismisses the reminder, and tapping the first row of the results list starts the
        // pairing.
        AppHost.tap("text:OK");
        ((RecyclerView) AppHost.current().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        AppHost.settle();
        assertTrue(AppHost.current() instanceof HomeActivity);
        // Home shows the name and connected state, and the in-ear switch reflects what the
        // simulated earbuds report.
        assertTrue(AppHost.texts().containsAll(List.of("Tesna Buds", "Earbuds connected")));
        assertTrue(((SwitchButton) AppHost.current().findViewById(R.id.switch_in_ear_check)).isChecked());
        // The connection, the stored current device and the three generated presets all use the
        // Buds' classic address.
        assertEquals("A0:00:00:00:00:02", RCSPController.getInstance().getUsingDevice().getAddress());
        assertEquals("A0:00:00:00:00:02", MyUtils.readCurrentDevice());
        assertEquals(3, DBUtils.getPresetEqList("A0:00:00:00:00:02").size());
    }

    /** Switching: with earbuds connected, pairing others ends on Home with them, no failure shown. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void pairSwitchesFromConnectedEarbuds() throws Exception {
        // Pid 5 (G800) and pid 2 (Buds) each get a beacon and JieLi earbuds, and their addresses
        // end in the pid's digit, for example "A0:00:00:00:00:05".
        for (int pid : new int[]{5, 2}) {
            LanXunEarbuds.install("Tesna " + pid, pid, "C0:00:00:00:00:0" + pid, "A0:00:00:00:00:0" + pid).advertise();
            SimulatedEarbuds.place("A0:00:00:00:00:0" + pid);
        }
        card("layout_tesna_g800");
        AppHost.tap("text:OK");
        // G800 is paired first, and the 2000 ms settle lets it reach Home before another device is
        // added from there.
        AppHost.tap("iv_headset_search");
        AppHost.settle(2000);
        AppHost.tap("text:+ Add new device");
        AppHost.tap("layout_tesna_buds");
        // The second pairing happens while G800 is connected, and it has to switch to Buds without
        // showing connect_failed.
        AppHost.tap("iv_headset_search");
        assertTrue(AppHost.current() instanceof HomeActivity);
        assertFalse(shows(R.string.connect_failed));
        assertTrue(AppHost.texts().contains("Tesna 2"));
        // After the switch, RCSP's device in use is the Buds' address.
        assertEquals("A0:00:00:00:00:02", RCSPController.getInstance().getUsingDevice().getAddress());
    }

    /** LanXun: a refused bond shows the error; accepted, the earbuds are bonded, linked, and Home shows them. */
    @Test
    public void pairBondsLanXunOrShowsTheError() throws Exception {
        LanXunEarbuds pro = LanXunEarbuds.install("Tesna Pro", 1, "C0:00:00:00:00:01", "A0:00:00:00:00:01");
        pro.advertise();
        // The bond is refused first so the failure path runs before the success path on the same
        // earbuds.
        pro.setBondAccepted(false);
        card("layout_tesna_pro");
        // The Pro card opens the model picker for pid 1, so a variant is tapped before the search.
        AppHost.tap("iv_image");
        AppHost.tap("text:OK");
        AppHost.tap("iv_headset_search");
        // A refused bond keeps the app on PairDeviceActivity and shows connect_failed.
        assertTrue(AppHost.current() instanceof PairDeviceActivity);
        assertTrue(shows(R.string.connect_failed));
        AppHost.tap("wait:2000");
        AppHost.tap("title_bar_left");
        // Once the bond is accepted, the retry from the same search connects and lands on Home.
        pro.setBondAccepted(true);
        AppHost.tap("iv_headset_search");
        AppHost.settle(2000);
        assertTrue(pro.isConnected());
        assertTrue(AppHost.current() instanceof HomeActivity);
        assertTrue(AppHost.texts().contains("Tesna Pro"));
    }
}
