// Stand-in for Google Mobile Ads' native image ad: wraps the native ad object that f registers.
package com.google.android.gms.ads.b;

public class c_2 {
    private final c.a.b.a.c.b_2 nativeAd;

    public c_2(c.a.b.a.c.b_2 nativeAd) {
        this.nativeAd = nativeAd;
    }

    public Object a() {
        return nativeAd;
    }
}
