/*
 * Model loader that turns each GlideUrl into a stream fetch by OkHttpFetcher over one shared
 * Call.Factory, so image downloads reuse that client. The nested Factory passes the same
 * Call.Factory to every loader it builds.
 */
package com.selviro.tesn.http.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

public final class OkHttpLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory mFactory;

    private OkHttpLoader(Call.Factory factory) {
        mFactory = factory;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model,
                                               int width, int height,
                                               @NonNull Options options) {
        // The URL itself becomes the cache key of the load data; width, height and options are
        // ignored.
        return new LoadData<>(model, new OkHttpFetcher(mFactory, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Claims every GlideUrl without inspecting it.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private final Call.Factory mFactory;

        Factory(Call.Factory factory) {
            mFactory = factory;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpLoader(mFactory);
        }

        /**
         * Holds no resources of its own to release; the Call.Factory stays with whoever created
         * it.
         */
        @Override
        public void teardown() {

        }
    }
}
