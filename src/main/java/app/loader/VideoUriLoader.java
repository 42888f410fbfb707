package app.loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import j.h_2;

import java.io.InputStream;

import p.o_2;
import p.p_2;
import p.s_2;

import s.c0_2;

import s0.g_2;

/**
 * A loader that wraps a video content provider URI.
 */
public final class VideoUriLoader implements o_2<Uri, InputStream> {

    public final Context context;

    public VideoUriLoader(Context context) {
        // The application context keeps the loader from holding a shorter-lived context.
        this.context = context.getApplicationContext();
    }

    @Nullable
    @Override
    public a_2<InputStream> b(
            @NonNull Uri mediaUri,
            int width,
            int height,
            @NonNull h_2 options
    ) {
        // Same bound as for images, 512 by 384 at most, with Integer.MIN_VALUE never qualifying.
        boolean isTooSmall = width != Integer.MIN_VALUE && width <= 512
                && height != Integer.MIN_VALUE && height <= 384;
        if (isTooSmall) {
            // Null when the c0_2.d option is unset, which counts as not the default frame.
            Long frameTime = options.c(c0_2.d);
            // Only the default frame (-1) is served from the thumbnail.
            boolean fameTimeIsDefault = frameTime != null && frameTime.longValue() == -1L;
            if (fameTimeIsDefault) {
                return new a_2<>(
                        new e0.b_2(mediaUri),
                        k.a_2.c(
                                context,
                                mediaUri,
                                new k.a_2.b_2(context.getContentResolver())
                        )
                );
            }
        }
        // Returned for large or unsized requests and for any frame other than -1.
        return null;
    }

    @Override
    public boolean a(@NonNull Uri uri) {
        // Handles only uris that g_2.e accepts and whose path has a "video" segment, the opposite
        // of ImageUriLoader.
        return g_2.e(uri)
                && uri.getPathSegments().contains("video");
    }

    public static final class VideoUriLoaderFactory implements p_2<Uri, InputStream> {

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
        public o_2<Uri, InputStream> a(s_2 factory) {
            // Each call gets a loader bound to the application context.
            return new VideoUriLoader(context);
        }
    }
}
