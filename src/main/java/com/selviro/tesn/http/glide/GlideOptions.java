package com.selviro.tesn.http.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type, kept by {@link GlideRequests} as its default options.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
