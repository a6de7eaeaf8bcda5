/*
 * Links native ads to a container view: the instance keeps only a weak reference to the view and a
 * Cw built from it, and each ad that is set is registered in a shared view-keyed map and handed to
 * that Cw.
 */
package com.google.android.gms.ads.b;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.internal.ads.Cw;
import com.google.android.gms.internal.ads.Lf;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class f {
    public static WeakHashMap<View, f> a = new WeakHashMap<>();
    private WeakReference<View> c;
    private Cw b;

    public f(View containerView) {
        this.c = new WeakReference<>(containerView);
        this.b = new Cw(containerView);
    }

    private final void a(c.a.b.a.c.b_2 nativeAd) {
        View containerView2 = this.c != null ? this.c.get() : null;
        if (containerView2 == null) {
            Lf.d("NativeAdViewHolder.setNativeAd containerView doesn't exist, returning");
            return;
        }
        // The first holder stored for a view stays, and later holders for the same view are not
        // put in the map.
        if (!a.containsKey(containerView2)) {
            a.put(containerView2, this);
        }
        if (this.b != null) {
            try {
                this.b.e(nativeAd);
            } catch (RemoteException e) {
                Lf.b("Unable to call setNativeAd on delegate", e);
            }
        }
    }

    public final void a(c_2 nativeImageAd) {
        a((c.a.b.a.c.b_2) nativeImageAd.a());
    }

    public final void a(k nativeCustomTemplateAd) {
        a((c.a.b.a.c.b_2) nativeCustomTemplateAd.k());
    }
}
