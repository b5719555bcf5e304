// Stand-in for Play Billing Library 3.x's AcknowledgePurchaseResponseListener (Google Play's billing service is a host service these
// machines lack).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
