/*
 * Shows the splash screen, waits for an interstitial ad or a timeout, checks the pending
 * permissions and then opens the next screen exactly once. onCreate starts init at once when
 * offline, when ad consent is already recorded or when ad removal was bought. Otherwise init waits
 * for onComplete, the consent callback this class hands to its base. init loads the ad and starts
 * a CountDownTimer; the timer's end, an ad load or an ad failure all lead to
 * checkPermissionsThenProceed, and the hasNavigated and permissionRequested flags keep those
 * racing paths from navigating or requesting twice. Until exitAllowed is set, stopping or backing
 * out of the screen kills the process.
 */
package com.jalsavan.gpsareameasure.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Process;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.common.module.storage.AppPref;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalsavan.gpsareameasure.R;

import app.callbacks.CompleteCallback;
import app.helpers.AppUtils;
import app.helpers.PermissionUtils;
import app.helpers.TrackLogger.EventLogger;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseAdActivity implements CompleteCallback {
  @BindView(R.id.tvAppVersion)
  TextView tvAppVersion;
  @BindView(R.id.tbMain)
  Toolbar tbMain;
  int delayMillis;
  boolean hasNavigated = false;
  InterstitialAd interstitialAd;
  CountDownTimer countDownTimer;
  /**
   * Set just before this activity finishes by itself or sends the user to settings, so onStop and
   * onBackPressed do not end the process then.
   */
  boolean exitAllowed = false;
  /**
   * Set once the system prompt is shown; timer or ad callbacks firing afterwards then return early
   * instead of opening a second prompt.
   */
  boolean permissionRequested = false;

  private void exitApp() {
    moveTaskToBack(true);
    finish();
    Process.killProcess(Process.myPid());
    System.exit(0);
  }

  private void cancelTimer() {
    if (null != countDownTimer) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  private void checkPermissionsThenProceed() {
    if (permissionRequested) {
      return;
    }
    // With no pending permissions, or all of them already held, the flow goes straight to
    // navigation.
    if (pendingPermissions.length > 0) {
      if (PermissionUtils.hasPermissions(SplashActivity.this, pendingPermissions)) {
        goToNextScreen();
      } else {
        permissionRequested = true;
        PermissionUtils.dismissPermissionDialog();
        PermissionUtils.requestPermissions(SplashActivity.this, pendingPermissions, 1210);
      }
    } else {
      goToNextScreen();
    }
  }

  private void loadInterstitialAd() {
    boolean isSet = AppPref.getInstance(SplashActivity.this).getValue("ADS_CONSENT_SET_KEY", false);
    // No interstitial is created without recorded consent, which also makes loadAdRequest do
    // nothing because it needs a non-null interstitialAd.
    if (isSet) {
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
          // On failure the timer is stopped and navigation is postponed 3 s instead of waiting out
          // the rest of a 15 s delay.
          cancelTimer();
          new Handler().postDelayed(() -> {
            cancelTimer();
            checkPermissionsThenProceed();
          }, 3000);
        }

        @Override
        public void onAdLoaded() {
          cancelTimer();
          checkPermissionsThenProceed();
        }
      });
    }
  }

  private void loadAdRequest() {
    boolean isFromStore = AppPref.getInstance(SplashActivity.this).getValue("IS_FROM_PLAY_STORE", false);
    // Ads are requested only for store installs, and only after loadInterstitialAd has created the
    // ad, which is why init calls that first.
    if (isFromStore && interstitialAd != null) {
      AdRequest interstitialAdRequest;
      boolean isNonPersonalize = AppPref.getInstance(SplashActivity.this).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false);
      if (isNonPersonalize) {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        interstitialAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        EventLogger.logEvent("Non personalize", "Non personalize");
      } else {
        interstitialAdRequest = new AdRequest.Builder().build();
      }
      interstitialAd.loadAd(interstitialAdRequest);
    }
  }

  private void goToNextScreen() {
    // The guard makes the first caller win; later timer, ad or permission callbacks do nothing.
    if (!hasNavigated) {
      hasNavigated = true;
      // Offline with isStatusChanged set leads to DemoActivity; any other case goes to
      // MainActivity.
      if (!AppUtils.isNetworkAvailable(SplashActivity.this) && AppPref.getInstance(SplashActivity.this).getValue("isStatusChanged", false)) {
        startActivity(new Intent(SplashActivity.this, DemoActivity.class));
        finish();
      } else {
        launchIntent(new Intent(this, MainActivity.class));
      }
      boolean isFromStore = AppPref.getInstance(SplashActivity.this).getValue("IS_FROM_PLAY_STORE", false);
      if (isFromStore) {
        // The ad is shown after the next screen is started, and only if it loaded in time; an ad
        // still loading is skipped.
        if (null != interstitialAd && interstitialAd.isLoaded()) {
          interstitialAd.show();
        }
      }
      // exitAllowed must be set before finish, since onStop would otherwise end the process when
      // this screen stops.
      exitAllowed = true;
      finish();
    }
  }

  private void computeDelay() {
    // Example: no ad removal, online and a store install gives 3000 * 5 = 15000 ms; any one of ad
    // removal, no connection or a non-store install brings it to 3000 ms.
    boolean isRemoveAd = AppPref.getInstance(SplashActivity.this).getValue("REMOVE_ADS_KEY", false);
    if (isRemoveAd) {
      delayMillis = 3000;
    } else {
      delayMillis = 3000 * 5;
    }
    boolean isConnected = AppUtils.isNetworkAvailable(SplashActivity.this);
    if (!isConnected) {
      delayMillis = 3000;
    }
    boolean isFromStore = AppPref.getInstance(SplashActivity.this).getValue("IS_FROM_PLAY_STORE", false);
    if (!isFromStore) {
      delayMillis = 3000;
    }
  }

  private void init() {
    if (null != tvAppVersion) {
      showVersion();
      loadInterstitialAd();
      loadAdRequest();
      computeDelay();
      countDownTimer = new CountDownTimer(delayMillis, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
          checkPermissionsThenProceed();
        }
      }.start();
    }
  }

  private void onPermissionsGranted() {
    goToNextScreen();
  }

  private void showVersion() {
    tvAppVersion.setText(getString(R.string.version).concat("1.0.2"));
  }

  private void showPermissionDialog(int requestCode, String message, String warning) {
    PermissionUtils.dismissPermissionDialog();
    // The second listener proceeds to the next screen without the permissions.
    PermissionUtils.showPermissionDialog(SplashActivity.this, message, warning, view -> {
      if (!PermissionUtils.shouldShowRationale(SplashActivity.this, pendingPermissions)) {
        AppUtils.openAppSettings(SplashActivity.this, requestCode);
        // Leaving for settings would trigger onStop, so exiting is allowed first; the return
        // arrives through onActivityResult with code 1210.
        exitAllowed = true;
      } else {
        PermissionUtils.requestPermissions(SplashActivity.this, pendingPermissions, requestCode);
      }
    }, view -> onPermissionsGranted());
  }

  @Override
  protected Integer getLayoutResId() {
    return R.layout.activity_splash;
  }

  @Override
  protected CompleteCallback getConsentCallback() {
    return SplashActivity.this;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 1210 here marks the return from app settings opened by the dialog; permissions are
    // re-checked directly rather than read from the result.
    if (requestCode == 1210) {
      if (PermissionUtils.hasPermissions(SplashActivity.this, pendingPermissions)) {
        onPermissionsGranted();
      } else {
        showPermissionDialog(requestCode, getString(R.string.location_permission_msg), getString(R.string.allow_warning));
      }
    }
  }

  @Override
  public void onBackPressed() {
    if (!exitAllowed) {
      exitApp();
    }
    super.onBackPressed();
  }

  @Override
  public void onComplete() {
    init();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setWindowFullScreen(tbMain);
    boolean isPurchased = AppPref.getInstance(SplashActivity.this).getValue("REMOVE_ADS_KEY", false);
    boolean isPurchasedPending = AppPref.getInstance(SplashActivity.this).getValue("IS_PURCHASE_PENDING", false);
    // A recorded or pending ad-removal purchase triggers a billing reconnect before anything else.
    if (isPurchased || isPurchasedPending) {
      reconnectBilling();
    }
    // Stored first because loadAdRequest, computeDelay and goToNextScreen all read
    // IS_FROM_PLAY_STORE later.
    AppPref.getInstance(SplashActivity.this).setValue("IS_FROM_PLAY_STORE", AppUtils.isInstalledFromStore(SplashActivity.this));
    boolean isConnected = AppUtils.isNetworkAvailable(SplashActivity.this);
    if (!isConnected) {
      init();
    } else {
      boolean isSet = AppPref.getInstance(SplashActivity.this).getValue("ADS_CONSENT_SET_KEY", false);
      isPurchased = AppPref.getInstance(SplashActivity.this).getValue("REMOVE_ADS_KEY", false);
      if (isSet || isPurchased) {
        init();
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 1210) {
      List<String> permissionGranted = new ArrayList<>();
      for (int i = 0; i < grantResults.length; i++) {
        int grantResult = grantResults[i];
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
          permissionGranted.add(permissions[i]);
        }
      }
      // An empty result, as from a cancelled request, shows the dialog as a refusal does.
      if (permissionGranted.size() == grantResults.length && grantResults.length > 0) {
        onPermissionsGranted();
      } else {
        showPermissionDialog(requestCode, getString(R.string.location_permission_msg), getString(R.string.allow_warning));
      }
    }
  }

  @Override
  protected void onStop() {
    // Leaving the splash before navigation, for example to the home screen, ends the process
    // instead of leaving a stopped splash behind.
    if (!exitAllowed) {
      exitApp();
    }
    super.onStop();
  }
}
