/*
 * Drives the home screen and the app's notifications through Robolectric, with each test pressing
 * the controls a user would and then checking preferences, dialog texts and started intents. The
 * helpers work as a set: startMain builds a MainActivity, drawerItem and tapDrawer reach a drawer
 * entry by its menu id, and tapDialog presses a button in the dialog shown last. started drains
 * the recorded intents one at a time. serve and serverDown point the app at a local
 * ConsentAdServer through a system property, and tearDown clears that property again. Each step is
 * followed by an AppHost.run call that lets time pass before the next check.
 */
package com.jalsavan.gpsareameasure.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.appcompat.view.menu.MenuView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.storage.AppPref;
import com.google.firebase.messaging.RemoteMessage;
import com.jalsavan.gpsareameasure.AppHost;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.retrofit.ConsentAdServer;
import com.jalsavan.gpsareameasure.notification.push.service.FCMIntentService;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.helpers.AppGlobals;
import app.helpers.LocalFileUtils;

/** The home screen's jobs (drawer, ad-free, consent, server ads, exit) and the app's notifications. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Every test uses this one application instance, and the preference store is obtained from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPref pref = AppPref.getInstance(app);
    /**
     * This stays null unless a test calls serve, and tearDown uses that to decide whether there is
     * a server to stop.
     */
    private ConsentAdServer server;

    @Before
    public void setUp() {
        // AppGlobals.consent is a static field, so a consent fetched in one test would otherwise
        // still be there in the next.
        AppGlobals.consent = null;
        // This value is stored before AppHost.boot, so every screen these tests start already
        // finds it set.
        pref.setValue("IS_FROM_PLAY_STORE", true);
        AppHost.boot();
    }

    @After
    public void tearDown() {
        // Only tests that called serve have a server or the property, so the other tests leave
        // both alone.
        if (server != null) {
            server.stop();
            System.clearProperty("gpsareameasure.server");
        }
    }

    private void serve(String adData) throws Exception {
        // start is given 0, and the URL below is built from getPort(), so the address is whatever
        // port the server reports.
        server = ConsentAdServer.start(0, adData);
        // The app reads its server base from this property, and serverDown later rewrites the same
        // property.
        System.setProperty("gpsareameasure.server", "http://127.0.0.1:" + server.getPort() + "/");
    }

    private void offline() {
        // Without active network info the app counts as offline for the rest of the test, because
        // nothing here switches it back.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static MainActivity startMain() {
        // setup() takes the screen through create, start and resume. The following run then gives
        // its posted work a second before the test looks at it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.run(1000);
        return main;
    }

    /** The drawer's item view for the menu id, null when the drawer does not show it. */
    private static View drawerItem(MainActivity main, int id) {
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        // Passing false opens the drawer with no animation. The short run lets the navigation view
        // lay out its item views before find walks them.
        AppHost.run(200);
        return find(main.findViewById(R.id.navigationView), id);
    }

    /**
     * Searches depth-first and returns the first item view with the id, in child order, or null
     * when there is none. drawerItem passes that null on, and the consent test relies on it.
     */
    private static View find(View view, int id) {
        if (view instanceof MenuView.ItemView && ((MenuView.ItemView) view).getItemData().getItemId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tapDrawer(MainActivity main, int id) {
        // If the drawer does not show the item, drawerItem returns null and this click throws.
        drawerItem(main, id).performClick();
        AppHost.run(1000);
    }

    private static void tapDialog(int id) {
        // The id has to be in the dialog shown most recently, otherwise findViewById gives null
        // and the click throws.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppHost.run(500);
    }

    /** Lets time pass until the server's answer has done its work. */
    private static void until(BooleanSupplier done) {
        // Runs at most 1500 steps of AppHost.run(100) and stops as soon as the condition holds.
        // The assertion after the loop fails the test if the condition never came true.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            AppHost.run(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent started() {
        // Each call removes one intent from the recorded queue. Calling it right after startMain
        // throws away whatever the launch queued, so later calls see only intents the test caused.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Points the app at a path the server does not serve (down: every answer an error status, no body) or back at it. */
    private void serverDown(boolean down) throws InterruptedException {
        // With down set, /missing/ is added to the base, so every request goes to a path the
        // server does not serve.
        System.setProperty("gpsareameasure.server", "http://127.0.0.1:" + server.getPort() + (down ? "/missing/" : "/"));
        // Ten rounds of a real 30 ms sleep give the local server about 300 ms of wall-clock time,
        // alongside the AppHost.run steps.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            AppHost.run(100);
        }
    }

    @Test
    public void buyAdFreeEndsUnpaidOnlineShowsNoInternetOfflineAndAPendingPurchaseOnStart() {
        MainActivity main = startMain();
        main.findViewById(R.id.ivInApp).performClick();
        AppHost.run(200);
        assertTrue(AppHost.texts(main).contains(app.getString(R.string.remove_ads_message)));
        tapDialog(R.id.tvBuy);
        // the store's flow ends unpaid: nothing is removed
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pref.getValue("REMOVE_ADS_KEY", false));
        assertTrue(main.findViewById(R.id.ivInApp).isShown());

        // The flag is stored before a fresh home screen starts, and that screen shows the
        // pending-purchase dialog when it starts.
        pref.setValue("IS_PURCHASE_PENDING", true);
        assertTrue(AppHost.texts(startMain()).contains(app.getString(R.string.purchase_pending_title)));

        offline();
        // The first screen is used again and stays offline, so the drawer's purchase entry ends in
        // the no-connection dialog.
        tapDrawer(main, R.id.nav_inapppurches);
        assertTrue(AppHost.texts(main).contains(app.getString(R.string.no_connection_message)));
    }

    @Test
    public void licencesShowTheShippedPage() throws Exception {
        tapDrawer(startMain(), R.id.nav_licences);
        Activity licences = AppHost.next();
        assertTrue(licences instanceof LicenseDetailActivity);
        WebView page = licences.findViewById(R.id.wvAll);
        // The WebView loads the packaged asset, and the lines below read that same asset to check
        // what it contains.
        assertEquals("file:///android_asset/license/license.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = app.getAssets().open("license/license.html")) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("Retrofit") && html.contains("WorkManager"));
        }
        // Pressing the toolbar's home button finishes the licence screen.
        shadowOf(licences).clickMenuItem(android.R.id.home);
        assertTrue(licences.isFinishing());
    }

    @Test
    public void privacyPolicyFetchesTheConsentOnlineAndShowsNoInternetOffline() throws Exception {
        serve(ConsentAdServer.AD_DATA);
        MainActivity main = startMain();
        // Throws away the intent queued by the launch, so the check below sees only the one caused
        // by the tap.
        started();
        tapDrawer(main, R.id.nav_privacypolicy);
        // peekNextStartedActivity does not remove the intent, so started() below still gets it.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = started();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("about:blank", intent.getStringExtra("url"));
        // The url extra goes unchanged into the policy screen's WebView, as the next assertion
        // shows.
        Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertEquals("about:blank", shadowOf((WebView) policy.findViewById(com.common.module.R.id.wvAll)).getLastLoadedUrl());

        // an error status: nothing opens, and it is not asked again until the next tap
        AppGlobals.consent = null;
        // Only this one tap meets the error path, because serverDown(false) restores the address
        // before the check that nothing started.
        serverDown(true);
        tapDrawer(main, R.id.nav_privacypolicy);
        serverDown(false);
        assertNull(started());

        // Offline, the tap opens no policy screen and shows the no-connection dialog instead.
        offline();
        tapDrawer(main, R.id.nav_privacypolicy);
        assertNull(started());
        assertTrue(AppHost.texts(main).contains(app.getString(R.string.no_connection_message)));
    }

    @Test
    public void userConsentDialogStoresEachChoice() throws Exception {
        // Before EEA_USER is stored, the drawer does not show the consent entry, so find returns
        // null.
        assertNull(drawerItem(startMain(), R.id.nav_user_consent));

        serve(ConsentAdServer.AD_DATA);
        // This is stored before the next startMain, so that home screen does show the consent
        // entry.
        pref.setValue("EEA_USER", true);
        MainActivity main = startMain();
        // an error status: no dialog
        serverDown(true);
        tapDrawer(main, R.id.nav_user_consent);
        serverDown(false);
        assertFalse(AppHost.texts(main).contains("Consent title"));
        tapDrawer(main, R.id.nav_user_consent);
        until(() -> AppHost.texts(main).contains("Consent title"));
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.contains("Consent title") && texts.contains("Button 2 text") && texts.contains("Learn more text"));
        tapDialog(R.id.tvNonPersonalize);
        // The default is false, so the check passes only if true was actually stored.
        assertTrue(pref.getValue("ADS_CONSENT_SET_KEY", false));
        assertTrue(pref.getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false));

        // the second time the fetched texts are shown at once
        server.stop();
        // The server is stopped, yet the dialog still opens with its texts.
        tapDrawer(main, R.id.nav_user_consent);
        tapDialog(R.id.tvContinue);
        // The default here is true, so the check passes only if the Continue choice stored false.
        assertFalse(pref.getValue("SHOW_NON_PERSONALIZE_ADS_KEY", true));
        assertTrue(pref.getValue("ADS_CONSENT_SET_KEY", false));
    }

    @Test
    public void shareRateAndUpdateOpenTheChooserAndTheStoreListing() {
        MainActivity main = startMain();
        started();
        tapDrawer(main, R.id.nav_share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent in EXTRA_INTENT, and the share message is that
        // intent's EXTRA_TEXT.
        assertEquals(app.getString(R.string.share_app_message),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The app-center icon, the drawer's rate entry and the update dialog must all open this
        // same store listing.
        String listing = "market://details?id=" + app.getPackageName();
        main.findViewById(R.id.ivAppCenter).performClick();
        tapDialog(R.id.tvRateNow);
        assertEquals(listing, started().getDataString());
        tapDrawer(main, R.id.nav_rate);
        tapDialog(R.id.tvRateNow);
        assertEquals(listing, started().getDataString());

        tapDrawer(main, R.id.nav_check_update);
        assertTrue(AppHost.texts(main).contains(app.getString(R.string.update_message)));
        tapDialog(R.id.tvUpdateNow);
        assertEquals(listing, started().getDataString());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExit() {
        MainActivity main = startMain();
        started();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // The drawer opens without animation, but back closes it with one. The loop below drives
        // ten 50 ms frames through computeScroll so the close animation finishes.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        for (int frame = 0; frame < 10; frame++) {
            AppHost.run(50);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, the first back only closes it and starts no screen.
        assertNull(started());

        // With the drawer closed, back opens the exit screen.
        main.onBackPressed();
        Activity exit = AppHost.next();
        assertTrue(exit instanceof ExitActivity);
        exit.findViewById(R.id.btnExitNo).performClick();
        assertTrue(exit.isFinishing());
        // No finishes only the exit screen, and the home screen stays.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        exit = AppHost.next();
        exit.findViewById(R.id.btnExitYes).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void serverAdsAreCachedAndAChangedStatusOpensTheDemo() throws Exception {
        serve(ConsentAdServer.AD_DATA);
        // The flag starts true so that until can see the first server answer clear it.
        pref.setValue("isStatusChanged", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> !pref.getValue("isStatusChanged", true));
        // The ad list from the server is written to the local data file.
        assertTrue(LocalFileUtils.readDataFile(app).contains("App one"));
        assertFalse(main.isFinishing());
        server.stop();

        serve(ConsentAdServer.AD_DATA_STATUS_CHANGED);
        started();
        // With the changed-status data, this new home screen finishes itself, sets the flag and
        // opens the demo screen.
        MainActivity changed = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(changed::isFinishing);
        assertTrue(pref.getValue("isStatusChanged", false));
        Activity demo = AppHost.next();
        assertTrue(demo instanceof DemoActivity);
        AppHost.run(500);
        assertTrue(AppHost.texts(demo).containsAll(List.of("App one", "App two")));

        RecyclerView apps = demo.findViewById(R.id.rvDemoApps);
        // Child 1 is the second row, "App two", and its space becomes %20 in the search URL.
        apps.getChildAt(1).performClick();
        tapDialog(R.id.tvYes);
        assertEquals("market://search?q=App%20two", started().getDataString());

        // back home from the demo: the server still says changed, the home screen stays
        pref.setValue("isStatusChanged", false);
        demo.findViewById(R.id.btnDemoContinue).performClick();
        Activity back = AppHost.next();
        until(() -> pref.getValue("isStatusChanged", false));
        assertTrue(back instanceof MainActivity);
        assertFalse(back.isFinishing());
        assertNull(started());
    }

    @Test
    @Config(instrumentedPackages = "androidx.work") // WorkManager reads the host's clock
    public void reminderWorkPostsTheNotificationThatOpensTheSplash() {
        // Posting is granted first, since the checks below read the notifications that were
        // posted.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        startMain();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // the reminder time comes: the host's scheduler runs the delayed start, then the periodic reminder
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        // Runs up to 200 steps of AppHost.run(1000) until a notification exists. get(0) below
        // throws if none ever came.
        for (int i = 0; i < 200 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            AppHost.run(1000);
        }
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.notification_description), shadowOf(notification).getContentText());
        // The reminder uses the package name plus "ANDROID" as its channel, while pushes use
        // "PUSH".
        assertEquals(app.getPackageName() + "ANDROID", notification.getChannelId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void pushPostsANotificationThatOpensTheSplashUnlessAdsWereRemoved() {
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        Bundle push = new Bundle();
        // The RemoteMessage is built from these Bundle entries, so the service gets them as if
        // they had come from FCM.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.body", "Push body");
        push.putString("id", "7");
        push.putString("description", "Push text");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A service instance is created and handed the message directly.
        Robolectric.buildService(FCMIntentService.class).create().get().onMessageReceived(new RemoteMessage(push));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Push body", shadowOf(notification).getContentTitle());
        assertEquals("Push text", shadowOf(notification).getContentText());
        assertEquals(app.getPackageName() + "PUSH", notification.getChannelId());
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // cancelAll clears the first notification, so the empty check below sees only what the
        // second message posted.
        manager.cancelAll();
        pref.setValue("REMOVE_ADS_KEY", true);
        // With REMOVE_ADS_KEY stored, a new service instance posts nothing for the same message.
        Robolectric.buildService(FCMIntentService.class).create().get().onMessageReceived(new RemoteMessage(push));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
