/*
 * Puts a loaded MAX native ad view into one frame in place of whatever it held, and empties the
 * frame when loading fails. AdManager.loadMaxNativeAd supplies the frame, and clicks are ignored.
 */
package app.ads;

import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

public final class NativeAdListener extends MaxNativeAdListener {
    public final FrameLayout adFrame;

    public NativeAdListener(FrameLayout adFrame) {
        this.adFrame = adFrame;
    }

    @Override
    public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, MaxAd ad) {
        super.onNativeAdLoaded(nativeAdView, ad);
        adFrame.removeAllViews();
        adFrame.addView(nativeAdView);
    }

    @Override
    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
        adFrame.removeAllViews();
    }

    @Override public void onNativeAdClicked(MaxAd ad) {}
}
