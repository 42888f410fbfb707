package com.solvalio.gallery.wallpaper.Activity;

import android.graphics.drawable.Animatable;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;

/**
 * Both onFinalImageSet and onFailure hide the holder's loading view, so it disappears whether the load ends with image
 * info or with a Throwable.
 */
public final class GifDetailsLoadListener extends BaseControllerListener<Object> {
    public final GIFsDetailsActivity.WallpaperPagerAdapter.ItemHolder details;

    public GifDetailsLoadListener(GIFsDetailsActivity.WallpaperPagerAdapter.ItemHolder details) {
        this.details = details;
    }

    @Override
    public void onFinalImageSet(
            String id,
            @Nullable Object imageInfo,
            @Nullable Animatable animatable) {
        details.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        details.loadingView.setVisibility(View.GONE);
    }
}
