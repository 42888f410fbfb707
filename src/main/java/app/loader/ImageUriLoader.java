/*
 * Glide loader for media store image uris. For small targets it serves the provider's thumbnail
 * through ThumbFetcher, keyed by the uri. For larger or original-size requests it returns null, so
 * this loader supplies no data for them. The factory passes its context to each loader, and the
 * loader keeps only the application context.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;

import java.io.InputStream;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.signature.ObjectKey;

/**
 * A loader that wraps an Images content provider URI.
 */
public final class ImageUriLoader implements ModelLoader<Uri, InputStream> {

    public final Context context;

    public ImageUriLoader(Context context) {
        // Keeping the application context means the loader does not hold a shorter-lived context
        // such as an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(
            @NonNull Uri mediaUri,
            int width,
            int height,
            @NonNull Options options
    ) {
        // Integer.MIN_VALUE is Glide's original-size marker and never counts as small. For
        // example, 300×200 takes the thumbnail path, while 600×200 or 300×400 returns null.
        boolean isThumbnailSize = width != Integer.MIN_VALUE && width <= 512
                && height != Integer.MIN_VALUE && height <= 384;
        if (isThumbnailSize) {
            return new LoadData<>(
                    new ObjectKey(mediaUri),
                    ThumbFetcher.buildImageFetcher(context, mediaUri)
            );
        }
        return null;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // Handles media store uris, but only those with no "video" path segment.
        return MediaStoreUtil.isMediaStoreUri(uri)
                && !(uri.getPathSegments().contains("video"));
    }

    public static final class ImageUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        /**
         * FIELDS
         */

        public final Context context;

        /**
         * INITIALIZATION
         */

        public ImageUriLoaderFactory(Context context) {
            this.context = context;
        }

        /**
         * METHODS
         *
         */

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory factory) {
            return new ImageUriLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
