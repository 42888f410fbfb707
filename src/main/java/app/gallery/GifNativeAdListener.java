/*
 * A MAX native ad listener made for one GifAdapter ad row. When an ad arrives, it destroys the
 * adapter's previous native ad, stores the new one in adapter.nativeAd, and makes the new ad's
 * view the only child of the row's container. Load failures and clicks are ignored, so the
 * container keeps whatever it already held.
 */
package app.gallery;

import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

public final class GifNativeAdListener extends MaxNativeAdListener {
    public final GifAdapter adapter;
    public final FrameLayout container;

    public GifNativeAdListener(GifAdapter gifAdapter, FrameLayout frameLayout) {
        this.adapter = gifAdapter;
        this.container = frameLayout;
    }

    @Override
    public final void onNativeAdLoadFailed(String adUnitId, MaxError maxError) {
    }

    @Override
    public final void onNativeAdClicked(MaxAd maxAd) {
    }

    @Override
    public final void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
        // release the previously shown native ad
        if (this.adapter.nativeAd != null) {
            // destroy goes through the adapter's current adLoader field, which the latest ad-row
            // bind set.
            this.adapter.adLoader.destroy(this.adapter.nativeAd);
        }
        this.adapter.nativeAd = maxAd;
        this.container.removeAllViews();
        // removeAllViews just before this drops a banner or older native view left in the same
        // container.
        this.container.addView(maxNativeAdView);
    }
}
