// Stand-in for Play Billing Library 3.x's SkuDetailsResponseListener (Google Play's billing service is a host service these
// machines lack).
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList);
}
