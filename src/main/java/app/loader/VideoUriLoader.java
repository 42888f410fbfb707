/*
 * Glide loader for media store video uris. It returns the provider's video thumbnail only when the
 * target fits within 512×384 and no specific frame time has been requested. In every other case it
 * returns null and supplies no data for the request. The cache key is the uri alone, which is
 * valid only because the thumbnail path never depends on the frame option.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;

import java.io.InputStream;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.signature.ObjectKey;

/**
 * A loader that wraps a video content provider URI.
 */
public final class VideoUriLoader implements ModelLoader<Uri, InputStream> {

    public final Context context;

    public VideoUriLoader(Context context) {
        // Only the application context is kept, so a shorter-lived context passed in is not
        // retained.
        this.context = context.getApplicationContext();
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(
            @NonNull Uri mediaUri,
            int width,
            int height,
            @NonNull Options options
    ) {
        // Integer.MIN_VALUE marks an original-size request and fails this check. For example,
        // 320×240 qualifies, while 640×240 returns null.
        boolean isThumbnailSize = width != Integer.MIN_VALUE && width <= 512
                && height != Integer.MIN_VALUE && height <= 384;
        if (isThumbnailSize) {
            // Unset, the option gives its default, -1; null counts as not the default frame.
            Long frameTime = options.get(VideoDecoder.TARGET_FRAME);
            // Only the default frame (-1) is served from the thumbnail.
            boolean frameTimeIsDefault = frameTime != null && frameTime.longValue() == -1L;
            if (frameTimeIsDefault) {
                return new LoadData<>(
                        new ObjectKey(mediaUri),
                        ThumbFetcher.buildVideoFetcher(context, mediaUri)
                );
            }
        }
        return null;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // Handles only media store uris whose path has a "video" segment, the opposite
        // of ImageUriLoader.
        return MediaStoreUtil.isMediaStoreUri(uri)
                && uri.getPathSegments().contains("video");
    }

    public static final class VideoUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        /**
         * FIELDS
         */

        public final Context context;

        /**
         * INITIALIZATION
         */

        public VideoUriLoaderFactory(Context context) {
            this.context = context;
        }

        /**
         * METHODS
         *
         */

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory factory) {
            // Each loader receives the factory's context, and the loader's constructor reduces it
            // to the application context.
            return new VideoUriLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
