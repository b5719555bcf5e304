// Stand-in for the Consent SDK's ConsentInfoUpdateListener (com.google.ads.consent, a host service library these
// machines lack).
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
