package com.solvalio.gallery.wallpaper.Activity;

import android.graphics.drawable.Animatable;
import android.view.View;

import androidx.annotation.Nullable;

import t2.g_2;

/**
 * Both b and c hide the holder's loading view, so it disappears whether the load ends with image
 * info or with a Throwable.
 */
public final class GifDetailsLoadListener extends q1.d {
    public final GIFsDetailsActivity.GifAdapter.ItemHolder details;

    public GifDetailsLoadListener(GIFsDetailsActivity.GifAdapter.ItemHolder adpter_details) {
        this.details = adpter_details;
    }

    @Override
    public void b(
            String id,
            @Nullable Object imageInfo,
            @Nullable Animatable animatable) {
        g_2 imageInfo1 = (g_2) imageInfo;
        details.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void c(String id, Throwable throwable) {
        details.loadingView.setVisibility(View.GONE);
    }
}
