package utils;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;

import app.helpers.AdHelper;

/**
 * The ads and exit transition of the screens from the app's other versions, through the app's
 * AdHelper (which asks for no ad once ads are bought off or before the consent answer).
 */
public class ActivityHelper {

    /**
     * Every caller passes a null size: the standard banner.
     */
    public static void showBannerAd(ViewGroup container, Activity activity, AdSize adSize) {
        AdHelper.loadBannerAd(container, activity);
    }

    public static void showNativeAd(ViewGroup container, boolean isLarge, Activity activity) {
        AdHelper.loadNativeAd(container, isLarge, activity);
    }

    public static void loadInterstitial(Activity activity) {
        AdHelper.loadInterstitialAd(activity);
    }

    public static void showInterstitial(Activity activity) {
        AdHelper.showInterstitialAd(activity);
    }

    /**
     * UnitConvertorScreen's name for loadInterstitial.
     */
    public static void setupScreen(Activity activity) {
        loadInterstitial(activity);
    }

    /**
     * Run after Back has finished the screen: it slides out to the right.
     */
    public static void applyExitTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * UnitConvertorScreen's name for applyExitTransition.
     */
    public static void onScreenClosed(Activity activity) {
        applyExitTransition(activity);
    }
}
