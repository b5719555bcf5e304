/*
 * Robolectric tests that run the app's ad-free purchase flow against BillingClient.purchases, a
 * static list the tests fill before the app queries it. They then check the prefs, menu items and
 * views the app changes. Each test boots the host first and clears the list afterwards. buyInMain
 * drives a purchase from MainActivity's in-app button, and the other paths start at
 * SplashActivity.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import com.common.module.storage.AppPref;
import com.google.android.material.navigation.NavigationView;
import com.jalsavan.gpsareameasure.AppHost;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.activities.MainActivity;
import com.jalsavan.gpsareameasure.activities.SplashActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules that turn the store's ad-free purchase into prefs, with the store account owning it (in this package the
 * test may add to the billing stand-in's purchases).
 */
@RunWith(RobolectricTestRunner.class)
public class AdFreePurchaseTest {
    /**
     * The tests seed the app's flags and read them back through this.
     */
    private final AppPref pref = AppPref.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        pref.setValue("IS_FROM_PLAY_STORE", true);
        // The process name, FileProvider and validated network are in place before any screen
        // starts.
        AppHost.boot();
    }

    @After
    public void tearDown() {
        // The list is static, so without clearing it, a purchase from one test would still be
        // owned in the next.
        BillingClient.purchases.clear();
    }

    private static Purchase purchase(int state, boolean acknowledged) throws Exception {
        // Builds the purchase from JSON. The tests use state 0 for a completed purchase and 4 for
        // a pending one, and acknowledged says whether it was already confirmed.
        return new Purchase("{\"productId\":\"ad_free\",\"purchaseToken\":\"token-1\",\"purchaseState\":" + state
                + ",\"acknowledged\":" + acknowledged + "}", "signature");
    }

    private static MainActivity buyInMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the screen's start-up work finish before the button is tapped.
        AppHost.run(1000);
        main.findViewById(R.id.ivInApp).performClick();
        // The buy button is in the dialog that the in-app button opens, which is the latest dialog
        // shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBuy).performClick();
        // Gives the billing answers and the app's follow-up work time to run before the caller
        // checks.
        AppHost.run(1000);
        return main;
    }

    @Test
    public void boughtAdFreeIsAcknowledgedAndRemovesAdsAndTheAdFreeAndConsentItems() throws Exception {
        pref.setValue("EEA_USER", true);
        pref.setValue("ADS_CONSENT_SET_KEY", true);
        BillingClient.purchases.add(purchase(0, false));
        MainActivity main = buyInMain();

        assertTrue(BillingClient.purchases.get(0).isAcknowledged());
        assertTrue(pref.getValue("REMOVE_ADS_KEY", false));
        // The default passed is true, so the assertion only passes when the app has stored false,
        // not when the key is missing.
        assertFalse(pref.getValue("ADS_CONSENT_SET_KEY", true));
        assertFalse(pref.getValue("EEA_USER", true));
        Menu menu = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();
        assertFalse(menu.findItem(R.id.nav_inapppurches).isVisible());
        assertFalse(menu.findItem(R.id.nav_user_consent).isVisible());
        assertEquals(View.GONE, main.findViewById(R.id.ivInApp).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.flNativeAd).getVisibility());
    }

    @Test
    public void pendingPurchaseIsRememberedUntilTheStoreCompletesIt() throws Exception {
        pref.setValue("ADS_CONSENT_SET_KEY", true);
        BillingClient.purchases.add(purchase(4, false));
        buyInMain();
        assertTrue(pref.getValue("IS_PURCHASE_PENDING", false));
        assertFalse(pref.getValue("REMOVE_ADS_KEY", false));
        // A fresh MainActivity must show the pending message, based on the stored flag alone.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.run(200);
        assertTrue(AppHost.texts(main).contains(main.getString(R.string.purchase_pending_message)));

        // paid at the store: the next start acknowledges it
        BillingClient.purchases.set(0, purchase(0, false));
        // A new start makes the app look at its purchases again; the completed one clears the
        // pending flag and removes ads.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.run(1000);
        assertFalse(pref.getValue("IS_PURCHASE_PENDING", true));
        assertTrue(pref.getValue("REMOVE_ADS_KEY", false));
    }

    @Test
    public void firstStartFindsAnOwnedPurchaseAndSkipsTheConsent() throws Exception {
        BillingClient.purchases.add(purchase(0, true));
        // installed from the store
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Four seconds cover the splash's work until it asks for the next screen.
        AppHost.run(4000);
        assertTrue(pref.getValue("REMOVE_ADS_KEY", false));
        assertFalse(pref.getValue("ADS_CONSENT_SET_KEY", true));
        Activity main = AppHost.next();
        assertTrue(main instanceof MainActivity);
        assertEquals(View.GONE, main.findViewById(R.id.ivInApp).getVisibility());
    }
}
