/*
 * Glide listener that the pager adapter attaches to each page whose type is "image". It is paired
 * with a center-cropped request and the page's own progress bar.
 */
package com.solvalio.Wallpaper4K.Activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

/**
 * Hides its page's progress bar once onResourceReady receives a drawable. onLoadFailed leaves the bar visible.
 */
public final class ImageLoadListener implements RequestListener<Drawable> {
    public final ProgressBar progressBar;

    public ImageLoadListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // False leaves failure handling to Glide, so the target still gets its normal failed-load
        // callback.
        return false;

    }

    @Override
    public final boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
        // False passes the drawable on to the target view as usual.
        return false;
    }
}
