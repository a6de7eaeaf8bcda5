// Stand-in for Google Mobile Ads' AdRequest: no ads are served here; a request is only passed along.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {}

    /** The request in the form that the ad delegate takes. */
    public AdRequest a() {
        return this;
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
