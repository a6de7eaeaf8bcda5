// Stand-in for Google Mobile Ads' ad listener type that g takes.
package com.google.android.gms.ads;

public class a_2 {
}
