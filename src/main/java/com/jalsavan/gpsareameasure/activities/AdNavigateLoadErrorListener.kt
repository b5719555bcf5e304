/*
 * When the ad before the map cannot load, clears AdState.isShowingAd and, unless the activity is
 * finishing, closes the loading dialog and opens the map without an ad.
 */
package com.jalsavan.gpsareameasure.activities

import com.google.android.gms.ads.LoadAdError
import interfaces.AdLoadListener
import utils.AdState

class AdNavigateLoadErrorListener(private val activity: DrawMapActivity) : AdLoadListener {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        AdState.isShowingAd = false
        if (activity.isFinishing) return
        activity.dismissLoading()
        activity.openMap()
    }
}
