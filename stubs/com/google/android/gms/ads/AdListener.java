// Stand-in for the Mobile Ads SDK's AdListener (Google Mobile Ads is a host service these machines lack).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
