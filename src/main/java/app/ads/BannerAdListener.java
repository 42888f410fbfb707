/*
 * Listens to one MAX banner view: a load makes it visible and starts auto-refresh, while a failed
 * load or a failed display destroys it, hides it and stops refreshing. AdManager.showMaxBanner
 * creates one for each banner it adds, and every other event is ignored.
 */
package app.ads;

import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.safedk.android.internal.special.SpecialsBridge;

public final class BannerAdListener implements MaxAdViewAdListener {
    public final MaxAdView adView;

    public BannerAdListener(MaxAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        adView.setVisibility(View.VISIBLE);
        adView.startAutoRefresh();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        SpecialsBridge.maxAdViewDestroy(adView);
        adView.setVisibility(View.GONE);
        adView.stopAutoRefresh();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        SpecialsBridge.maxAdViewDestroy(adView);
        adView.setVisibility(View.GONE);
        adView.stopAutoRefresh();
    }

    @Override public void onAdDisplayed(MaxAd ad) {}
    @Override public void onAdExpanded(MaxAd ad) {}
    @Override public void onAdCollapsed(MaxAd ad) {}
    @Override public void onAdHidden(MaxAd ad)    {}
    @Override public void onAdClicked(MaxAd ad)   {}
}
