/*
 * The WallpaperGridAdapter version of the GifAdapter native ad listener. Each loaded native ad
 * first destroys the one stored in adapter.nativeAd through adapter.adLoader. It then becomes the
 * stored ad and the only view in its row's container. Failed loads and clicks do nothing, which
 * leaves the container as it was.
 */
package app.gallery;

import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

public final class NativeAdLoadListener extends MaxNativeAdListener {
    public final WallpaperGridAdapter adapter;
    public final FrameLayout container;

    public NativeAdLoadListener(WallpaperGridAdapter wallpaperGridAdapter, FrameLayout frameLayout) {
        this.adapter = wallpaperGridAdapter;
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
            this.adapter.adLoader.destroy(this.adapter.nativeAd);
        }
        // This ad stays stored until a native ad loads in any ad row of the same adapter, which
        // destroys it.
        this.adapter.nativeAd = maxAd;
        this.container.removeAllViews();
        this.container.addView(maxNativeAdView);
    }
}
