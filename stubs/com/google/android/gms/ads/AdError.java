// Stand-in for the Mobile Ads SDK's AdError (Google Mobile Ads is a host service these machines lack).
package com.google.android.gms.ads;

public class AdError {
    private final int code;

    public AdError(int code, String message, String domain) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
