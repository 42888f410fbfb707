package app.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import j.g_2;
import j.h_2;

import java.io.InputStream;
import java.util.ArrayDeque;

import p.n_2;
import p.o_2;
import p.p_2;
import p.s_2;

/**
 * A simple model loader for fetching media over http/https, reusing cached url models.
 */
public final class CachedUrlLoader implements o_2<p.g_2, InputStream> {
    /**
     * Timeout option for url loads, defaulting to 2500.
     */
    public static final g_2<Integer> TIMEOUT =
            g_2.a(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");
    /**
     * Null disables reuse, and every request then uses its own model.
     */
    @Nullable
    public final n_2<p.g_2, p.g_2> modelCache;

    public CachedUrlLoader(@Nullable n_2<p.g_2, p.g_2> modelCache) {
        this.modelCache = modelCache;
    }

    /**
     * METHODS
     */

    @Override
    public a_2<InputStream> b(@NonNull p.g_2 model, int width, int height,
                              @NonNull h_2 options) {
        // Reuse an equal cached url if present, otherwise cache this one.
        p.g_2 url = model;
        if (modelCache != null) {
            // The lookup key comes from n_2.a_2 and goes back onto its static queue right after
            // the lookup.
            n_2.a_2 key = n_2.a_2.a(model);
            Object cached = modelCache.a.a(key);
            ArrayDeque queue = n_2.a_2.d;
            // The queue is a static field shared by every loader, so offering to it is locked.
            synchronized (queue) {
                queue.offer(key);
            }
            p.g_2 cachedUrl = (p.g_2) cached;
            if (cachedUrl == null) {
                // The first key is already back on the shared queue and may be reused, so the put
                // builds a new one.
                n_2.a_2 putKey = n_2.a_2.a(model);
                modelCache.a.d(putKey, model);
            } else {
                // An equal earlier url replaces the model, so equal urls resolve to one cached
                // instance.
                url = cachedUrl;
            }
        }
        // Falls back to the TIMEOUT default of 2500 when the option is unset.
        int timeout = options.c(TIMEOUT);
        return new a_2<>(url, new HttpUrlFetcher(url, timeout));
    }

    @Override
    public boolean a(@NonNull p.g_2 url) {
        // Every url model is accepted.
        return true;
    }

    public static final class CachedUrlLoaderFactory implements p_2<p.g_2, InputStream> {

        /**
         * FIELDS
         */

        public final n_2<p.g_2, p.g_2> cache = new n_2<>();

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
        public o_2<p.g_2, InputStream> a(s_2 factory) {
            // All loaders from one factory share this single cache.
            return new CachedUrlLoader(cache);
        }
    }
}
