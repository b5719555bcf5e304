package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.common.module.storage.AppPref;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads and shows the app's ads: one full-screen interstitial at a time, and ad views in the
 * screens' banner and native slots. No ad is requested once ads are bought off (REMOVE_ADS_KEY)
 * or before the user has answered the consent question (ADS_CONSENT_SET_KEY); a non-personalised
 * choice is passed on with each request.
 */
public class AdHelper {
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String BANNER_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String NATIVE_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * The interstitial requested last; showInterstitialAd shows it once it has loaded.
     */
    private static InterstitialAd interstitialAd;

    private static boolean adsAllowed(Context context) {
        AppPref pref = AppPref.getInstance(context);
        return !pref.getValue("REMOVE_ADS_KEY", false) && pref.getValue("ADS_CONSENT_SET_KEY", false);
    }

    private static AdRequest buildRequest(Context context) {
        if (AppPref.getInstance(context).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        return new AdRequest.Builder().build();
    }

    /**
     * Requests a new interstitial for a later showInterstitialAd.
     */
    public static void loadInterstitialAd(Activity activity) {
        if (!adsAllowed(activity)) {
            interstitialAd = null;
            return;
        }
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        interstitialAd.loadAd(buildRequest(activity));
    }

    /**
     * Shows the requested interstitial if it has loaded; it is used once.
     */
    public static void showInterstitialAd(Activity activity) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd = null;
        }
    }

    public static void loadBannerAd(ViewGroup container, Activity activity) {
        loadAdView(container, AdSize.BANNER, BANNER_AD_UNIT_ID, activity);
    }

    /**
     * The native slot holds a medium rectangle when isLarge is true (as at every call site), else
     * a banner.
     */
    public static void loadNativeAd(ViewGroup container, boolean isLarge, Activity activity) {
        loadAdView(container, isLarge ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER, NATIVE_AD_UNIT_ID, activity);
    }

    /**
     * The container stays hidden and empty unless the ad loads.
     */
    private static void loadAdView(ViewGroup container, AdSize adSize, String adUnitId, Activity activity) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
        if (!adsAllowed(activity)) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        });
        container.addView(adView);
        adView.loadAd(buildRequest(activity));
    }
}
