// Stand-in for Google Mobile Ads' listener (see AdView): a() when an ad has loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
