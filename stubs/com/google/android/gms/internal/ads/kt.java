// Stand-in for Google Mobile Ads' internal ad click listener type.
package com.google.android.gms.internal.ads;

public interface kt {
}
