/*
 * Continues to activity.nextDestination after an interstitial. Showing the ad closes the loading
 * dialog and sets AdState.isShowingAd, and dismissal or a failed show calls openDestination with
 * false as the second argument.
 */
package com.jalsavan.gpsareameasure.activities

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import utils.AdState

class InterstitialAdCallback(private val activity: DrawMapActivity) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        // Runs only while a request is pending, and AdState.pendingNavigation is left unchanged on
        // this path.
        if (activity.isAdPending) {
            activity.isAdPending = false
            AdState.isShowingAd = false
            // nextDestination is read when the ad closes, not when the ad was requested, so it
            // must still hold the wanted target then.
            activity.openDestination(activity.nextDestination, false)
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        AdState.isShowingAd = false
        if (activity.isFinishing) return
        activity.dismissLoading()
        if (adError.code != FullScreenContentCallback.ERROR_CODE_APP_NOT_FOREGROUND) {
            activity.openDestination(activity.nextDestination, false)
        }
    }

    override fun onAdShowedFullScreenContent() {
        if (activity.loadingDialog != null) activity.loadingDialog!!.dismiss()
        super.onAdShowedFullScreenContent()
        AdState.isShowingAd = true
    }
}
