/*
 * Shows drawable resource ids as image pages, setting each one on the iv_image view of
 * device_color_image_item when its page is bound.
 */
package com.selviro.tesn.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.selviro.tesn.R;
import com.selviro.tesn.app.AppAdapter;

/**
 *    desc   : 图片轮播 展示
 */
public final class ImageViewPagerAdapter extends AppAdapter<Integer> {

    public ImageViewPagerAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView mImageView;


        private ViewHolder() {
            super(R.layout.device_color_image_item);

            mImageView = findViewById(R.id.iv_image);

        }

        @Override
        public void onBindView(int position) {

            Integer deviceColorItem = getItem(position);
            // The Integer item is unboxed into a resource id for setImageResource, so a null entry
            // in the list throws NullPointerException at this line.
            mImageView.setImageResource(deviceColorItem);



        }
    }
}
