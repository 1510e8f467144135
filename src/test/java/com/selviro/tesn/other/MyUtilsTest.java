/*
 * Robolectric tests for MyUtils and a few helpers it uses. They cover stored settings, value
 * conversions, version checks and digests. They also cover resource pickers chosen by device pid
 * and saved style, and Android system helpers driven through shadows. systemHelpers launches an
 * activity through AppHost so it can inspect the started intents, toasts and dialog texts.
 */
package com.selviro.tesn.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selviro.tesn.R;
import com.selviro.tesn.host.AppHost;
import com.selviro.tesn.other.bean.DeviceInfo;
import com.selviro.tesn.other.bean.EqInfo;
import com.selviro.tesn.other.db.DBUtils;
import com.selviro.tesn.other.sdk.SDKUtils;
import com.selviro.tesn.ui.activity.BrowserActivity;
import com.selviro.tesn.ui.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyUtilsTest {

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so stored values start at their
        // defaults. AppHost.prepare() runs before each test.
        AppHost.prepare();
    }

    private static DeviceInfo device(int pid, String address) {
        DeviceInfo device = new DeviceInfo();
        device.setDevicePid(pid);
        device.setClassicsAddress(address);
        device.setName("Tesna");
        return device;
    }

    /** Stored settings read back, per device where keyed by address, with their defaults. */
    @Test
    public void storedSettings() {
        assertTrue(MyUtils.readIsFirstStartApp());
        MyUtils.saveIsFirstStartApp(false);
        assertFalse(MyUtils.readIsFirstStartApp());
        // An address with no saved EQ mode reads -1. Values are keyed by address, so saving for
        // ...01 leaves ...02 at its defaults.
        assertEquals(-1, MyUtils.readEqMode("A0:00:00:00:00:01"));
        MyUtils.saveEqMode("A0:00:00:00:00:01", 2);
        MyUtils.saveSpaceSwitchStatus("A0:00:00:00:00:01", true);
        assertEquals(2, MyUtils.readEqMode("A0:00:00:00:00:01"));
        assertEquals(-1, MyUtils.readEqMode("A0:00:00:00:00:02"));
        assertFalse(MyUtils.readSpaceSwitchStatus("A0:00:00:00:00:02"));
        // Defaults when nothing is saved: current language reads true and style reads 0.
        assertTrue(MyUtils.readCurrentLanguage());
        assertEquals(0, MyUtils.readSelectStyle());

        MyUtils.saveCurrentDevice(device(8, "A0:00:00:00:00:01"));
        assertEquals("A0:00:00:00:00:01", MyUtils.readCurrentDevice());
        // After saveCurrentDevice, the current device reads back as its classic address, and three
        // preset EQs exist for that address.
        assertEquals(3, DBUtils.getPresetEqList("A0:00:00:00:00:01").size());
    }

    /** Value helpers. */
    @Test
    public void valueHelpers() {
        // Only the first ten bytes are used, read as signed, so 0xF6 becomes -10 and the trailing
        // 11 and 12 are ignored.
        assertEquals(Arrays.asList(1.0, -10.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 9.0),
                MyUtils.byte2FloatList(new byte[]{1, (byte) 0xF6, 0, 0, 0, 0, 0, 0, 0, 9, 11, 12}));
        // A null list gives ten zero bytes.
        assertArrayEquals(new byte[10], MyUtils.float2ByteArray(null));
        // The output is padded to ten bytes. Fractions are cut toward zero (3.7 → 3, -3.7 → -3),
        // and 200 wraps to -56, which is 200 - 256.
        assertArrayEquals(new byte[]{3, -3, -56, 0, 0, 0, 0, 0, 0, 0}, MyUtils.float2ByteArray(Arrays.asList(3.7f, -3.7f, 200f)));
        // start is inclusive and end exclusive: [1, 3) of {1, 2, 3, 4} gives {2, 3}.
        assertArrayEquals(new byte[]{2, 3}, MyUtils.subArray(new byte[]{1, 2, 3, 4}, 1, 3));
        try {
            MyUtils.subArray(new byte[]{1}, 1, 0);
            throw new AssertionError("start after end accepted");
        } catch (IllegalArgumentException expected) {
        }
        List<EqInfo> presets = MyUtils.generatePresetEqInfo(device(2, "A0:00:00:00:00:01"));
        assertEquals("A0:00:00:00:00:01_Music", presets.get(1).getTag());
        assertEquals(AppConstant.EQ.getPresetEQ(1, 2), presets.get(1).getValues());
        assertFalse(presets.get(1).getIsCustom());
        EqInfo custom = MyUtils.generateCustomEqInfo("A0:00:00:00:00:01", "Bass");
        assertTrue(custom.getIsCustom() && custom.getTag().startsWith("A0:00:00:00:00:01_custom"));
        assertTrue(custom.getImgId() >= 1 && custom.getImgId() <= 12);
        assertEquals(MyUtils.byte2FloatList(AppConstant.EQ.EQ_GAINS_DEFAULT), custom.getValues());

        // Halves round toward positive infinity: 1.25 gives 1.3, but -1.25 gives -1.2.
        assertEquals(1.3, MyUtils.roundPrice(1.25), 0);
        assertEquals(-1.2, MyUtils.roundPrice(-1.25), 0);
        // Only -1 gives the empty string; other negatives show 0m. Metres drop the fraction, and
        // kilometres are not rounded up, so 1999 gives 1km.
        assertEquals("", MyUtils.formatDistance(-1));
        assertEquals("0m", MyUtils.formatDistance(-3));
        assertEquals("999m", MyUtils.formatDistance(999.4));
        assertEquals("1km", MyUtils.formatDistance(1999));
        // checkVersionName ignores a leading v and compares parts as numbers, so 9 < 10. It
        // returns false for equal versions and for two-part versions.
        assertTrue(MyUtils.checkVersionName("v1.9.9", "1.10.0"));
        assertFalse(MyUtils.checkVersionName("1.2.0", "1.2.0"));
        assertFalse(MyUtils.checkVersionName("1.2", "1.3"));
        assertTrue(MyUtils.checkAppVersion("1.0.0", "1.0.1"));
        assertFalse(MyUtils.checkAppVersion("1.0.1", "1.0.0"));
        // Unlike checkVersionName, checkAppVersion returns false when the newer version has a v
        // prefix.
        assertFalse(MyUtils.checkAppVersion("1.0.0", "v2.0.0"));
        assertEquals("4fd0b215276ef12f2b3e4c8ecac2811498b656fc", MyUtils.genHMAC("abc", "key"));
        // genHMAC returns 40 hex digits, a 160-bit digest; md5Hash matches the standard MD5 of
        // abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MyUtils.md5Hash("abc"));
        // Both upper- and lower-case hex digits parse, two per byte.
        assertArrayEquals(new byte[]{0x0A, 0x1F}, HomeFragment.hexStringToByteArray("0A1f"));
    }

    /** Pictures, titles, labels and typefaces picked by pid and style. */
    @Test
    public void pickersByPidAndStyle() {
        DeviceInfo g100 = device(8, "A0:00:00:00:00:01");
        // Style 0 picks the white g100 images for pid 8; after saveSelectStyle(1) the same device
        // gets the black ones.
        assertEquals(R.drawable.ic_menu_headset_g100_white, MyUtils.getDeviceImage(g100));
        assertEquals(R.mipmap.ic_headset_background_g100_white, MyUtils.getHeadsetEarImage(g100));
        MyUtils.saveSelectStyle(1);
        assertEquals(R.drawable.ic_menu_headset_g100_black, MyUtils.getDeviceImage(g100));
        assertEquals(R.mipmap.ic_headset_background_g100_black, MyUtils.getHeadsetEarImage(g100));
        assertEquals(R.drawable.ic_menu_headset_g100_black, MyUtils.getMapIcon(g100));
        // For pid 8 the map icon is the device picture; pid 2 gets a generic marker.
        assertEquals(R.mipmap.ic_map_marker_buds, MyUtils.getMapIcon(device(2, "A0:00:00:00:00:02")));
        // A null device falls back to the white pro picture, and pid 6 also gets the white pro ear
        // image.
        assertEquals(R.mipmap.ic_menu_headset_pro_white, MyUtils.getDeviceImage(null));
        assertEquals(R.mipmap.ic_headset_ear_pro_white, MyUtils.getHeadsetEarImage(device(6, "A0:00:00:00:00:03")));
        assertEquals(4, MyUtils.getDeviceHeadsetEarImageList().size());
        assertEquals(5, MyUtils.getDeviceHeadsetEarImageListEq9().size());
        assertEquals("Tesna GOQ92", MyUtils.getSoundTitle(9));
        assertEquals("Tesna Pro", MyUtils.getSoundTitle(11));
        assertEquals(R.string.function_play_pause, MyUtils.getKeyFunctionStr(7));
        // Unknown key codes such as 12 map to function_no.
        assertEquals(R.string.function_no, MyUtils.getKeyFunctionStr(12));
        assertEquals(R.string.function_anc_mode, MyUtils.getJieLiKeyFunctionStr(0xff));
        assertEquals(R.string.function_play_pause, MyUtils.getJieLiKeyFunctionStr(5));
        DeviceInfo ultra = device(14, "A0:00:00:00:00:04");
        DBUtils.saveDevice(ultra);
        MyUtils.saveCurrentDevice(ultra);
        // The same code 5 gives a different label once a device with pid 14 is saved and current,
        // so the lookup depends on the current device.
        assertEquals(R.string.answer, MyUtils.getJieLiKeyFunctionStr(5));
        assertNotNull(MyUtils.getTypeface(true));
        // Repeated calls return the same Typeface instance, so it is cached.
        assertSame(MyUtils.getTypeface(false), MyUtils.getTypeface(false));
    }

    /** Browser, files, map navigation, agreement links and the phone's state. */
    @Test
    public void systemHelpers() throws Exception {
        Activity activity = AppHost.launch();
        MyUtils.openSystemBrowser(activity, "https://page.example/");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The link goes through a chooser, and the real view intent travels in EXTRA_INTENT.
        assertEquals("https://page.example/", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        MyUtils.openFile(activity, new File("/sdcard/log.txt"), "text/plain");
        Intent file = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", file.getType());
        // The file path becomes a file: URI with the given MIME type, again wrapped in a chooser.
        assertEquals("file:///sdcard/log.txt", file.getDataString());

        MyUtils.showMapAppDialog(activity, "Home", "0.006", "0.0065");
        // With no map app installed, only a toast is shown.
        assertEquals(activity.getString(R.string.no_map_app), ShadowToast.getTextOfLatestToast());
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = MyUtils.GAODEMAP_PACKAGENAME;
        shadowOf(activity.getPackageManager()).installPackage(gaode);
        MyUtils.showMapAppDialog(activity, "Home", "39.915", "116.404");
        // Installing a package named GAODEMAP_PACKAGENAME makes the dialog offer navigation to the
        // named place.
        assertTrue(AppHost.texts().contains("Navigate to Home"));
        ((ViewGroup) AppHost.dialog().findViewById(R.id.ll_menu_list)).getChildAt(0).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyUtils.GAODEMAP_PACKAGENAME, map.getPackage());
        assertEquals(39.90866, Double.parseDouble(map.getData().getQueryParameter("lat")), 1e-5);
        // The coordinates reach the map app shifted (39.915 → 39.90866, 116.404 → 116.39763), so
        // showMapAppDialog converts them before building the intent.
        assertEquals(116.39763, Double.parseDouble(map.getData().getQueryParameter("lon")), 1e-5);

        CharSequence agreement = MyUtils.getClickableSpan(activity);
        ClickableSpan[] links = ((Spanned) agreement).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals("Agreement", agreement.subSequence(9, 18).toString());
        links[1].onClick(new TextView(activity));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The second span opens the in-app browser with a privacy URL for the English locale.
        assertTrue(browser.getStringExtra("url").endsWith("privacy?lang=en"));

        assertTrue(MyUtils.isBluetoothEnable());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The helper reads the default adapter's enabled state, so turning it off in the shadow
        // flips the result.
        assertFalse(MyUtils.isBluetoothEnable());
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both the GPS and network providers off, location reads as disabled.
        assertFalse(MyUtils.isLocationEnabled());
        assertFalse(MyUtils.checkMusicPlay(activity));
        assertFalse(MyUtils.checkIsCall(activity));

        RadioGroup group = new RadioGroup(activity);
        group.addView(new RadioButton(activity));
        MyUtils.setEnableRadioGroup(group, false);
        assertFalse(group.getChildAt(0).isEnabled());
        // Only the children are disabled; the group itself stays enabled.
        assertTrue(group.isEnabled());

        SDKUtils.getInstance();
        assertFalse(MyUtils.checkDeviceConnect(activity));
        // With the SDK set up but no headset connected, the check returns false and shows the
        // headset_no_connect text.
        assertTrue(AppHost.texts().contains(activity.getString(R.string.headset_no_connect)));
    }
}
