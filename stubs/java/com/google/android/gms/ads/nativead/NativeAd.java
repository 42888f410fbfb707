// Stand-in for Google Mobile Ads' NativeAd: a blank native ad with empty texts.
package com.google.android.gms.ads.nativead;

/**
 * Both texts are always empty here; the SDK returns the ad's headline and body.
 */
public class NativeAd {
    public String getHeadline() {
        return "";
    }

    public String getBody() {
        return "";
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
