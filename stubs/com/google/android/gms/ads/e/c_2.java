// Stand-in for Google Mobile Ads' ad metadata listener type.
package com.google.android.gms.ads.e;

public interface c_2 {
}
