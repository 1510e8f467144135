/*
 * Glide module that swaps Glide's default loader from GlideUrl to InputStream for OkHttpLoader, so
 * network image requests go through the one OkHttpClient built when components are registered.
 */
package com.selviro.tesn.http.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * The app's Glide module: network images load through OkHttp.
 */
public final class GlideConfig extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace removes the loaders already registered for this model and data pair, so only the
        // OkHttp loader answers GlideUrl requests.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpLoader.Factory(new OkHttpClient()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // With manifest parsing off, Glide does not look for modules declared in the manifest, and
        // this module alone configures it.
        return false;
    }
}
