// Stand-in for Google Mobile Ads' internal logger: writes to Android's log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class Lf {
    private Lf() {}

    public static void b(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void d(String message) {
        Log.w("Ads", message);
    }
}
