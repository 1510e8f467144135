/*
 * Walks the drawer menu, the title bar and each destination screen. drawerMenuAndTitleBar moves
 * only by taps from a launched Home, checking the current activity, the drawer state and, for the
 * two web entries, the url inside the last chooser intent in AppHost.OPENED.
 * destinationsOpenWithTheirTitle builds each screen directly with Robolectric and reads its title
 * bar text. title_bar_left acts as back on inner screens and as the drawer toggle on Home.
 */
package com.selviro.tesn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.selviro.tesn.R;
import com.selviro.tesn.host.AppHost;
import com.selviro.tesn.ui.activity.BrowserActivity;
import com.selviro.tesn.ui.activity.KeySettingActivity;
import com.selviro.tesn.ui.activity.KeySettingItemActivity;
import com.selviro.tesn.ui.activity.LanguageActivity;
import com.selviro.tesn.ui.activity.LoginActivity;
import com.selviro.tesn.ui.activity.MapActivity;
import com.selviro.tesn.ui.activity.PersonalDataActivity;
import com.selviro.tesn.ui.activity.ProductDeviceTypeActivity;
import com.selviro.tesn.ui.activity.SettingActivity;
import com.selviro.tesn.ui.activity.SoundEffectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @After
    public void tearDown() {
        AppHost.close();
    }

    private static String title() {
        return ((TextView) AppHost.current().findViewById(R.id.title_bar_title)).getText().toString();
    }

    /**
     * Web entries are opened as a chooser, so the url is the data string of the intent it carries
     * in EXTRA_INTENT.
     */
    private static String lastOpenedUrl() {
        Intent chooser = AppHost.OPENED.get(AppHost.OPENED.size() - 1);
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    /** The drawer's menu, the title bar's two sides and back. */
    @Test
    public void drawerMenuAndTitleBar() throws Exception {
        Activity home = AppHost.launch();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        AppHost.tap("title_bar_left");
        AppHost.tap("tv_device_setting");
        assertTrue(AppHost.current() instanceof SettingActivity);
        // Back from settings leaves the drawer closed; the right title button on Home reaches the
        // same SettingActivity.
        AppHost.tap("title_bar_left");
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        AppHost.tap("title_bar_right");
        assertTrue(AppHost.current() instanceof SettingActivity);
        AppHost.tap("title_bar_left");

        AppHost.tap("tv_produce_support");
        assertTrue(AppHost.current() instanceof ProductDeviceTypeActivity);
        String[] pages = {"tv_product_pro", "tv_product_air", "tv_product_buds"};
        String[] titles = {"Tesna Pro", "Tesna Air", "Tesna Buds"};
        // Paired index by index with pages and titles: only the second page hides layout_product.
        int[] shown = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            AppHost.tap(pages[i]);
            assertEquals(titles[i], title());
            assertEquals(shown[i], AppHost.current().findViewById(R.id.layout_product).getVisibility());
            AppHost.tap("title_bar_left");
        }
        AppHost.tap("title_bar_left");

        // These two open no screen of the app; only the url of the last sent chooser is checked.
        AppHost.tap("tv_sales_service");
        assertEquals("https://support.example/service", lastOpenedUrl());
        AppHost.tap("tv_official");
        assertEquals("https://shop.example/official", lastOpenedUrl());
        AppHost.tap("tv_language_setting");
        assertTrue(AppHost.current() instanceof LanguageActivity);
        AppHost.tap("title_bar_left");
        AppHost.tap("btn_login");
        assertTrue(AppHost.current() instanceof LoginActivity);
        AppHost.tap("title_bar_left");

        // On Home the left button toggles the drawer; back with it closed sends a CATEGORY_HOME
        // intent while Home is not finishing, so the app goes behind the launcher instead of
        // closing.
        AppHost.tap("title_bar_left");
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        AppHost.tap("title_bar_left");
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        home.onBackPressed();
        AppHost.settle();
        assertTrue(AppHost.OPENED.get(AppHost.OPENED.size() - 1).hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    /** Each destination screen opens with its title; the browser shows its url. */
    @Test
    public void destinationsOpenWithTheirTitle() {
        // screens and titles pair by index, so a screen added to one array needs its title at the
        // same place in the other; setup() takes each activity through create, start, resume and
        // visible.
        Class<?>[] screens = {LoginActivity.class, PersonalDataActivity.class, SettingActivity.class,
                LanguageActivity.class, SoundEffectActivity.class, KeySettingItemActivity.class, MapActivity.class};
        String[] titles = {"Log in", "Personal data", "Device settings", "Language", "Sound effect", "Key function", "Find earbuds"};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            assertEquals(titles[i], ((TextView) screen.findViewById(R.id.title_bar_title)).getText().toString());
        }
        // KeySettingActivity picks its title from leftOrRightSelect; false gives the right earbud
        // title.
        Intent right = new Intent().putExtra("leftOrRightSelect", false);
        Activity keys = Robolectric.buildActivity(KeySettingActivity.class, right).setup().get();
        assertEquals("Right earbud keys", ((TextView) keys.findViewById(R.id.title_bar_title)).getText().toString());

        // The url extra is what the web view loads, read back through Robolectric's ShadowWebView.
        Activity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", "https://page.example/")).setup().get();
        assertEquals("https://page.example/", shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
