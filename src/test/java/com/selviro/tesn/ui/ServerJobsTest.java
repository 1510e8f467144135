/*
 * Exercises the app's server jobs end to end under Robolectric. One local AppServer is started for
 * the whole class, and its URL is put in the system property tesn.server. Each test then launches
 * the app through AppHost, taps views and checks the screens, dialogs, toasts, the saved login
 * flag and the requests the server recorded. AppHost.prepare before each test and AppHost.close
 * after it reset the host and end every screen. The server, its version records and its failing
 * paths are never reset, so they carry over from one test to the next.
 */
package com.selviro.tesn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.selviro.tesn.R;
import com.selviro.tesn.host.AppHost;
import com.selviro.tesn.host.AppServer;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.ui.activity.LoginActivity;
import com.selviro.tesn.ui.activity.PersonalDataActivity;
import com.selviro.tesn.ui.activity.ResidentActivity;
import com.selviro.tesn.ui.activity.SelectDeviceTypeActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the app's server: update check, log-off, the login header. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer();
        server.start();
        // Set once, before any test launches the app, so every launch in this class targets the
        // same server.
        System.setProperty("tesn.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @After
    public void tearDown() {
        AppHost.close();
    }

    /** A newer version asks to open its release notes; the same version or a failing server: nothing. */
    @Test
    public void updateCheckOffersOnlyANewerVersion() throws Exception {
        // The test treats the app's own version as 1.0.0, so the 1.0.1 record for osType "1"
        // counts as newer. Its versionLog URL is what OK must open.
        server.setAppVersion("1", "1.0.1", "https://notes.example/1.0.1");
        AppHost.launch();
        assertTrue(AppHost.texts().contains(AppHost.current().getString(R.string.app_version_hint)));
        AppHost.tap("text:OK");
        // The newest intent the app sent outside itself is a wrapper: the notes URL sits in the
        // intent under EXTRA_INTENT, not in the wrapper's own data.
        Intent browser = AppHost.OPENED.get(AppHost.OPENED.size() - 1);
        assertEquals("https://notes.example/1.0.1", ((Intent) browser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // Closing ends every screen without clearing saved settings, so the next launch runs the
        // update check again from the start.
        AppHost.close();
        // An equal version, 1.0.0, must show no dialog at all.
        server.setAppVersion("1", "1.0.0", "https://notes.example/1.0.0");
        AppHost.launch();
        assertNull(AppHost.dialog());

        AppHost.close();
        // From here on the server answers this path with HTTP 500 but still records the request.
        server.failPath("home/system/appVersion");
        AppHost.launch();
        assertNull(AppHost.dialog());
        // The last recorded request is the failed version check, and it still had to send osType
        // "1".
        assertEquals("1", server.requests().get(server.requests().size() - 1).params.get("osType"));
    }

    /** The header follows the account; log-off closes the screen and signs out, a failure keeps both. */
    @Test
    public void loginHeaderAndLogOff() throws Exception {
        // The login flag, nickname and avatar are saved before launch so the home header shows
        // them. The avatar path is one the server answers with 404.
        MyUtils.saveIsLogin(true);
        SPUtils.getInstance().put("NickName", "Mia");
        SPUtils.getInstance().put("IconUrl", server.url() + "avatar.png");
        AppHost.launch();
        assertEquals(View.VISIBLE, AppHost.current().findViewById(R.id.iv_head_icon).getVisibility());
        assertEquals("Mia", ((TextView) AppHost.current().findViewById(R.id.tv_head_name)).getText().toString());
        // While logged in, the header's button opens the personal data screen. After logging out
        // it opens LoginActivity instead.
        AppHost.tap("btn_login");
        assertTrue(AppHost.current() instanceof PersonalDataActivity);
        AppHost.tap("title_bar_left");

        // These taps lead from the home screen to ResidentActivity; only the end screen is
        // asserted.
        AppHost.tap("title_bar_left");
        AppHost.tap("text:+ Add new device");
        AppHost.tap("title_bar_right");
        assertTrue(AppHost.current() instanceof ResidentActivity);
        // A successful log-off shows "Done", clears the login flag and finishes ResidentActivity,
        // which leaves SelectDeviceTypeActivity on top.
        AppHost.tap("btn_log_off");
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertFalse(MyUtils.readIsLogin());
        assertTrue(AppHost.current() instanceof SelectDeviceTypeActivity);

        // The flag is set again so the test can see that a failed log-off keeps it.
        MyUtils.saveIsLogin(true);
        server.failPath("home/user/logoff");
        AppHost.tap("title_bar_right");
        AppHost.tap("btn_log_off");
        // With the log-off path answering 500, the app shows write_fail, stays on ResidentActivity
        // and keeps the user signed in.
        assertEquals(AppHost.current().getString(R.string.write_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(MyUtils.readIsLogin());
        assertTrue(AppHost.current() instanceof ResidentActivity);

        // The flag is cleared directly, so after two back taps the home header hides the name.
        MyUtils.saveIsLogin(false);
        AppHost.tap("title_bar_left");
        AppHost.tap("title_bar_left");
        assertEquals(View.GONE, AppHost.current().findViewById(R.id.tv_head_name).getVisibility());
        AppHost.tap("btn_login");
        assertTrue(AppHost.current() instanceof LoginActivity);
    }
}
