/*
 * Shows a list of image strings as banner pages, each loaded by Glide into a single image view;
 * onCreateViewHolder builds one holder per page and its onBindView fills it with the string at
 * that position.
 */
package com.selviro.tesn.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.selviro.tesn.R;
import com.selviro.tesn.app.AppAdapter;
import com.selviro.tesn.http.glide.GlideApp;

/**
 *    desc   : banner适配器
 */
public class BannerAdapter extends AppAdapter<String> {

    public BannerAdapter(Context context) {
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
            super(R.layout.banner_image_item);
            // The root view of banner_image_item is cast directly, so that layout's root must be
            // an ImageView or building the holder throws ClassCastException.
            mImageView = (ImageView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            GlideApp.with(getContext())
                    .load(getItem(position))
                    .into(mImageView);
        }
    }
}
