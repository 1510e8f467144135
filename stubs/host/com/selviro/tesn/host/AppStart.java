// The app's start: runs it in its host, Robolectric, from the manifest's launcher, with the server
// stand-in running and the setting tesn.server pointing the app at it. Optional, as the phone's
// surroundings: -Dearbuds=<pid>[,<pid>] simulated earbuds in range (pids 1 and 4 LanXun, the others
// JieLi), -Dstart.appVersion=x.y.z the server's newest app version (else the app's own);
// -Dtaps=a,b,... what the user taps (AppHost.tap). Writes target/screen.png and prints the texts
// the screen shows, the last toast and what the server got.
package com.selviro.tesn.host;


import com.jieli.bluetooth.impl.rcsp.SimulatedEarbuds;
import com.selviro.tesn.other.AppConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class AppStart {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer();
        server.start();
        System.setProperty("tesn.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        // a released app's server holds at least the version it released
        String version = System.getProperty("start.appVersion", AppConfig.getVersionName());
        server.setAppVersion("1", version, server.url() + "release-notes/" + version);
        int n = 0;
        for (String pid : System.getProperty("earbuds", "").split(",")) {
            if (pid.isEmpty()) {
                continue;
            }
            n++;
            String ble = String.format(Locale.ROOT, "C0:00:00:00:00:%02X", n);
            String classic = String.format(Locale.ROOT, "A0:00:00:00:00:%02X", n);
            int p = Integer.parseInt(pid);
            LanXunEarbuds.install("Tesna " + p, p, ble, classic).advertise();
            if (p != 1 && p != 4) {
                SimulatedEarbuds.place(classic);
            }
            System.out.println("host: earbuds pid " + p + " in range, BLE " + ble + ", classic " + classic);
        }
        AppHost.launch();
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.isEmpty()) {
                AppHost.tap(tap);
                System.out.println("host: tapped " + tap + " -> " + AppHost.current().getClass().getSimpleName());
            }
        }
        File screen = new File("target/screen.png");
        AppHost.screenshot(screen);
        System.out.println("screen: " + AppHost.current().getClass().getSimpleName()
                + (AppHost.dialog() != null ? " + dialog" : "") + " (picture: " + screen.getPath() + ")");
        for (String text : AppHost.texts()) {
            System.out.println("  " + text);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (AppServer.Request request : server.requests()) {
            System.out.println("server got: " + request.path + " " + request.params);
        }
        AppHost.close();
    }
}
