// Stand-in for the Wortise ad SDK's interstitial: it is available as soon as it is loaded, and
// showing it only logs.
package com.wortise.ads.interstitial

import android.app.Activity
import android.content.Context

class InterstitialAd(val context: Context, val adUnitId: String) {
    var isAvailable = false
        private set

    fun loadAd() {
        // The real Wortise SDK sets availability only after an asynchronous ad request succeeds,
        // not at once.
        isAvailable = true
    }

    fun showAd(activity: Activity) {
        println("WORTIS interstitial shown")
    }
}
