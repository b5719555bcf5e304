/*
 * Handles a failed ad load before a list entry: clears AdState.isShowingAd, then, unless the
 * activity is finishing, hides the loading dialog and opens items at index without an ad.
 */
package com.jalsavan.gpsareameasure.activities

import com.google.android.gms.ads.LoadAdError
import interfaces.AdLoadListener
import utils.AdState

class ListAdLoadErrorListener(private val activity: DrawMapActivity, private val items: ArrayList<out Any?>, private val index: Int) : AdLoadListener {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        AdState.isShowingAd = false
        if (activity.isFinishing) return
        activity.dismissLoading()
        activity.openListItem(items, index)
    }
}
