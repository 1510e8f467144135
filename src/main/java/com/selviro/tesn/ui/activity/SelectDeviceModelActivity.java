/*
 * Colour choice screen: it shows two model images in a RecyclerView and opens the search screen
 * for the one tapped.
 */
package com.selviro.tesn.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.tesn.R;
import com.selviro.tesn.app.AppActivity;
import com.selviro.tesn.ui.adapter.ImageViewPagerAdapter;

import java.util.Arrays;

/**
 * 选择颜色: the white (type 0) and black (type 1) variant of a model; a tap searches for it.
 */
public final class SelectDeviceModelActivity extends AppActivity {

    /**
     * Puts the model id under devicePid, which initData reads back.
     */
    public static void start(Context context, int devicePid) {
        Intent intent = new Intent(context, SelectDeviceModelActivity.class);
        intent.putExtra("devicePid", devicePid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.select_device_model_activity;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        int devicePid = getInt("devicePid");
        ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(this);
        // devicePid 8 shows the g100 pictures and any other value shows the pro ones, in each case
        // white first, then black.
        adapter.setData(devicePid == 8
                ? Arrays.asList(R.drawable.ic_menu_headset_g100_white, R.drawable.ic_menu_headset_g100_black)
                : Arrays.asList(R.mipmap.ic_menu_headset_pro_white, R.mipmap.ic_menu_headset_pro_black));
        // The tapped position is passed on unchanged together with devicePid, so the image order
        // above decides which type is searched for.
        adapter.setOnChildClickListener(R.id.iv_image, (recyclerView, itemView, position) ->
                SearchActivity.start(getContext(), position, devicePid));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
    }
}
