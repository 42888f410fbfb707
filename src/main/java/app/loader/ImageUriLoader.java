package app.loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import j.h_2;

import java.io.InputStream;

import p.o_2;
import p.p_2;
import p.s_2;

import s0.g_2;

/**
 * A loader that wraps an Images content provider URI.
 */
public final class ImageUriLoader implements o_2<Uri, InputStream> {

    public final Context context;

    public ImageUriLoader(Context context) {
        // Keeping the application context means the loader does not hold a shorter-lived one.
        this.context = context.getApplicationContext();
    }

    @Override
    public a_2<InputStream> b(
            @NonNull Uri mediaUri,
            int width,
            int height,
            @NonNull h_2 options
    ) {
        // Both sides must be known and small. A value of Integer.MIN_VALUE never qualifies. For
        // example, 400x300 qualifies, but 600x300 or 400x400 does not.
        boolean isTooSmall = width != Integer.MIN_VALUE && width <= 512
                && height != Integer.MIN_VALUE && height <= 384;
        if (isTooSmall) {
            return new a_2<>(
                    new e0.b_2(mediaUri),
                    k.a_2.c(
                            context,
                            mediaUri,
                            new k.a_2.a_3(context.getContentResolver())
                    )
            );
        }
        // Larger or unsized requests get null, so this loader yields no data for them.
        return null;
    }

    @Override
    public boolean a(@NonNull Uri uri) {
        // Handles uris that g_2.e accepts, but only those with no "video" path segment.
        return g_2.e(uri)
                && !(uri.getPathSegments().contains("video"));
    }

    public static final class ImageUriLoaderFactory implements p_2<Uri, InputStream> {

        /**
         * FIELDS
         */

        public final Context context;

        /**
         * INITIALIZATION
         */

        public ImageUriLoaderFactory(Context context) {
            // Stored as given; each loader switches to the application context.
            this.context = context;
        }

        /**
         * METHODS
         *
         */

        @NonNull
        @Override
        public o_2<Uri, InputStream> a(s_2 factory) {
            return new ImageUriLoader(context);
        }
    }
}
