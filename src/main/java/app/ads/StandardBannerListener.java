/*
 * Listens to one AdMob banner load and, on failure, swaps it for the fallback banner inside the
 * same container. Only the failure callback is overridden, so a successful load leaves the banner
 * in place with nothing more done.
 */
package app.ads;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Watches an AdMob banner placed in adView. A failed load removes it and puts the MAX banner in
 * adView instead, like the native-ad fallback of loadAdmobNative.
 */
public final class StandardBannerListener extends AdListener {
    public final AdManager manager;
    public final AdView bannerView;
    public final FrameLayout nativeAdLayout;
    public final LinearLayout adView;

    public StandardBannerListener(AdManager manager, AdView bannerView, FrameLayout nativeAdLayout,
                                  LinearLayout adView) {
        this.manager = manager;
        this.bannerView = bannerView;
        this.nativeAdLayout = nativeAdLayout;
        this.adView = adView;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // The failed banner is taken out before showMaxBanner is handed the same container.
        adView.removeView(bannerView);
        manager.showMaxBanner(adView);
    }
}
