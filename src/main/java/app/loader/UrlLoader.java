/*
 * Adapts java.net.URL models to the GlideUrl pipeline. Each URL is wrapped in a GlideUrl and
 * passed on to the GlideUrl-to-InputStream loader the registry supplies. Fetching, caching and
 * timeouts are therefore decided by that delegate, not here.
 */
package app.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;

import java.io.InputStream;
import java.net.URL;

import com.bumptech.glide.load.model.GlideUrl;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * A simple model loader that translates {@link URL}s to {@link InputStream}s by wrapping
 * them in a url model and delegating to an underlying loader.
 */
public final class UrlLoader implements ModelLoader<URL, InputStream> {
    public final ModelLoader<GlideUrl, InputStream> loader;

    public UrlLoader(ModelLoader<GlideUrl, InputStream> loader) {
        this.loader = loader;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull URL model, int width, int height,
                                  @NonNull Options options) {
        GlideUrl glideUrl = new GlideUrl(model);
        return loader.buildLoadData(glideUrl, width, height, options);
    }

    @Override
    public boolean handles(@NonNull URL model) {
        // Claims every URL, leaving the real decision to the delegate's buildLoadData.
        return true;
    }

    public static final class UrlLoaderFactory implements ModelLoaderFactory<URL, InputStream> {

        /**
         * METHODS
         *
         */

        @NonNull
        @Override
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory factory) {
            // The delegate is looked up from the registry each time a loader is built, so it
            // reflects whatever GlideUrl loader is registered then.
            return new UrlLoader(factory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
