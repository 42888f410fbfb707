/*
 * Receives AppLovin MAX native ad callbacks for one ad row of WallAdapter and puts the loaded ad
 * view into that row's container. The adapter keeps a single loaded ad, so each new load destroys
 * the one stored before it through the adapter's current loader. Load failures and clicks are
 * ignored, leaving the container as it was.
 */
package app.gallery;

import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

public final class WallAdListener extends MaxNativeAdListener {
    public final WallAdapter adapter;
    public final FrameLayout container;

    public WallAdListener(WallAdapter adapter, FrameLayout container) {
        this.adapter = adapter;
        this.container = container;
    }

    @Override
    public final void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
        if (adapter.loadedAd != null) {
            adapter.nativeAdLoader.destroy(adapter.loadedAd);
        }
        adapter.loadedAd = ad;

        // Cleared first so the row holds only the new native view.
        container.removeAllViews();
        container.addView(nativeAdView);
    }

    @Override
    public final void onNativeAdLoadFailed(String adUnitId, MaxError error) {
    }

    @Override
    public final void onNativeAdClicked(MaxAd ad) {
    }
}
