/*
 * Click handler that builds a VIEW intent for AppConfig.promoUrl and passes it to
 * AdManager.startActivitySafely, with the held activity as context. The static URL is read on
 * every click, so a later change to promoUrl applies.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solvalio.gallery.wallpaper.Activity.Activity_TopMain;

import app.ads.AdManager;
import app.ads.AppConfig;

/**
 * Opens the promo link of the exit dialog's text ad.
 */
public final class AdsClickListener implements View.OnClickListener {
    public final Activity_TopMain activity;

    public AdsClickListener(Activity_TopMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdManager.startActivitySafely(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.promoUrl)));
    }
}
