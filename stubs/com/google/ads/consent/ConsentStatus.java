// Stand-in for the Consent SDK's ConsentStatus (com.google.ads.consent, a host service library these machines lack).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
