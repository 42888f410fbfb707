/*
 * A Glide listener for WallpaperGridAdapter rows that hides the row's progress bar once the image
 * resource is ready. Both methods return false, so Glide still puts the image or error drawable
 * into the target itself.
 */
package app.gallery;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

public final class ImageLoadListener implements RequestListener<Drawable> {
    public final WallpaperGridAdapter.WallpaperViewHolder holder;

    public ImageLoadListener(WallpaperGridAdapter.WallpaperViewHolder wallpaperViewHolder) {
        this.holder = wallpaperViewHolder;
    }

    @Override
    public final boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        // On failure nothing is changed here, so the progress bar stays visible.
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // GONE, so the spinner also stops taking space.
        this.holder.progress.setVisibility(View.GONE);
        return false;
    }
}
