// Stand-in for the Mobile Ads SDK's FullScreenContentCallback (Google Mobile Ads is a host service these machines
// lack): what a full-screen ad did once shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
