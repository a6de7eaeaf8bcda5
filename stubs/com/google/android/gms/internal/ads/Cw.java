// Stand-in for Google Mobile Ads' native ad view delegate: keeps the native ad set on its container view.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;
import android.view.View;

public class Cw {
    private final View containerView;
    private c.a.b.a.c.b_2 nativeAd;

    public Cw(View containerView) {
        this.containerView = containerView;
    }

    /** setNativeAd */
    public void e(c.a.b.a.c.b_2 nativeAd) throws RemoteException {
        this.nativeAd = nativeAd;
    }

    public c.a.b.a.c.b_2 getNativeAd() {
        return nativeAd;
    }
}
