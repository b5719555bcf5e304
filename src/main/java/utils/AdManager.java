package utils;

import android.app.Activity;

import com.common.module.storage.AppPref;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.helpers.AdHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The drawing board's ads: a rewarded ad that unlocks an item, and the interstitial shown when the board is left.
 */
public class AdManager {
    private static final String REWARDED_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /** The rewarded ad loaded ahead by loadAds, used once. */
    private static RewardedAd rewardedAd;

    /** Loads the exit interstitial and a rewarded ad ahead, unless ads are removed. */
    public static void loadAds(Activity activity) {
        if (AppPref.getInstance(activity).getValue("REMOVE_ADS_KEY", false)) {
            return;
        }
        AdHelper.loadInterstitialAd(activity);
        RewardedAd.load(activity, REWARDED_AD_UNIT_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
            }
        });
    }

    public static void showExitAd(Activity activity) {
        AdHelper.showInterstitialAd(activity);
    }

    /**
     * Shows a rewarded ad (the one loaded ahead, else one loaded now): the listener hears of the reward, onDismissed
     * runs when the ad is closed. When no ad can be loaded or shown, onFailed runs.
     */
    public static void showRewardedAd(Activity activity, Function0<Unit> onDismissed, Function0<Unit> onFailed,
                                      OnUserEarnedRewardListener listener) {
        if (rewardedAd == null) {
            RewardedAd.load(activity, REWARDED_AD_UNIT_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    rewardedAd = ad;
                    showRewardedAd(activity, onDismissed, onFailed, listener);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    onFailed.invoke();
                }
            });
            return;
        }
        RewardedAd ad = rewardedAd;
        rewardedAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                AdState.isShowingAd = true;
                AdState.isAdShown = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                AdState.isShowingAd = false;
                onDismissed.invoke();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onFailed.invoke();
            }
        });
        ad.show(activity, listener);
    }
}
