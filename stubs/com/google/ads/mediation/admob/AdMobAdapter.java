// Stand-in for the Mobile Ads SDK's AdMobAdapter (Google Mobile Ads is a host service these machines lack): the
// key for AdMob's network extras (such as "npa") in an AdRequest.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class AdMobAdapter implements MediationExtrasReceiver {
    public AdMobAdapter() {
    }
}
