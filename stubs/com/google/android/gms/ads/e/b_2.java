// Stand-in for Google Mobile Ads' app event listener type.
package com.google.android.gms.ads.e;

public interface b_2 {
}
