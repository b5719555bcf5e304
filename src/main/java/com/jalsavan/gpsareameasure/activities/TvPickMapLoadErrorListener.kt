/*
 * If the ad before picking a map fails to load, clears AdState.isShowingAd. Unless the activity is
 * finishing, it then hides the loading dialog and calls launchPickMap(binding.tvPickMap).
 */
package com.jalsavan.gpsareameasure.activities

import com.google.android.gms.ads.LoadAdError
import interfaces.AdLoadListener
import utils.AdState

class TvPickMapLoadErrorListener(private val activity: DrawMapActivity) : AdLoadListener {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        AdState.isShowingAd = false
        if (activity.isFinishing) return
        activity.dismissLoading()
        activity.launchPickMap(activity.binding.tvPickMap)
    }
}
