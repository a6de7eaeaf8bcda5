// Stand-in for Google Mobile Ads' native custom template ad: wraps the native ad object that f registers.
package com.google.android.gms.ads.b;

public class k {
    private final c.a.b.a.c.b_2 nativeAd;

    public k(c.a.b.a.c.b_2 nativeAd) {
        this.nativeAd = nativeAd;
    }

    public Object k() {
        return nativeAd;
    }
}
