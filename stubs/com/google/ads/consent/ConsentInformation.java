// Stand-in for the Consent SDK's ConsentInformation (com.google.ads.consent, a host service library these machines
// lack): the consent server's answer here is that the request comes from outside the EEA. An update reports
// (posted) the stored consent status, UNKNOWN until setConsentStatus, and isRequestLocationInEeaOrUnknown() is
// false from then on (true, "unknown", before any update).
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static ConsentInformation instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private boolean requestLocationInEeaOrUnknown = true;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        handler.post(() -> {
            requestLocationInEeaOrUnknown = false;
            listener.onConsentInfoUpdated(consentStatus);
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return requestLocationInEeaOrUnknown;
    }

    public void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
    }
}
