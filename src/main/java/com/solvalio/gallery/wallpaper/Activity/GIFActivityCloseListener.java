/*
 * Hides the RelativeLayout it was given when clicked; the exit dialog uses it so its close button
 * removes the promo panel while the dialog stays open.
 */
package com.solvalio.gallery.wallpaper.Activity;

import android.view.View;
import android.widget.RelativeLayout;

public final class GIFActivityCloseListener implements View.OnClickListener {
    public final RelativeLayout layout;

    public GIFActivityCloseListener(RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.setVisibility(View.GONE);
    }
}
