/*
 * Checks a first launch with no saved device: Home opens with a one-row history list, and the left
 * title button opens the drawer showing the app name.
 */
package com.selviro.tesn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.tesn.R;
import com.selviro.tesn.host.AppHost;
import com.selviro.tesn.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @After
    public void tearDown() {
        AppHost.close();
    }

    /** The launcher opens Home with its drawer; no saved device leaves only the add row. */
    @Test
    public void startShowsHomeWithOnlyTheAddRow() throws Exception {
        HomeActivity home = (HomeActivity) AppHost.launch();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        RecyclerView history = home.findViewById(R.id.recycler_view);
        // The single item is the add row; each saved device adds a row of its own.
        assertEquals(1, history.getAdapter().getItemCount());
        AppHost.tap("title_bar_left");
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertTrue(AppHost.texts().contains(home.getString(R.string.app_name)));
    }
}
