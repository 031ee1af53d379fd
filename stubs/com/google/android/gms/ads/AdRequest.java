// Stand-in for Google Mobile Ads' ad request (see AdView); Builder.a() builds it.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
