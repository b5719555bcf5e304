/*
 * Starts SplashActivity under Robolectric and checks which screen it leads to, and when. With
 * AppHost booted it reaches MainActivity, and the consent step records a non-EEA user in AppPref.
 * Online, the splash waits for a connectivity broadcast and then roughly three more seconds.
 * Offline, it waits about three seconds and goes to DemoActivity once "isStatusChanged" is set.
 */
package com.jalsavan.gpsareameasure.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.common.module.storage.AppPref;
import com.jalsavan.gpsareameasure.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startReachesMainActivity() {
        AppHost.boot();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.run(5000);
        Activity main = AppHost.next();
        assertTrue(main instanceof MainActivity);
        assertTrue(main.findViewById(com.jalsavan.gpsareameasure.R.id.cvAreaMeasure).isShown());
        // the consent chain settled the non-EEA user on the way
        assertTrue(AppPref.getInstance(app).getValue("ADS_CONSENT_SET_KEY", false));
        assertFalse(AppPref.getInstance(app).getValue("EEA_USER", true));
    }

    @Test
    public void onlineSplashWaitsForTheConsentChainOfflineOneForThreeSeconds() {
        // online, no consent and no purchase yet: nothing moves until the system reports the network
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Even 20 seconds of run time start nothing while no connectivity broadcast has arrived.
        AppHost.run(20000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The sticky CONNECTIVITY_ACTION broadcast lets the chain go on: nothing has started at
        // 2.8 s after it and MainActivity has started by 3.2 s, which pins the delay between the
        // two.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.run(2800);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppHost.run(400);
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // offline: init at once, the 3 s timer; with the server's status changed flag the demo screen comes instead
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppPref.getInstance(app).setValue("isStatusChanged", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.run(3200);
        assertEquals(DemoActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
