/*
 * Home screen that sends the user to area, distance or POI measuring, KML import, saved lists and
 * the drawer menu actions, and shows or hides ad, consent and purchase UI from stored preferences.
 * A tap on a measurement card goes through measureWithPermission, then either straight to
 * openMeasure or to a location permission request. The permission result
 * (onRequestPermissionsResult) or the return from app settings (onActivityResult) leads back to
 * openMeasure under the same request code. Codes 287, 288 and 289 stand for POI, distance and area
 * (types 2, 1 and 0), and 1010 stands for storage access. The flags REMOVE_ADS_KEY,
 * ADS_CONSENT_SET_KEY, EEA_USER and IS_FROM_PLAY_STORE are read in setUpToolbar, onComplete and
 * onResume to decide what is visible.
 */
package com.jalsavan.gpsareameasure.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.model.Consent;
import com.common.module.storage.AppPref;
import com.google.android.material.navigation.NavigationView;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.serverad.OnAdLoaded;
import com.jalsavan.gpsareameasure.notification.workmanager.NotificationWorkStart;
import com.module.utils.Utils;

import app.callbacks.ActionCallback;
import app.callbacks.CompleteCallback;
import app.helpers.AdHelper;
import app.helpers.AppGlobals;
import app.helpers.AppUtils;
import app.helpers.DialogHelper;
import app.helpers.PermissionUtils;

import java.util.concurrent.TimeUnit;

/**
 * Acts as its own consent-complete, ad-loaded, drawer-menu and action callback, so the base
 * activity and helpers call back into the methods below.
 */
public class MainActivity extends BaseAdActivity implements CompleteCallback, OnAdLoaded, NavigationView.OnNavigationItemSelectedListener, ActionCallback {
    @BindView(R.id.ivInApp)
    AppCompatImageView ivInApp;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivEnd)
    AppCompatImageView ivEnd;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.navigationView)
    NavigationView navigationView;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.flNativeAd)
    FrameLayout flNativeAd;
    /**
     * True when the launching intent carries the comeFromDemo extra; set once in init and read by
     * adLoad so a screen opened from the demo is not sent back to DemoActivity.
     */
    boolean fromDemo = false;
    /**
     * Storage permissions checked before KML import and requested under request code 1010.
     */
    private String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void adLoad(boolean isShowingAd) {
        if (!fromDemo) {
            boolean isStatusChanged = AppPref.getInstance(this).getValue("isStatusChanged", false);
            if (isStatusChanged) {
                startActivity(new Intent(this, DemoActivity.class));
                finish();
            }
        }
    }

    /**
     * Opens the KML picker when storage access is held; otherwise asks for it under 1010, and
     * onRequestPermissionsResult then calls this method again.
     */
    private void importKml() {
        boolean hasPermissions = PermissionUtils.hasPermissions(this, storagePermissions);
        if (hasPermissions) {
            startActivity(new Intent(this, SelectKmlActivity.class));
        } else {
            requestStoragePermission();
        }
    }

    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, storagePermissions, 1010);
    }

    private void requestLocationPermission(int requestCode) {
        ActivityCompat.requestPermissions(this, locationPermissions, requestCode);
    }

    /**
     * Shows the pending-purchase dialog while the stored IS_PURCHASE_PENDING flag is true; called
     * from init and again after each consent completion.
     */
    private void checkPendingPurchase() {
        if (AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false)) {
            DialogHelper.showBuyAdFreePending(this);
        }
    }

    /**
     * Used after a location permission result. If access is held, it continues to openMeasure with
     * the given type. If not, it shows a rationale dialog that either re-requests or opens app
     * settings under the same requestCode, so both paths come back into this flow.
     */
    private void checkLocationAndMeasure(int type, int requestCode) {
        if (PermissionUtils.hasPermissions(this, locationPermissions)) {
            openMeasure(type);
        } else {
            showPermissionRationale(requestCode, getString(R.string.location_permission_msg), getString(R.string.allow_warning), locationPermissions);
        }
    }

    /**
     * Action callback. When no consent is cached in AppGlobals it fetches consent first, because
     * openPrivacyPolicy reads the policy URL from it; otherwise it opens the policy directly.
     */
    @Override
    public void onTrigger() {
        if (AppGlobals.consent == null) {
            fetchConsentAndNotify(this);
        } else {
            openPrivacyPolicy();
        }
    }

    /**
     * Entry point from the three home cards. Any open permission dialog is dismissed before the
     * system request so two prompts do not stack; the answer arrives in onRequestPermissionsResult
     * under requestCode.
     */
    public void measureWithPermission(int type, int requestCode) {
        boolean hasPermissions = PermissionUtils.hasPermissions(this, locationPermissions);
        if (hasPermissions) {
            openMeasure(type);
        } else {
            PermissionUtils.dismissPermissionDialog();
            requestLocationPermission(requestCode);
        }
    }

    /**
     * Type 0 is area, 1 is distance and 2 is POI. POI opens its screen directly. The other two
     * show a dialog whose first choice goes to openMeasureWithAd and whose second goes to
     * openFieldArea; its dismiss callback does nothing.
     */
    private void openMeasure(int type) {
        String title = type == 0 ? getString(R.string.area_measure) :
                type == 1 ? getString(R.string.distance_measure) : getString(R.string.poi);

        if (type == 2) {
            Intent intent = new Intent(this, POIActivity.class);
            intent.putExtra("ishome", true);
            startActivity(intent);
        } else {
            DialogHelper.showGpsOptions(this,
                    title,
                    view -> openMeasureWithAd(type),
                    view -> openFieldArea(type),
                    () -> {
                    });
        }
    }

    /**
     * Used after returning from the GPS check: opens the GPS screen only if GPS is now on,
     * otherwise leaves the user on the home screen.
     */
    private void openMeasureIfAllowed(int type) {
        if (AppUtils.isGpsEnabled(this)) {
            openGpsFieldArea(type);
        }
    }

    /**
     * With GPS off, a location alert is shown whose button hands the type to
     * AppUtils.checkGpsSettings; onActivityResult cases 0 to 2 then retry through
     * openMeasureIfAllowed.
     */
    private void openMeasureWithAd(int type) {
        if (AppUtils.isGpsEnabled(this)) {
            openGpsFieldArea(type);
        } else {
            DialogHelper.showLocationAlert(this, view -> AppUtils.checkGpsSettings(this, type));
        }
    }

    /**
     * Tells the user when there is no internet connection.
     */
    private void showNoConnectionIfOffline() {
        if (!AppUtils.isNetworkAvailable(this)) {
            showToastDefault(getString(R.string.no_connection), true);
        }
    }

    /**
     * Passes the measurement type and the ishome flag. The offline warning comes after
     * startActivity, so having no connection does not stop the launch.
     */
    private void openGpsFieldArea(int type) {
        Intent intent = new Intent(this, GpsFieldAreaActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("ishome", true);
        startActivity(intent);
        showNoConnectionIfOffline();
    }

    /**
     * Same extras and offline warning as openGpsFieldArea, but it opens FieldAreaActivity.
     */
    private void openFieldArea(int type) {
        Intent intent = new Intent(this, FieldAreaActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("ishome", true);
        startActivity(intent);
        showNoConnectionIfOffline();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                openMeasureIfAllowed(0);
                break;
            case 1:
                openMeasureIfAllowed(1);
                break;
            case 2:
                openMeasureIfAllowed(2);
                break;
            case 287:
                if (PermissionUtils.hasPermissions(MainActivity.this, locationPermissions)) {
                    openMeasure(2);
                }
                break;
            case 288:
                if (PermissionUtils.hasPermissions(MainActivity.this, locationPermissions)) {
                    openMeasure(1);
                }
                break;
            case 289:
                if (PermissionUtils.hasPermissions(MainActivity.this, locationPermissions)) {
                    openMeasure(0);
                }
                break;
            case 1010:
                importKml();
                break;
        }
    }

    /**
     * Replaces any open permission dialog with one showing message. On the positive button, when
     * shouldShowRationale reports false, app settings open with requestCode so onActivityResult
     * can retry. Otherwise the permissions are requested again under the same code. The negative
     * button does nothing.
     */
    private void showPermissionRationale(int requestCode, String message, String positiveText, String[] permissions) {
        PermissionUtils.dismissPermissionDialog();
        PermissionUtils.showPermissionDialog(this,
                message,
                positiveText,
                v -> {
                    boolean show = PermissionUtils.shouldShowRationale(MainActivity.this, permissions);
                    if (!show) {
                        AppUtils.openAppSettings(MainActivity.this, requestCode);
                    } else {
                        PermissionUtils.requestPermissions(MainActivity.this, permissions, requestCode);
                    }
                },
                v -> {
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1010:
                if (PermissionUtils.hasPermissions(this, storagePermissions)) {
                    importKml();
                } else {
                    showPermissionRationale(requestCode, getString(R.string.storage_permission2), getString(R.string.storage_allow_warning2), storagePermissions);
                }
                break;
            case 287:
                checkLocationAndMeasure(2, 287);
                break;
            case 288:
                checkLocationAndMeasure(1, 288);
                break;
            case 289:
                checkLocationAndMeasure(0, 289);
                break;
        }
    }

    /**
     * Hides the in-app purchase icon and its item in the navigation menu.
     */
    private void hideInAppPurchase() {
        ivInApp.setVisibility(View.GONE);
        navigationView.getMenu().findItem(R.id.nav_inapppurches).setVisible(false);
    }

    /**
     * Hides the user consent item from the navigation menu.
     */
    private void hideUserConsentItem() {
        navigationView.getMenu().findItem(R.id.nav_user_consent).setVisible(false);
    }

    /**
     * The positive action of the rate dialog opens the store listing through AppUtils.
     */
    private void showRateApp() {
        Utils.showRateAppDialog(this, v -> AppUtils.openStoreListing(this));
    }

    /**
     * Called once from onCreate. setUpToolbar hides ivInApp, and the line after
     * scheduleNotificationWork shows it again. onResume and onComplete hide it later when ads are
     * removed or the install is not from the store.
     */
    private void init() {
        fromDemo = getIntent().hasExtra("comeFromDemo");
        setUpToolbar();
        scheduleNotificationWork();
        ivInApp.setVisibility(View.VISIBLE);
        showAdOnStart();
        checkPendingPurchase();
    }

    /**
     * Enqueues one NotificationWorkStart job delayed by the minutes AppUtils computes; it has no
     * unique name, so each call to init adds a new request.
     */
    private void scheduleNotificationWork() {
        long delay = AppUtils.getMinutesUntilReminder();
        OneTimeWorkRequest notificationWork =
                new OneTimeWorkRequest.Builder(NotificationWorkStart.class)
                        .setInitialDelay(delay, TimeUnit.MINUTES)
                        .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(notificationWork);
    }

    private void showAdOnStart() {
        showAd();
    }

    /**
     * Offers the ad-free purchase only when online. The dialog's button starts the purchase
     * through the inherited startAdFreePurchase.
     */
    private void showInAppPurchase() {
        boolean networkAvailable = AppUtils.isNetworkAvailable(this);

        if (networkAvailable) {
            Utils.showDialogBuyAdFree(this, v -> startAdFreePurchase());

        } else {
            DialogHelper.showNoInternet(this);
        }
    }

    @Override
    public void onComplete() {
        boolean isSet = AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false);

        if (isSet) {
            AdHelper.loadNativeAd(flNativeAd, true, this);
        } else {
            flNativeAd.setVisibility(View.GONE);
        }

        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            ivInApp.setVisibility(View.GONE);
            hideInAppPurchase();
            hideUserConsentItem();
        }
        checkPendingPurchase();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        new CountDownTimer(120L, 120L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                switch (item.getItemId()) {
                    case R.id.nav_inapppurches:
                        showInAppPurchase();
                        break;
                    case R.id.nav_licences:
                        openLicenses();
                        break;
                    case R.id.nav_privacypolicy:
                        if (AppUtils.isNetworkAvailable(MainActivity.this)) {
                            // Skipped while the inherited consentLoading flag is set, so taps
                            // during a fetch do not start another one.
                            if (!consentLoading) {
                                if (AppGlobals.consent == null) {
                                    MainActivity.this.fetchConsentAndNotify(MainActivity.this);
                                } else {
                                    openPrivacyPolicy();
                                }
                            }
                        } else {
                            DialogHelper.showNoInternet(MainActivity.this);
                        }
                        break;
                    case R.id.nav_share:
                        AppUtils.shareText(MainActivity.this, getString(R.string.share_app_message));
                        break;
                    case R.id.nav_rate:
                        Utils.showRateAppDialog(MainActivity.this, v -> AppUtils.openStoreListing(MainActivity.this));
                        break;
                    case R.id.nav_user_consent:
                        if (AppUtils.isNetworkAvailable(MainActivity.this)) {
                            // Does nothing once ads are removed. Uses the cached consent when
                            // present, otherwise asks the base activity to request the consent
                            // dialog.
                            if (!AppPref.getInstance(MainActivity.this).getValue("REMOVE_ADS_KEY", false)) {
                                Consent consent = AppGlobals.consent;
                                if (consent != null) {
                                    MainActivity.this.showConsentDialog(true, MainActivity.this, consent);
                                } else {
                                    MainActivity.this.requestConsentDialog(MainActivity.this);
                                }
                            }
                        } else {
                            DialogHelper.showNoInternet(MainActivity.this);
                        }
                        break;
                    case R.id.nav_check_update:
                        DialogHelper.showUpdateCheck(MainActivity.this);
                        break;
                    case R.id.nav_import:
                        importKml();
                        break;
                    case R.id.nav_saved_list:
                        openSavedList();
                        break;
                }
            }
        }.start();
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void openLicenses() {
        Intent intent = new Intent(this, LicenseDetailActivity.class);
        launchIntent(intent);
    }

    /**
     * Needs AppGlobals.consent to be set; the callers check it first and fetch it when it is null.
     */
    private void openPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        intent.putExtra("url", AppGlobals.consent.getData().getAccount().getUrlPp());
        startActivity(intent);
    }

    private void openSavedList() {
        Intent intent = new Intent(this, SavedListActivity.class);
        intent.putExtra("isHome", true);
        startActivity(intent);
    }

    @Override
    protected CompleteCallback getConsentCallback() {
        return this;
    }

    /**
     * Sets up the toolbar and initializes navigation-related UI elements.
     * Hides in-app purchase and user consent options if ads are removed, and the user consent option for non-EEA users.
     */
    private void setUpToolbar() {
        ivInApp.setVisibility(View.GONE);
        tvToolbarTitle.setText(getString(R.string.mainactivity));
        ivEnd.setVisibility(View.VISIBLE);

        if (AppPref.getInstance(MainActivity.this).getValue("REMOVE_ADS_KEY", false)) {
            hideUserConsentItem();
            hideInAppPurchase();
        }

        if (!AppPref.getInstance(MainActivity.this).getValue("EEA_USER", false)) {
            hideUserConsentItem();
        }
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Starts server ad loading with this activity as the OnAdLoaded listener, which leads to
     * adLoad.
     */
    private void showAd() {
        loadServerAds(this);
    }

    /**
     * Bound to ivEnd; opens or closes the start-side drawer.
     */
    private void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent i = new Intent(this, ExitActivity.class);
            launchIntent(i);
        }
    }

    /**
     * Called when the activity is resumed.
     * Loads native ads if consent is set and hides ad/in-app purchase elements if ads are removed
     * or the app was not installed from the Play Store.
     */
    @Override
    protected void onResume() {
        boolean isSet = AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false);
        if (isSet) {
            AdHelper.loadNativeAd(flNativeAd, true, this);
        } else {
            flNativeAd.setVisibility(View.GONE);
        }

        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            ivInApp.setVisibility(View.GONE);
            hideInAppPurchase();
            hideUserConsentItem();
        }

        // An install not marked as from the store hides the purchase icon and the consent entry
        // whatever the other flags say.
        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
            ivInApp.setVisibility(View.GONE);
            hideInAppPurchase();
            hideUserConsentItem();
        }
        // The base onResume runs only after the ad and menu visibility above has been applied.
        super.onResume();
    }

    @OnClick({R.id.ivInApp, R.id.ivEnd, R.id.ivAppCenter, R.id.cvPoi, R.id.cvDistanceMeasure, R.id.cvAreaMeasure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivInApp:
                showInAppPurchase();
                break;
            case R.id.ivEnd:
                toggleDrawer();
                break;
            case R.id.ivAppCenter:
                showRateApp();
                break;
            case R.id.cvPoi:
                measureWithPermission(2, 287);
                break;
            case R.id.cvDistanceMeasure:
                measureWithPermission(1, 288);
                break;
            case R.id.cvAreaMeasure:
                measureWithPermission(0, 289);
                break;
        }
    }
}
