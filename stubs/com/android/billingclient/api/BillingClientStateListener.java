// Stand-in for Play Billing Library 3.x's BillingClientStateListener (Google Play's billing service is a host
// service these machines lack).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
