/*
 * Opens the activity's item at index after a full-screen ad. Showing the ad closes the loading
 * dialog and raises AdState.isShowingAd, while dismissal or a failed show calls
 * activity.openIndexItem(index).
 */
package com.jalsavan.gpsareameasure.activities

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import utils.AdState

class IndexAdCallback(private val activity: DrawMapActivity, private val index: Int) :
    FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        // Clearing isAdPending before navigating lets only the first dismissal open the item; with
        // no pending request nothing is reset.
        if (activity.isAdPending) {
            activity.isAdPending = false
            AdState.isShowingAd = false
            AdState.pendingNavigation = true
            activity.openIndexItem(index)
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        AdState.isShowingAd = false
        if (activity.isFinishing) return
        activity.dismissLoading()
        // ERROR_CODE_APP_NOT_FOREGROUND means the app is in the background, so the item is not
        // opened in that case.
        if (adError.code != FullScreenContentCallback.ERROR_CODE_APP_NOT_FOREGROUND) {
            activity.openIndexItem(index)
        }
    }

    override fun onAdShowedFullScreenContent() {
        if (activity.loadingDialog != null) activity.loadingDialog!!.dismiss()
        super.onAdShowedFullScreenContent()
        AdState.isShowingAd = true
    }
}
