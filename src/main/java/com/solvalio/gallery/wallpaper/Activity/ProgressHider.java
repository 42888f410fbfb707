/*
 * Picasso load callback that hides the given progress bar, setting it to GONE, once the image
 * request finishes, whether it succeeded or failed.
 */
package com.solvalio.gallery.wallpaper.Activity;

import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

final class ProgressHider implements Callback {
    private final ProgressBar progressBar;

    ProgressHider(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }


    @Override public void onSuccess() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        progressBar.setVisibility(View.GONE);
    }

}
