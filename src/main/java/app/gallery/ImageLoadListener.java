package app.gallery;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import imagerequest.RequestCallback;
import loading.LoadException;

/**
 * Hides the item spinner once the image arrives. A failed load does nothing, so the spinner stays
 * visible.
 */
public final class ImageLoadListener implements RequestCallback<Drawable> {
    public final WallpaperGridAdapter.WallpaperViewHolder holder;

    public ImageLoadListener(WallpaperGridAdapter.WallpaperViewHolder wallpaperViewHolder) {
        this.holder = wallpaperViewHolder;
    }

    @Override
    public final void onLoadFailed(@Nullable LoadException exception) {
    }

    @Override
    public final boolean onResourceReady(Object resource) {
        // 8 is GONE, so the spinner also stops taking space.
        this.holder.progress.setVisibility(8);
        return false;
    }
}
