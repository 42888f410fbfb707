/*
 * Reacts to the end of a rewarded ad's full-screen display, whether it closed normally or never
 * showed.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * A shown rewarded ad cannot be shown again: once it closes, or fails to show, the slot is
 * cleared, the next one is loaded and the action at position goes on.
 */
public final class RewardDismissListener extends FullScreenContentCallback {
    public final AdManager manager;
    public final int position;
    public final String keyWord;

    public RewardDismissListener(AdManager manager, int position, String keyWord) {
        this.manager = manager;
        this.position = position;
        this.keyWord = keyWord;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The shared slot is cleared before loadRewarded so the next load can fill it; the action
        // runs last, after the reload has started.
        AppConfig.rewardedAd = null;
        manager.loadRewarded();
        manager.callback.onAction(position, keyWord);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A show failure takes the same path as a dismissal, so the caller's action still runs.
        onAdDismissedFullScreenContent();
    }
}
