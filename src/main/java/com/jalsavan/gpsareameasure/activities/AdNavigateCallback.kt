/*
 * Moves the user on to the map around a full-screen ad. When the ad appears, the loading dialog
 * closes and AdState.isShowingAd is set; when the ad is dismissed or fails to show,
 * activity.openMap() runs.
 */
package com.jalsavan.gpsareameasure.activities

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import utils.AdState

class AdNavigateCallback(private val activity: DrawMapActivity) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        // Only a pending request navigates, and clearing isAdPending first lets it run once; if
        // isAdPending is already false, isShowingAd is left as it was.
        if (activity.isAdPending) {
            activity.isAdPending = false
            AdState.isShowingAd = false
            AdState.pendingNavigation = true
            activity.openMap()
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        AdState.isShowingAd = false
        if (activity.isFinishing) return
        activity.dismissLoading()
        // A show that failed because the app was in the background leaves the user where they are.
        if (adError.code != FullScreenContentCallback.ERROR_CODE_APP_NOT_FOREGROUND) {
            activity.openMap()
        }
    }

    override fun onAdShowedFullScreenContent() {
        if (activity.loadingDialog != null) activity.loadingDialog!!.dismiss()
        super.onAdShowedFullScreenContent()
        AdState.isShowingAd = true
    }
}
