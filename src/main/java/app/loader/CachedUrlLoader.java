/*
 * Glide model loader that turns a GlideUrl into an InputStream through HttpUrlFetcher. The factory
 * owns one ModelCache and hands it to every loader it builds. A url equal to one seen before
 * therefore resolves to the first cached GlideUrl instance. The fetch timeout comes from the
 * request options, and falls back to the option's default of 2500 when a request does not set it.
 */
package app.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;

import java.io.InputStream;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * A simple model loader for fetching media over http/https, reusing cached url models.
 */
public final class CachedUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * Timeout option for url loads, defaulting to 2500.
     */
    public static final Option<Integer> TIMEOUT =
            Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
    /**
     * A null cache turns reuse off, and each request uses its own model.
     */
    @Nullable
    public final ModelCache<GlideUrl, GlideUrl> modelCache;

    public CachedUrlLoader(@Nullable ModelCache<GlideUrl, GlideUrl> modelCache) {
        this.modelCache = modelCache;
    }

    /**
     * METHODS
     */

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
                              @NonNull Options options) {
        // Reuse an equal cached url if present, otherwise cache this one.
        GlideUrl url = model;
        if (modelCache != null) {
            // Width and height are passed as 0 on both get and put, so the cache is keyed by url
            // alone, whatever size is requested.
            GlideUrl cachedUrl = modelCache.get(model, 0, 0);
            if (cachedUrl == null) {
                modelCache.put(model, 0, 0, model);
            } else {
                url = cachedUrl;
            }
        }
        int timeout = options.get(TIMEOUT);
        return new LoadData<>(url, new HttpUrlFetcher(url, timeout));
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Accepts every GlideUrl, so this loader never defers to another for a url model.
        return true;
    }

    public static final class CachedUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * FIELDS
         */

        public final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>();

        /**
         * INITIALIZATION
         */

        public CachedUrlLoaderFactory() {
        }

        /**
         * METHODS
         *
         */

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
            return new CachedUrlLoader(cache);
        }

        @Override
        public void teardown() {
        }
    }
}
