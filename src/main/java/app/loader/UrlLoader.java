package app.loader;

import androidx.annotation.NonNull;

import j.h_2;

import java.io.InputStream;
import java.net.URL;

import p.o_2;
import p.p_2;
import p.s_2;

/**
 * A simple model loader that translates {@link URL}s to {@link InputStream}s by wrapping
 * them in a url model and delegating to an underlying loader.
 */
public final class UrlLoader implements o_2<URL, InputStream> {
    public final o_2<p.g_2, InputStream> loader;

    public UrlLoader(o_2<p.g_2, InputStream> loader) {
        this.loader = loader;
    }

    @Override
    public o_2.a_2<InputStream> b(@NonNull URL model, int width, int height,
                                  @NonNull h_2 options) {
        // Wrapping the URL in a url model hands caching and fetching over to the delegate.
        p.g_2 glideUrl = new p.g_2(model);
        return loader.b(glideUrl, width, height, options);
    }

    @Override
    public boolean a(@NonNull URL model) {
        // Accepts every URL; the delegate decides what can be fetched.
        return true;
    }

    public static final class UrlLoaderFactory implements p_2<URL, InputStream> {

        /**
         * METHODS
         *
         */

        @NonNull
        @Override
        public o_2<URL, InputStream> a(s_2 factory) {
            // The delegate is whatever the factory registers for url model to InputStream.
            return new UrlLoader(factory.b(p.g_2.class, InputStream.class));
        }

    }
}
