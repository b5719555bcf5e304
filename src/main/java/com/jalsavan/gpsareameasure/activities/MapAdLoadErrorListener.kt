/*
 * When the ad before the next destination fails to load, clears AdState.isShowingAd. Unless the
 * activity is finishing, it then hides the loading dialog and calls
 * openDestination(nextDestination, true).
 */
package com.jalsavan.gpsareameasure.activities

import com.google.android.gms.ads.LoadAdError
import interfaces.AdLoadListener
import utils.AdState

class MapAdLoadErrorListener(private val activity: DrawMapActivity) : AdLoadListener {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        AdState.isShowingAd = false
        if (activity.isFinishing) return
        activity.dismissLoading()
        activity.openDestination(activity.nextDestination, true)
    }
}
