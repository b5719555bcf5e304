// Stand-in for the Mobile Ads SDK's LoadAdError (Google Mobile Ads is a host service these machines lack): why an
// ad request failed.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
