/*
 * Checks that four of the app's adapters bind their rows under Robolectric. setUp builds a
 * SettingActivity that serves only as the context and window. show attaches an adapter to a fresh
 * RecyclerView, makes it the activity's content and measures and lays it out by hand, so rows are
 * bound without any frame being drawn. The test then reads each row's views. The banner image
 * loads asynchronously, so the test polls for it. The guide rows depend on the device saved as
 * current before the adapter is built.
 */
package com.selviro.tesn.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.tesn.R;
import com.selviro.tesn.app.AppAdapter;
import com.selviro.tesn.host.AppHost;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.other.bean.DeviceInfo;
import com.selviro.tesn.other.db.DBUtils;
import com.selviro.tesn.ui.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

/** The adapters bind their rows. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private Activity activity;

    @Before
    public void setUp() {
        AppHost.prepare();
        // AppHost.prepare runs first, so saved settings from an earlier test are gone before the
        // activity starts.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        activity.finish();
    }

    /**
     * The exact 320 by 20000 measure and the layout call make LinearLayoutManager create and bind
     * the rows now. Without them the list would have no children to inspect.
     */
    private RecyclerView show(AppAdapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 20000);
        return list;
    }

    @Test
    public void adaptersBindTheirRows() throws Exception {
        // CopyAdapter gets no data here, yet it must lay out ten rows.
        assertEquals(10, show(new CopyAdapter(activity)).getChildCount());

        ImageViewPagerAdapter colours = new ImageViewPagerAdapter(activity);
        colours.setData(Collections.singletonList(R.drawable.ic_menu_headset_g100_black));
        ImageView colour = show(colours).getChildAt(0).findViewById(R.id.iv_image);
        assertNotNull(colour.getDrawable());

        // A real 8 by 8 PNG file gives BannerAdapter a readable path. PNG is lossless, so the
        // quality value of 100 has no effect.
        File png = new File(activity.getCacheDir(), "banner.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BannerAdapter banner = new BannerAdapter(activity);
        banner.setData(Collections.singletonList(png.getPath()));
        // The banner row's root view is the ImageView itself.
        ImageView bannerImage = (ImageView) show(banner).getChildAt(0);
        // Polls up to 100 times. Each round runs 20 ms of main-looper time and sleeps 10 ms of
        // real time, giving a background load time to finish and post its drawable.
        for (int i = 0; i < 100 && bannerImage.getDrawable() == null; i++) {
            AppHost.settle(20);
            Thread.sleep(10);
        }
        assertNotNull(bannerImage.getDrawable());

        // The guide rows are expected to follow the current device. With this device saved and
        // made current, the first row shows the ultra hint and this name.
        DeviceInfo ultra = new DeviceInfo();
        ultra.setClassicsAddress("A0:00:00:00:00:01");
        ultra.setName("Tesna Ultra");
        ultra.setDevicePid(14);
        DBUtils.saveDevice(ultra);
        MyUtils.saveCurrentDevice(ultra);
        GuideAdapter guide = new GuideAdapter(activity);
        guide.setData(Arrays.asList(0, 1, 2, 3, 4));
        RecyclerView steps = show(guide);
        View first = steps.getChildAt(0);
        assertEquals(activity.getString(R.string.guide_hint_ultra_1), ((TextView) first.findViewById(R.id.tv_guide_hint)).getText().toString());
        assertEquals("Tesna Ultra", ((TextView) first.findViewById(R.id.tv_headset_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.view_guide_1).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_guide_three).getVisibility());
        // Scrolling and then settling lets the layout bind position 3. There, the third step's
        // layout is hidden and the fourth step's layout shows.
        steps.scrollToPosition(3);
        AppHost.settle(100);
        View fourth = steps.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(View.GONE, fourth.findViewById(R.id.layout_guide_three).getVisibility());
        assertEquals(View.VISIBLE, fourth.findViewById(R.id.layout_guide_four).getVisibility());
    }
}
