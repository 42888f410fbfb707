// Stand-in for Google Mobile Ads' NativeAdOptions: native ad options (the app uses the defaults).
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
