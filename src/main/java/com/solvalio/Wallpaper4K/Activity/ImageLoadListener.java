package com.solvalio.Wallpaper4K.Activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import b0.g_2;

import l.r_2;

/**
 * Hides its page's progress bar once a_6 receives a drawable. c leaves the bar visible.
 */
public final class ImageLoadListener implements g_2<Drawable> {
    public final ProgressBar progressBar;

    public ImageLoadListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void c(@Nullable r_2 e) {

    }

    @Override
    public final boolean a_6(Drawable drawable) {
        progressBar.setVisibility(View.GONE);
        return false;
    }
}
