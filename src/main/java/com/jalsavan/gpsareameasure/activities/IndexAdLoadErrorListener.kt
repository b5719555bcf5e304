/*
 * If the ad before an indexed item fails to load, resets AdState.isShowingAd. Unless the activity
 * is finishing, it then hides the loading dialog and opens the item at the stored index directly.
 */
package com.jalsavan.gpsareameasure.activities

import com.google.android.gms.ads.LoadAdError
import interfaces.AdLoadListener
import utils.AdState

class IndexAdLoadErrorListener(private val activity: DrawMapActivity, private val index: Int) : AdLoadListener {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        AdState.isShowingAd = false
        if (activity.isFinishing) return
        activity.dismissLoading()
        activity.openIndexItem(index)
    }
}
