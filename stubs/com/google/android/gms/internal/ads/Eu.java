// Stand-in for Google Mobile Ads' internal ad manager that g forwards to: no ads are served here,
// it keeps what it is told.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.a_2;

public class Eu {
    public final Context context;
    public a_2 adListener;
    public kt clickListener;
    public AdRequest request;
    public com.google.android.gms.ads.e.b_2 appEventListener;
    public com.google.android.gms.ads.e.c_2 metadataListener;
    public String adUnitId;
    public boolean firstFlag;
    public boolean secondFlag;
    public int shown;

    public Eu(Context context) {
        this.context = context;
    }

    public void a() {
        shown++;
    }

    public void a(a_2 listener) {
        adListener = listener;
    }

    public void a(kt listener) {
        clickListener = listener;
    }

    public void a(AdRequest request) {
        this.request = request;
    }

    public void a(com.google.android.gms.ads.e.b_2 listener) {
        appEventListener = listener;
    }

    public void a(com.google.android.gms.ads.e.c_2 listener) {
        metadataListener = listener;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(boolean flag) {
        firstFlag = flag;
    }

    public Bundle b() {
        return new Bundle();
    }

    public void b(boolean flag) {
        secondFlag = flag;
    }
}
