/*
 * Abstract activity that subclasses extend to get layout binding, in-app ad-removal billing,
 * ad-consent handling, server ad loading and some window, toast and distance helpers. One
 * BillingClient is built lazily by startAdFreePurchase, the connectivity receiver or
 * reconnectBilling. Purchase results reach onPurchasesUpdated and processPurchases, which write
 * the ad flags to AppPref and then call the subclass's getConsentCallback. When no ad-free
 * purchase is found, checkExistingPurchases hands over to requestConsentInfo, which either marks
 * the user as outside the EEA or, for an unknown status, fetches consent texts and shows a dialog
 * whose choices also end in that callback. onStart and onStop register the connectivity receiver
 * and record the activity in a static list that a delayed runnable reads to set the app's
 * foreground state.
 */
package com.jalsavan.gpsareameasure.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.common.module.model.AdData;
import com.common.module.model.AdDataResponse;
import com.common.module.model.AdsOfThisCategory;
import com.common.module.model.Consent;
import com.common.module.model.ConsentResponse;
import com.common.module.storage.AppPref;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.GsonBuilder;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.application.BaseApplication;
import com.jalsavan.gpsareameasure.datalayers.retrofit.ApiInterface;
import com.jalsavan.gpsareameasure.datalayers.retrofit.RetrofitProvider;
import com.jalsavan.gpsareameasure.datalayers.serverad.OnAdLoaded;

import app.callbacks.ActionCallback;
import app.callbacks.CompleteCallback;
import app.helpers.AdHelper;
import app.helpers.AppGlobals;
import app.helpers.AppUtils;
import app.helpers.LocalFileUtils;
import app.helpers.UnitConverter;
import app.helpers.TrackLogger.EventLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseAdActivity extends AppCompatActivity implements
        PurchasesUpdatedListener {
    /**
     * Static, so every subclass instance posts to and cancels the same foregroundUpdater through
     * this one handler.
     */
    public static Handler handler = new Handler();
    /**
     * Shared across all subclasses and holds class names, so two started instances of one class
     * add two entries; remove in unregisterActivity takes out one entry per stop.
     */
    public static ArrayList<String> activeActivities = new ArrayList<>();
    // Flags the app as backgrounded once no activity is started any more.
    public Runnable foregroundUpdater = new Runnable() {
        @Override
        public void run() {
            // The check runs one second after the last start or stop. When activity A starts B,
            // B's onStart adds its entry before A's onStop removes A's, so the list is not empty
            // when the runnable runs and the background flag stays false.
            if (activeActivities.size() == 0) {
                BaseApplication.isAppInBackground = true;
            } else if (BaseApplication.isAppInBackground) {
                BaseApplication.isAppInBackground = false;
            }
        }
    };
    /**
     * Both coarse and fine location, in one array, so a single request can ask for both at once.
     */
    public String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    public Toast toast;
    String[] pendingPermissions = new String[]{};
    /**
     * Set while fetchConsentAndNotify waits for its response, and cleared on success or failure.
     */
    boolean consentLoading;
    /**
     * Runs after acknowledgePurchase finishes. Only an OK result records the purchase as ad-free:
     * ads removed, consent no longer needed, user not treated as EEA, and no purchase pending. The
     * subclass callback is then told the flow is done. On any other result nothing is written.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener = billingResult -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            AppPref.getInstance(BaseAdActivity.this).setValue("EEA_USER", false);
            AppPref.getInstance(BaseAdActivity.this).setValue("ADS_CONSENT_SET_KEY", false);
            AppPref.getInstance(BaseAdActivity.this).setValue("REMOVE_ADS_KEY", true);
            AppPref.getInstance(BaseAdActivity.this).setValue("IS_PURCHASE_PENDING", false);
            if (getConsentCallback() != null)
                getConsentCallback().onComplete();

        }
    };
    Unbinder unbinder;
    /**
     * Guards against opening a second consent dialog; see requestConsentDialog and
     * handleConsentStatus.
     */
    boolean consentRequestInProgress = false;
    /**
     * Built lazily by whichever of startAdFreePurchase, the connectivity receiver or
     * reconnectBilling runs first; reconnectBilling always replaces it.
     */
    private BillingClient billingClient;
    // On connectivity changes, reconnects billing to recheck purchases while ads are not yet settled.
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Work happens only while neither REMOVE_ADS_KEY nor ADS_CONSENT_SET_KEY is true. Once
            // the user has bought ad removal or made a consent choice, network changes no longer
            // trigger a purchase check.
            if (!AppPref.getInstance(BaseAdActivity.this).getValue("REMOVE_ADS_KEY", false) && !AppPref.getInstance(BaseAdActivity.this).getValue("ADS_CONSENT_SET_KEY", false)) {

                if (billingClient == null) {
                    billingClient = BillingClient.newBuilder(BaseAdActivity.this)
                            .setListener(BaseAdActivity.this)
                            .enablePendingPurchases()
                            .build();
                }

                // An already connected client skips the check here. A fresh connection that
                // reports OK runs checkExistingPurchases, which in turn may start the consent
                // flow.
                if (!billingClient.isReady()) {
                    billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                checkExistingPurchases();
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                        }
                    });
                }
            }

        }
    };

    /**
     * Reads the platform dimension named status_bar_height. getIdentifier returns 0 when the
     * resource is absent, so the method then returns 0 and callers add no padding.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");

        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    protected abstract Integer getLayoutResId();

    protected abstract CompleteCallback getConsentCallback();

    /**
     * Needs a connected client. If the client is not ready, the else branch connects and, on OK,
     * calls this method again, so the SKU query runs only once the connection is up.
     */
    public void startAdFreePurchase() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(BaseAdActivity.this)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        if (billingClient != null && billingClient.isReady()) {
            // The product id must match the one checked in processPurchases,
            // checkExistingPurchases and the loop below.
            String skuId = "ad_free";
            List<String> skuList = new ArrayList<>();
            skuList.add(skuId);

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (skuDetailsList != null) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sku = skuDetails.getSku();
                                        skuDetails.getPrice();
                                        // Only the ad_free entry opens the Play purchase screen;
                                        // any other SKU in the list is ignored. The outcome
                                        // arrives later in onPurchasesUpdated.
                                        if ("ad_free".equals(sku)) {
                                            launchPurchaseFlow(skuDetails);
                                        }
                                    }
                                }
                            }
                        }
                    });
        } else {
            // On a connection error nothing happens and the purchase does not start.
            // onBillingServiceDisconnected is empty, so there is no retry.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        startAdFreePurchase();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Plain start: no shared element, no custom animation, no interstitial and the current
     * activity stays open.
     */
    public void launchIntent(Intent intent) {
        launchIntentWithOptions(intent, null, "", false, false, false, 0, 0);
    }

    public void launchIntentWithOptions(Intent intent, View sharedElementView, String tag, boolean overrideTransition
            , boolean finishActivity, boolean loadFullAd, int startAnim, int endAnim) {
        try {
            // The shared-element branch honours only finishActivity; overrideTransition,
            // loadFullAd and the animation ids apply only in the else branch.
            if (sharedElementView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                androidx.core.app.ActivityOptionsCompat options =
                        androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(this, sharedElementView, tag);
                // start the new activity
                startActivity(intent, options.toBundle());
                if (finishActivity) {
                    finish();
                }
            } else {
                startActivity(intent);

                if (overrideTransition) {
                    overridePendingTransition(startAnim, endAnim);
                }

                if (loadFullAd) {
                    // The interstitial is requested after startActivity, so it is shown over the
                    // screen transition and not before it.
                    AdHelper.showInterstitialAd(this);
                }

                if (finishActivity) {
                    finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When the device is offline nothing is enqueued and the listener is never called. Callers
     * waiting on adLoad must handle that case themselves.
     */
    public void loadServerAds(OnAdLoaded listener) {
        if (AppUtils.isOnline(this)) {
            ApiInterface apiInterface =
                    RetrofitProvider.createAdService(ApiInterface.class);

            Call<AdDataResponse> call = apiInterface
                    .getServerAdsUsingAppKey("YOUR_APP_KEY");

            call.enqueue(new Callback<AdDataResponse>() {
                @Override
                public void onResponse(Call<AdDataResponse> call, Response<AdDataResponse> response) {
                    if (response.body() != null) {
                        try {
                            AdDataResponse adDataResponse = response.body();

                            if (adDataResponse != null && !adDataResponse.getIsError() && adDataResponse.getData() != null) {
                                // Only the first AdData entry is used. An empty data list throws
                                // here; the catch below prints it and the listener is not called.
                                AdData adData = adDataResponse.getData().get(0);
                                List<AdsOfThisCategory> adsThisCategory = adData.getAdsOfThisCategory();

                                // Stores whether the response carried any change status at all.
                                // The flag is true for a non-null value of any content.
                                if (adDataResponse.getChangeStatus() != null) {
                                    AppPref.getInstance(BaseAdActivity.this).setValue("isStatusChanged", true);
                                } else {
                                    AppPref.getInstance(BaseAdActivity.this).setValue("isStatusChanged", false);
                                }

                                // The cached file is deleted and rewritten only when there is at
                                // least one ad. An empty category keeps the previous file and
                                // reports false. For example, a response with three ads replaces
                                // the file with the whole response serialized as JSON and reports
                                // true.
                                if (adsThisCategory.size() > 0) {

                                    LocalFileUtils.deleteDataFile(BaseAdActivity.this);

                                    String dataStr = new GsonBuilder().create().toJson(adDataResponse);
                                    LocalFileUtils.writeDataFile(BaseAdActivity.this, dataStr);

                                    if (listener != null) {
                                        listener.adLoad(true);
                                    }


                                } else {

                                    if (listener != null) {
                                        listener.adLoad(false);
                                    }
                                }


                            } else {

                                if (listener != null) {
                                    listener.adLoad(false);
                                }
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        if (listener != null) {
                            listener.adLoad(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AdDataResponse> call, Throwable t) {
                    if (listener != null) {
                        listener.adLoad(false);
                    }
                    // Network or conversion failures are logged as an "error" event with the
                    // exception message.
                    EventLogger.logEvent("error", "" + t.getMessage());
                }
            });
        }
    }

    /**
     * consentRequestInProgress stays true until the dialog is dismissed or the request fails,
     * also with an error status (no body).
     * handleConsentStatus uses it so a second dialog is not opened while one is pending.
     */
    public void requestConsentDialog(CompleteCallback callback) {
        consentRequestInProgress = true;

        HashMap<String, Object> params = new HashMap<>();
        params.put("appName", getString(R.string.app_name));
        params.put("accountName", "Acme");

        ApiInterface apiInterface =
                RetrofitProvider.createConsentService(ApiInterface.class);
        Call<Consent> call = apiInterface.getConsent(params);
        call.enqueue(new Callback<Consent>() {
            @Override
            public void onResponse(Call<Consent> call, Response<Consent> response) {
                // The shared consent is overwritten even with a null body, so a failed status
                // clears any earlier value.
                AppGlobals.consent = response.body();
                if (response.body() != null) {
                    // The dialog is shown as a mandatory choice (isLearnMore false), which makes
                    // it non-cancellable.
                    showConsentDialog(false, callback, response.body());
                } else {
                    consentRequestInProgress = false;
                }
            }

            @Override
            public void onFailure(Call<Consent> call, Throwable t) {
                consentRequestInProgress = false;
            }
        });
    }

    /**
     * The callback fires on any HTTP response with a body, but never on an error status (no body)
     * or network failure. consentLoading is cleared only after the callback returns.
     */
    public void fetchConsentAndNotify(ActionCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appName", getString(R.string.app_name));
        params.put("accountName", "Acme");

        ApiInterface apiInterface =
                RetrofitProvider.createConsentService(ApiInterface.class);
        Call<Consent> call = apiInterface.getConsent(params);

        // The flag is set before enqueue, so code that checks consentLoading right after this call
        // already sees it as true.
        consentLoading = true;
        call.enqueue(new Callback<Consent>() {
            @Override
            public void onResponse(Call<Consent> call, Response<Consent> response) {
                AppGlobals.consent = response.body();
                if (response.body() != null) {
                    callback.onTrigger();
                }
                consentLoading = false;
            }

            @Override
            public void onFailure(Call<Consent> call, Throwable t) {
                consentLoading = false;
            }
        });
    }

    /**
     * Reports which button the user pressed, together with the package name. Responses and
     * failures are ignored, and the local consent state is written by the callers regardless of
     * the outcome.
     */
    public void postConsentSelection(String button) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("button", button);
        params.put("packageName", getPackageName());
        params.put("accountName", "Acme");

        ApiInterface apiInterface =
                RetrofitProvider.createConsentService(ApiInterface.class);
        Call<ConsentResponse> call = apiInterface.postSelection(params);
        call.enqueue(new Callback<ConsentResponse>() {
            @Override
            public void onResponse(Call<ConsentResponse> call, Response<ConsentResponse> response) {

            }

            @Override
            public void onFailure(Call<ConsentResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Sets or clears the given flag bits on the window's layout params and applies them. For
     * example, with flags 0x5 and bits 0x4, on gives 0x5 and off gives 0x1.
     */
    public void setWindowFlag(final Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();

        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }

        win.setAttributes(winParams);
    }

    /**
     * Cancels the previous centered toast first, so rapid calls replace the message instead of
     * queueing. The toast is built from this activity.
     */
    public void showCenteredToast(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Shows nothing when isToast is false. The isToast flag lets callers turn messages off without
     * branching themselves.
     */
    public void showToastIf(String message, boolean isToast, int duration) {
        if (isToast) {
            Toast.makeText(this, message, duration).show();
        }
    }

    public void showToastWithGravity(String message, boolean isToast, int duration, int gravity) {
        if (isToast) {
            Toast toast = Toast.makeText(this, message, duration);
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }

    public void showToastDefault(String message, boolean isToast) {
        showToastIf(message, isToast, Toast.LENGTH_SHORT);
    }

    public void showToastCentered(String message, boolean isToast) {
        showToastWithGravity(message, isToast, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Fills the dialog from consent.getData().getAccount(). button1 labels the personalized
     * choice, button2 the non-personalized one, button3 the ad-free purchase, and learnMore holds
     * the privacy title and link text.
     */
    public void showConsentDialog(boolean isLearnMore, CompleteCallback callback, Consent consent) {
        Dialog dlg = new Dialog(this, R.style.TransparentBackground);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.dialog_user_consent);
        // Back and outside taps can close the dialog only in learn-more mode. Otherwise the user
        // must pick one of the buttons.
        dlg.setCancelable(isLearnMore);

        TextView tvTitle = dlg.findViewById(R.id.tvTitle);
        TextView tvCare = dlg.findViewById(R.id.tvCare);
        TextView tvNonPersonalize = dlg.findViewById(R.id.tvNonPersonalize);
        TextView tvAskToContinue = dlg.findViewById(R.id.tvAskToContinue);
        TextView tvDesc = dlg.findViewById(R.id.tvDesc);
        TextView tvLearnMore = dlg.findViewById(R.id.tvLearnMore);
        TextView tvPrivacyTitle = dlg.findViewById(R.id.tvPrivacyTitle);
        TextView tvContinue = dlg.findViewById(R.id.tvContinue);
        TextView tvInApp = dlg.findViewById(R.id.tvInApp);
        CardView llNonPersonalize = dlg.findViewById(R.id.cvNonPersonalize);
        CardView llInApp = dlg.findViewById(R.id.cvInApp);

        tvLearnMore.setPaintFlags(tvLearnMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // An empty button3 hides the whole purchase card, and an empty button2 hides the
        // non-personalized card, so the dialog can shrink to just the continue button.
        if (TextUtils.isEmpty(consent.getData().getAccount().getButton3())) {
            llInApp.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(consent.getData().getAccount().getButton2())) {
            llNonPersonalize.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(consent.getData().getAccount().getButton3())) {
            tvInApp.setText(consent.getData().getAccount().getButton3());
        }
        tvTitle.setText(consent.getData().getAccount().getTitle());
        tvCare.setText(consent.getData().getAccount().getCareData());
        tvAskToContinue.setText(consent.getData().getAccount().getAskContinueData());
        tvDesc.setText(consent.getData().getAccount().getDescription());

        if (!TextUtils.isEmpty(consent.getData().getAccount().getButton2())) {
            tvNonPersonalize.setText(consent.getData().getAccount().getButton2());
        }

        // The learn-more text holds "<privacy title>#<link text>".
        if (!TextUtils.isEmpty(consent.getData().getAccount().getLearnMore())) {
            // For example, "Privacy#Learn more" puts "Privacy" in the title and "Learn more" in
            // the underlined link.
            tvPrivacyTitle.setText(consent.getData().getAccount().getLearnMore().split("#")[0]);
            tvLearnMore.setText(consent.getData().getAccount().getLearnMore().split("#")[1]);
        }

        tvContinue.setText(consent.getData().getAccount().getButton1());

        // Closing first and then saving the choice means the subclass callback runs after the
        // dialog is gone.
        tvContinue.setOnClickListener(view -> {
            dlg.cancel();
            acceptPersonalizedAds(callback);

        });
        tvNonPersonalize.setOnClickListener(view -> {
            acceptNonPersonalizedAds(callback);
            dlg.cancel();
        });

        tvInApp.setOnClickListener(view -> {
            dlg.cancel();
            // Buying does not save a consent choice. The result is handled later through
            // onPurchasesUpdated and processPurchases.
            onPurchaseClicked();
        });

        tvLearnMore.setOnClickListener(view -> {
            openPrivacyPolicy(consent);
        });

        // Skips showing on a finishing activity, because a dialog attached to a closing window
        // would fail.
        if (!isFinishing()) {
            dlg.show();
        }

        // Every close path, whether a button press or a cancel in learn-more mode, goes through
        // dismiss. That clears the guard so handleConsentStatus can open the dialog again later.
        dlg.setOnDismissListener(dialog -> {
            consentRequestInProgress = false;
        });

    }

    /**
     * Handles only the ad_free SKU. A purchased item that is not yet acknowledged is acknowledged
     * first, and acknowledgeListener writes the flags when that succeeds. An already acknowledged
     * one writes them here directly. An unspecified state restores the ads-with-consent flags, and
     * a pending state only marks the purchase as pending. Each purchased entry can trigger the
     * subclass callback.
     */
    private void processPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            String sku = purchase.getSku();
            if ("ad_free".equals(sku) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                } else {
                    AppPref.getInstance(BaseAdActivity.this).setValue("EEA_USER", false);
                    AppPref.getInstance(BaseAdActivity.this).setValue("ADS_CONSENT_SET_KEY", false);
                    AppPref.getInstance(BaseAdActivity.this).setValue("REMOVE_ADS_KEY", true);
                    if (getConsentCallback() != null)
                        getConsentCallback().onComplete();
                }
            } else if ("ad_free".equals(sku) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                AppPref.getInstance(BaseAdActivity.this).setValue("ADS_CONSENT_SET_KEY", true);
                AppPref.getInstance(BaseAdActivity.this).setValue("REMOVE_ADS_KEY", false);
                AppPref.getInstance(BaseAdActivity.this).setValue("IS_PURCHASE_PENDING", false);
            } else if ("ad_free".equals(sku) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                AppPref.getInstance(BaseAdActivity.this).setValue("IS_PURCHASE_PENDING", true);
            }
        }
    }

    private void onPurchaseClicked() {
        startAdFreePurchase();
    }

    /**
     * CONNECTIVITY_ACTION is a sticky broadcast, so registering usually calls onReceive at once
     * with the current state. Each onStart can therefore start a purchase check.
     */
    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * Removes this class's entry and restarts the one-second delay, so only the last start or stop
     * within a second decides the foreground state.
     */
    private void unregisterActivity() {
        activeActivities.remove(getClass().getName());
        handler.removeCallbacks(foregroundUpdater);
        handler.postDelayed(foregroundUpdater, 1000);
    }

    private void registerActivity() {
        activeActivities.add(getClass().getName());
        handler.removeCallbacks(foregroundUpdater);
        handler.postDelayed(foregroundUpdater, 1000);
    }

    private void openPrivacyPolicy(Consent consent) {
        // Opens the privacy policy URL from the consent data in whatever app handles ACTION_VIEW
        // for it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(consent.getData().getAccount().getUrlPp()));
        startActivity(browserIntent);
    }

    private void launchPurchaseFlow(SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        billingClient.launchBillingFlow(BaseAdActivity.this, billingFlowParams);
    }

    /**
     * Runs after billing connects. Any ad_free entry in the cached purchase list, whatever its
     * state, marks ads removed, calls the callback and returns before any consent request.
     * Otherwise consent info is requested. A null list also calls the callback before that
     * request. A client that is not ready only calls the callback.
     */
    private void checkExistingPurchases() {
        if (billingClient != null && billingClient.isReady()) {
            List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
                    .getPurchasesList();

            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getSku().equals("ad_free")) {
                        AppPref.getInstance(BaseAdActivity.this).setValue("ADS_CONSENT_SET_KEY", false);
                        AppPref.getInstance(BaseAdActivity.this).setValue("REMOVE_ADS_KEY", true);
                        if (getConsentCallback() != null)
                            getConsentCallback().onComplete();
                        return;
                    }
                }
            } else {
                if (getConsentCallback() != null)
                    getConsentCallback().onComplete();

            }
            requestConsentInfo();
        } else {
            if (getConsentCallback() != null)
                getConsentCallback().onComplete();
        }
    }

    /**
     * Saves the personalized choice in the consent SDK and in AppPref, and reports button1 to the
     * server. ADS_CONSENT_SET_KEY then stops the connectivity receiver from rechecking.
     */
    private void acceptPersonalizedAds(CompleteCallback callback) {
        ConsentInformation.getInstance(BaseAdActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
        AppPref.getInstance(BaseAdActivity.this).setValue("SHOW_NON_PERSONALIZE_ADS_KEY", false);
        postConsentSelection("button1");
        AppPref.getInstance(BaseAdActivity.this).setValue("ADS_CONSENT_SET_KEY", true);
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Same as acceptPersonalizedAds but for the non-personalized choice: it reports button2 and
     * sets SHOW_NON_PERSONALIZE_ADS_KEY so ad requests can ask for non-personalized ads.
     */
    private void acceptNonPersonalizedAds(CompleteCallback callback) {
        postConsentSelection("button2");
        ConsentInformation.getInstance(BaseAdActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        AppPref.getInstance(BaseAdActivity.this).setValue("ADS_CONSENT_SET_KEY", true);
        AppPref.getInstance(BaseAdActivity.this).setValue("SHOW_NON_PERSONALIZE_ADS_KEY", true);
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Called only for users in the EEA or of unknown location. A known status is saved and
     * completes the flow. UNKNOWN opens the server-text dialog unless one is already pending, and
     * in that case the callback is not called here.
     */
    private void handleConsentStatus(ConsentStatus status) {
        AppPref.getInstance(BaseAdActivity.this).setValue("EEA_USER", true);
        if (status == ConsentStatus.PERSONALIZED) {
            ConsentInformation.getInstance(BaseAdActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
            AppPref.getInstance(BaseAdActivity.this).setValue("ADS_CONSENT_SET_KEY", true);
            if (getConsentCallback() != null) {
                getConsentCallback().onComplete();
            }
        } else if (status == ConsentStatus.NON_PERSONALIZED) {
            ConsentInformation.getInstance(BaseAdActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
            AppPref.getInstance(BaseAdActivity.this).setValue("ADS_CONSENT_SET_KEY", true);
            AppPref.getInstance(BaseAdActivity.this).setValue("SHOW_NON_PERSONALIZE_ADS_KEY", true);
            if (getConsentCallback() != null) {
                getConsentCallback().onComplete();
            }
        } else if (status == ConsentStatus.UNKNOWN && !consentRequestInProgress) {
            requestConsentDialog(getConsentCallback());
        }
    }

    /**
     * Users outside the EEA need no dialog. Consent is marked as settled and the flow completes at
     * once.
     */
    private void markNonEeaUser() {
        AppPref.getInstance(BaseAdActivity.this).setValue("EEA_USER", false);
        AppPref.getInstance(BaseAdActivity.this).setValue("ADS_CONSENT_SET_KEY", true);
        if (getConsentCallback() != null) {
            getConsentCallback().onComplete();
        }
    }

    public void requestConsentInfo() {
        // Installs not flagged as coming from the Play Store skip the consent SDK and are handled
        // as users outside the EEA.
        if (AppPref.getInstance(BaseAdActivity.this).getValue("IS_FROM_PLAY_STORE", false)) {
            ConsentInformation.getInstance(BaseAdActivity.this).requestConsentInfoUpdate(new String[]{"pub-XXXXXXXXXXXXXXXX"},
                    new ConsentInfoUpdateListener() {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                            if (ConsentInformation.getInstance(BaseAdActivity.this).isRequestLocationInEeaOrUnknown()) {
                                handleConsentStatus(consentStatus);
                            } else {
                                markNonEeaUser();
                            }
                        }

                        @Override
                        public void onFailedToUpdateConsentInfo(String errorDescription) {
                            if (getConsentCallback() != null)
                                getConsentCallback().onComplete();
                        }
                    });
        } else {
            markNonEeaUser();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A subclass returning null gets no content view and no view binding. unbinder then stays
        // null, which onDestroy checks for.
        if (getLayoutResId() == null) {
            return;
        }

        setContentView(getLayoutResId());

        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * Receives results from launchBillingFlow. OK with purchases processes them.
     * ITEM_ALREADY_OWNED re-reads the cached purchases and applies them. Any other code, such as a
     * user cancel, just completes the consent callback so the caller's flow goes on.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            List<Purchase> existingPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
                    .getPurchasesList();
            if (existingPurchases != null) {
                processPurchases(existingPurchases);
            }
        } else {
            if (getConsentCallback() != null)
                getConsentCallback().onComplete();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerConnectivityReceiver();
        registerActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Paired with registration in onStart. Each stop unregisters the receiver that the
        // matching start registered.
        unregisterReceiver(connectivityReceiver);
        unregisterActivity();
    }

    /**
     * Always replaces billingClient with a new connection and, on OK, applies every cached in-app
     * purchase through processPurchases. This lets it pick up purchases that finished while the
     * app was away, for example pending ones.
     */
    public void reconnectBilling() {
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<Purchase> existingPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
                            .getPurchasesList();
                    if (existingPurchases != null) {
                        processPurchases(existingPurchases);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Draws the layout under a transparent status bar. KitKat uses the translucent flag. Lollipop
     * and later clear that flag and set a transparent color instead. The view then gets top
     * padding equal to the status bar height so its content stays below the bar.
     */
    public void setWindowFullScreen(View layoutView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        layoutView.setPadding(0, getStatusBarHeight(this), 0, 0);
    }

    /**
     * Wraps both points in Location objects and returns the distance in metres from
     * Location.distanceTo, which measures along the WGS84 ellipsoid.
     */
    public float distanceBetween(LatLng location1, LatLng location2) {
        Location startLocation = new Location("");
        startLocation.setLatitude(location1.latitude);
        startLocation.setLongitude(location1.longitude);

        Location targetLocation = new Location("");
        targetLocation.setLongitude(location2.longitude);
        targetLocation.setLatitude(location2.latitude);

        return startLocation.distanceTo(targetLocation);
    }

    /**
     * Builds a comma-separated string for each unit named in distanceFormat, in the order cm, m,
     * km. Metres are shown only when the format contains the m label right after a comma. The
     * "##.##" pattern keeps all integer digits and at most two decimals, so 1234.567 m becomes
     * "1234.57" and 12.0 becomes "12". Each part ends with a space, and the earlier text is
     * trimmed before ", " is appended, so the result keeps one trailing space. A format naming no
     * unit returns "".
     */
    public String formatDistance(float distanceMeters, String distanceFormat) {
        String measuredValue = "";
        DecimalFormat decimalFormat = new DecimalFormat("##.##");

        if (distanceFormat.contains(getString(R.string.distance_cm))) {
            measuredValue = decimalFormat.format(UnitConverter.metersToCentimeters(distanceMeters)) + " " + getString(R.string.distance_cm) + " ";
        }

        if (distanceFormat.contains("," + getString(R.string.distance_m))) {
            double distanceM = distanceMeters;
            if (!TextUtils.isEmpty(measuredValue)) {
                measuredValue = measuredValue.trim() + ", " + decimalFormat.format(distanceM) + " " + getString(R.string.distance_m) + " ";
            } else {
                measuredValue = decimalFormat.format(distanceM) + " " + getString(R.string.distance_m) + " ";
            }
        }

        if (distanceFormat.contains(getString(R.string.distance_km))) {
            double distanceKmValue = UnitConverter.metersToKilometers(distanceMeters);
            if (!TextUtils.isEmpty(measuredValue)) {
                measuredValue = measuredValue.trim() + ", " + decimalFormat.format(distanceKmValue) + " " + getString(R.string.distance_km) + " ";
            } else {
                measuredValue = decimalFormat.format(distanceKmValue) + " " + getString(R.string.distance_km) + " ";
            }
        }

        return measuredValue;
    }
}
