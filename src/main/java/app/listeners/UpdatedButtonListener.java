/*
 * Click handler on ActivityUpdated that builds a new AdManager for that activity on every click
 * and asks it to open the "rateapp" screen. The key must match what openScreen handles.
 */
package app.listeners;

import android.view.View;

import com.solvalio.gallery.wallpaper.Activity.ActivityUpdated;

import app.ads.AdManager;

/**
 * Opens the app's store page, where the newer version is, falling back to its web page.
 */
public final class UpdatedButtonListener implements View.OnClickListener {
    public final ActivityUpdated activity;

    public UpdatedButtonListener(ActivityUpdated activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AdManager(activity).openScreen("rateapp");
    }
}
