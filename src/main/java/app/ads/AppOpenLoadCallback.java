/*
 * Connects an app-open ad load to AdManager's flow. On success the ad is stored on the manager,
 * the progress dialog is closed and the ad is shown at once. A load failure, a show failure or a
 * dismissal each end by calling the manager's callback with the saved position and keyword, so the
 * caller's action goes on whether or not the ad appears.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows the app-open ad as soon as it loads. When it is dismissed, fails to show or fails to load,
 * the progress dialog is closed and the action at position goes on.
 */
public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AdManager manager;
    public final int position;
    public final String keyWord;

    public AppOpenLoadCallback(AdManager manager, int position, String keyWord) {
        this.manager = manager;
        this.position = position;
        this.keyWord = keyWord;
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        // Stored before showing so the manager holds the ad while it is on screen; both content
        // callbacks below set it back to null.
        manager.appOpenAd = ad;
        if (manager.progressDialog.isShowing()) manager.progressDialog.dismiss();
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                manager.appOpenAd = null;
                manager.callback.onAction(position, keyWord);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                manager.appOpenAd = null;
                manager.callback.onAction(position, keyWord);
            }
        });
        // The cast needs manager.context to be an Activity; any other context throws
        // ClassCastException here.
        ad.show((Activity) manager.context);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        if (manager.progressDialog.isShowing()) manager.progressDialog.dismiss();
        manager.callback.onAction(position, keyWord);
    }
}
