/*
 * Runs launchPickMap with the binding's tvPickMap view once a full-screen ad is done. The ad
 * appearing closes the loading dialog and sets AdState.isShowingAd, and dismissal or a failed show
 * does the launch.
 */
package com.jalsavan.gpsareameasure.activities

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import utils.AdState

class TvPickMapInterstitialCallback(private val activity: DrawMapActivity) :
    FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        // Only a pending request proceeds. isAdPending is cleared first so a repeated dismissal
        // cannot launch twice, and pendingNavigation is raised before the call.
        if (activity.isAdPending) {
            activity.isAdPending = false
            AdState.isShowingAd = false
            AdState.pendingNavigation = true
            activity.launchPickMap(activity.binding.tvPickMap)
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        AdState.isShowingAd = false
        if (activity.isFinishing) return
        activity.dismissLoading()
        // Skipped when the failure is because the app is in the background.
        if (adError.code != FullScreenContentCallback.ERROR_CODE_APP_NOT_FOREGROUND) {
            activity.launchPickMap(activity.binding.tvPickMap)
        }
    }

    override fun onAdShowedFullScreenContent() {
        if (activity.loadingDialog != null) activity.loadingDialog!!.dismiss()
        super.onAdShowedFullScreenContent()
        AdState.isShowingAd = true
    }
}
