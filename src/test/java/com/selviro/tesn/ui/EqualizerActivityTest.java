/*
 * Tests the equalizer screen opened from Home's EQ shortcut, with JieLi earbuds (pid 8) or LanXun
 * ones (pid 1). Each test first stores custom EQs with eq(), then calls home() to save and bond
 * the device and launch the app. It then checks four views of the same gains: the bars, the chart
 * curve, what the earbuds received and what the database holds. lx and jl are set by home() and
 * read later to see what was sent; stored() clears greenDAO's cache so those reads come from the
 * database.
 */
package com.selviro.tesn.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.github.mikephil.charting.charts.LineChart;
import com.jieli.bluetooth.impl.rcsp.SimulatedEarbuds;
import com.selviro.tesn.R;
import com.selviro.tesn.app.AppApplication;
import com.selviro.tesn.host.AppHost;
import com.selviro.tesn.host.LanXunEarbuds;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.other.bean.DeviceInfo;
import com.selviro.tesn.other.bean.EqInfo;
import com.selviro.tesn.other.db.DBUtils;
import com.selviro.tesn.widget.CenterSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** The equalizer opened from Home's EQ shortcut, JieLi earbuds (pid 8) and LanXun ones (pid 1). */
@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest {
    /**
     * The saved device, its EQs and both simulations all share this classic address.
     */
    private static final String ADDR = "A0:00:00:00:00:01";
    private LanXunEarbuds lx;
    /**
     * This is null for pid 1, where only the LanXun simulation exists.
     */
    private SimulatedEarbuds jl;

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @After
    public void tearDown() {
        AppHost.close();
    }

    /** Saved, bonded earbuds whose classic link is up: the app connects to them at start. */
    private void home(int pid) throws Exception {
        lx = LanXunEarbuds.install("Tesna", pid, "C0:00:00:00:00:01", ADDR);
        // A LanXun beacon is always installed; JieLi earbuds are added only for pids other than 1.
        jl = pid == 1 ? null : SimulatedEarbuds.place(ADDR);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDR);
        // A bonded, connected shadow device makes the classic link look already up when the app
        // starts.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setConnected(true);
        DeviceInfo d = new DeviceInfo();
        d.setName("Tesna");
        d.setDevicePid(pid);
        d.setClassicsAddress(ADDR);
        d.setBleAddress("C0:00:00:00:00:01");
        DBUtils.saveDevice(d);
        // Marking the device as current, together with the link above, is what makes the app
        // connect at launch; the 2000 ms settle gives that connection time.
        MyUtils.saveCurrentDevice(d);
        AppHost.launch();
        AppHost.settle(2000);
    }

    /**
     * Stores a custom EQ whose tag and name are both the given name, with the selected flag and
     * gains, before the app is launched.
     */
    private static void eq(String name, boolean selected, double... gains) {
        EqInfo e = MyUtils.generateCustomEqInfo(ADDR, name);
        e.setTag(name);
        e.setName(name);
        e.setIsSelect(selected);
        e.setValues(list(gains));
        DBUtils.saveEq(e);
    }

    private static List<Double> list(double... values) {
        List<Double> l = new ArrayList<>();
        for (double v : values) l.add(v);
        return l;
    }

    private static double[] bars() {
        double[] v = new double[10];
        // Each bar's progress is centred on 10, so gain equals progress minus 10; a progress of 13
        // reads as +3.
        for (int i = 0; i < 10; i++) v[i] = ((CenterSeekBar) view("seekbar_" + (i + 1))).getProgress() - 10;
        return v;
    }

    private static List<Double> curve() {
        return ((LineChart) AppHost.current().findViewById(R.id.eq_chart)).getValues();
    }

    private static View view(String id) {
        // Ids are looked up by name in the app's package, so bars can be reached as seekbar_1 to
        // seekbar_10.
        return AppHost.current().findViewById(AppHost.current().getResources().getIdentifier(id, "id", "com.selviro.tesn"));
    }

    /** Touches bar 3 at this fraction of its height (0.25: +5, 0.75: -5). */
    private static void touch(int action, float y) {
        View bar = view("seekbar_3");
        // The touch lands at mid-width and at the given fraction of bar 3's height, so points
        // nearer the top give higher gains.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, bar.getHeight() * y, 0));
    }

    private static void name(String name) {
        ((EditText) AppHost.dialog().findViewById(R.id.et_eq_name)).setText(name);
        // Confirming hands the dialog's text to the screen, which treats an empty name as no save.
        AppHost.tap("tv_eq_dialog_confirm");
    }

    /** Gains of the EqRequest the LanXun earbuds got: [kind][mode][type][bands], 7 bytes a band. */
    private List<Double> lanXunGains() {
        // The header must name 10 bands before the band data is read.
        assertArrayEquals(new byte[]{0, 6, 0, 10}, new byte[]{lx.eq[0], lx.eq[1], lx.eq[2], lx.eq[3]});
        ByteBuffer b = ByteBuffer.wrap(lx.eq).order(ByteOrder.LITTLE_ENDIAN);
        List<Double> g = new ArrayList<>();
        // Band i starts at byte 9 + 7i and holds its gain as a little-endian short in hundredths:
        // band 2 is at byte 23, and 500 there reads as 5.0.
        for (int i = 0; i < 10; i++) g.add(b.getShort(9 + 7 * i) / 100.0);
        return g;
    }

    private static EqInfo stored(int index) {
        // detachAll empties greenDAO's identity scope, so the next query builds entities from
        // stored rows instead of returning cached objects.
        AppApplication.getInstance().mDaoSession.getEqInfoDao().detachAll();
        return DBUtils.getCustomEqList(ADDR).get(index);
    }

    /** The device's 64-byte EQ state moves bars and curve; reset applies JieLi's defaults, sent and stored. */
    @Test
    public void deviceStateAndReset() throws Exception {
        eq("Mine", true, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        home(8);
        // JieLi gains are 1000 plus hundredths of a dB: 1300 is +3, 700 is -3, 1250 is +2.5 and
        // 1900 is +9.
        System.arraycopy(new int[]{1300, 700, 1250, 1000, 800, 1000, 1000, 1000, 1000, 1900}, 0, jl.eqGains, 0, 10);
        AppHost.tap("layout_eq_adjust");
        // Opening the equalizer ends with this two-byte frame to the earbuds.
        assertArrayEquals(new byte[]{(byte) 0xF1, 1}, jl.frames.get(jl.frames.size() - 1));
        // The bars hold whole steps while the curve keeps the exact value, so 1250 gives a bar at
        // 2 and a curve point at 2.5.
        assertArrayEquals(new double[]{3, -3, 2, 0, -2, 0, 0, 0, 0, 9}, bars(), 0);
        assertEquals(list(3, -3, 2.5, 0, -2, 0, 0, 0, 0, 9), curve());

        AppHost.tap("btn_reset");
        // Reset's defaults go to the earbuds with the same encoding, so 3 becomes 1300 and -4
        // becomes 600, and the first centre frequency is set to 22.
        double[] defaults = {0, 3, -3, -3, -3, -4, -1, -2, 1, 0};
        assertArrayEquals(defaults, bars(), 0);
        assertEquals(list(defaults), curve());
        assertArrayEquals(new int[]{1000, 1300, 700, 700, 700, 600, 900, 800, 1100, 1000}, jl.eqGains);
        assertEquals(22, jl.eqCentres[0]);
        // The defaults are also written into the selected custom EQ, "Mine", which is the only
        // one.
        assertEquals(list(defaults), stored(0).getValues());
    }

    /** Picking a custom EQ shows it, stores the choice and sends its frame, the same frame each time. */
    @Test
    public void pickSelectsStoresAndSends() throws Exception {
        eq("Rock", false, 3, 4, 2, 0, -1, 0, 2, 3, 2, 1);
        eq("Soft", true, -1, 0, 0, 0, 0, 0, 0, 0, 0, -1);
        home(8);
        AppHost.tap("layout_eq_adjust");
        assertTrue(AppHost.texts().contains("Soft"));
        AppHost.tap("text:Rock");
        byte[] rock = jl.frames.get(jl.frames.size() - 1);
        // A custom EQ goes to JieLi earbuds as one 64-byte frame, with Rock's gains in the
        // 1000-plus-hundredths form.
        assertEquals(64, rock.length);
        assertArrayEquals(new int[]{1300, 1400, 1200, 1000, 900, 1000, 1200, 1300, 1200, 1100}, jl.eqGains);
        AppHost.tap("text:Soft");
        AppHost.tap("text:Rock");
        // Picking Soft in between and then Rock again produces a frame equal byte for byte to the
        // first one.
        assertArrayEquals(rock, jl.frames.get(jl.frames.size() - 1));
        assertArrayEquals(new double[]{3, 4, 2, 0, -1, 0, 2, 3, 2, 1}, bars(), 0);
        // Rock was stored first, so it is at index 0 and now carries the selection, while Soft
        // loses it.
        assertTrue(stored(0).isSelect());
        assertFalse(stored(1).isSelect());
    }

    /** LanXun: the current EQ shows; a drag moves the curve and vibrates; release stores and sends. */
    @Test
    public void dragThenRelease() throws Exception {
        eq("Mine", true, 1, 2, 3, 4, 5, 6, 7, 8, 9, -1);
        home(1);
        AppHost.tap("layout_eq_adjust");
        assertArrayEquals(new double[]{1, 2, 3, 4, 5, 6, 7, 8, 9, -1}, bars(), 0);
        assertEquals(list(1, 2, 3, 4, 5, 6, 7, 8, 9, -1), curve());
        Vibrator vibrator = AppHost.current().getSystemService(Vibrator.class);
        // Nothing has vibrated before the first touch.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        // Touching at a quarter of the height sets bar 3 to +5. It vibrates for 20 ms, labels the
        // bar "+5" and moves the curve straight away.
        touch(MotionEvent.ACTION_DOWN, .25f);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        assertTrue(AppHost.texts().contains("+5"));
        List<Double> dragged = list(1, 2, 5, 4, 5, 6, 7, 8, 9, -1);
        assertEquals(dragged, curve());
        // Only the release, followed by a settle, stops the vibration and sends and stores the
        // dragged gains.
        touch(MotionEvent.ACTION_UP, .25f);
        AppHost.settle();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(dragged, lanXunGains());
        assertEquals(dragged, DBUtils.getCurrentEq(ADDR).getValues());
    }

    /** Save asks a name: an empty one saves nothing; a name saves the curve's gains, lists and sends them. */
    @Test
    public void saveUnderAName() throws Exception {
        home(1);
        AppHost.tap("layout_eq_adjust");
        // Bar 3 is dragged to -5 and released first, so one frame is already sent; sent records
        // the count before saving.
        touch(MotionEvent.ACTION_DOWN, .75f);
        touch(MotionEvent.ACTION_UP, .75f);
        AppHost.settle();
        int sent = lx.received().size();
        AppHost.tap("btn_save");
        assertTrue(AppHost.texts().contains("Save EQ"));
        // An empty name neither adds a custom EQ nor sends a frame.
        name("");
        assertTrue(DBUtils.getCustomEqList(ADDR).isEmpty());
        assertEquals(sent, lx.received().size());

        AppHost.tap("btn_save");
        // Saving under a name lists it, stores the curve's gains, with only bar 3 at -5, and sends
        // exactly one more frame holding them.
        name("Party");
        assertTrue(AppHost.texts().contains("Party"));
        List<Double> gains = list(0, 0, -5, 0, 0, 0, 0, 0, 0, 0);
        assertEquals("Party", stored(0).getName());
        assertEquals(gains, stored(0).getValues());
        assertEquals(sent + 1, lx.received().size());
        assertEquals(gains, lanXunGains());
    }

    /** The row's icons: rename asks the new name, delete removes the EQ. */
    @Test
    public void renameAndDelete() throws Exception {
        eq("Rock", false, 3, 4, 2, 0, -1, 0, 2, 3, 2, 1);
        eq("Jazz", false, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        home(1);
        AppHost.tap("layout_eq_adjust");
        // Rock, stored first, is at index 0 and is the EQ renamed.
        AppHost.tap("tv_edit_name");
        assertTrue(AppHost.texts().contains("Rename EQ"));
        name("Metal");
        assertTrue(AppHost.texts().contains("Metal"));
        assertEquals("Metal", stored(0).getName());

        // Deleting removes Metal, so Jazz moves up to index 0 and is the only custom EQ left.
        AppHost.tap("tv_delete_eq");
        assertFalse(AppHost.texts().contains("Metal"));
        assertEquals("Jazz", stored(0).getName());
        assertEquals(1, DBUtils.getCustomEqList(ADDR).size());
    }
}
