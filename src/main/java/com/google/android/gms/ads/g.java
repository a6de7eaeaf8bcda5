/*
 * Forwards each call to one Eu created from the constructor's Context, and holds no other state.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.s;
import com.google.android.gms.internal.ads.Eu;
import com.google.android.gms.internal.ads.kt;

public final class g {
    private final Eu a;
    public g(Context context) {
        a = new Eu(context);
        s.a(context, "Context cannot be null");
    }
    public final void a() {
        a.a();
    }
    /**
     * The listener always goes to Eu's a; it is passed again as a kt only if it implements kt, a
     * null listener also triggers an explicit kt-typed null call, and a non-kt listener skips that
     * second call.
     */
    public final void a(a_2 adListener) {
        a.a(adListener);
        if (adListener != null && adListener instanceof kt) {
            a.a((kt) adListener);
        } else if (adListener == null) {
            a.a((kt) null);
        }
    }
    public final void a(AdRequest adRequest) {
        a.a(adRequest.a());
    }
    public final void a(com.google.android.gms.ads.e.b_2 appEventListener) {
        a.a(appEventListener);
    }
    public final void a(com.google.android.gms.ads.e.c_2 adMetadataListener) {
        a.a(adMetadataListener);
    }
    public final void a(String adUnitId) {
        a.a(adUnitId);
    }
    public final void a(boolean flag) {
        a.a(flag);
    }

    public final Bundle b() {
        return a.b();
    }
    public final void b(boolean flag) {
        a.b(flag);
    }
}
