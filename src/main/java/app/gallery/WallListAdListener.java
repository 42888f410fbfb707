/*
 * Receives AppLovin MAX native ad callbacks for an ad row of WallListAdapter and swaps the
 * delivered view into that row's FrameLayout. Only one ad is tracked on the adapter, so every
 * arrival destroys the stored ad through the adapter's current loader before storing the new one.
 * Failures and clicks do nothing, so the container keeps its contents.
 */
package app.gallery;

import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

public final class WallListAdListener extends MaxNativeAdListener {
    public final WallListAdapter adapter;
    public final FrameLayout container;

    public WallListAdListener(WallListAdapter adapter, FrameLayout container) {
        this.adapter = adapter;
        this.container = container;
    }

    @Override
    public final void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
        if (adapter.loadedAd != null) {
            adapter.nativeAdLoader.destroy(adapter.loadedAd);
        }
        adapter.loadedAd = ad;

        // Emptied first so the row shows just the new native view.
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
