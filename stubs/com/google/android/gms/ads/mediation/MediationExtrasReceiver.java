// Stand-in for the Mobile Ads SDK's MediationExtrasReceiver (Google Mobile Ads is a host service these machines
// lack): marks an adapter class that AdRequest.Builder.addNetworkExtrasBundle can carry extras for.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
