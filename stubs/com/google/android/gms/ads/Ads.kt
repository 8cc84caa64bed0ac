// Stand-in for the mobile ads SDK, with only the members that the app calls. No ad service is
// reachable here, so no ad ever loads: the banner stays empty and the interstitial never shows.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    fun initialize(context: Context, listener: (Any?) -> Unit) {}

    fun initialize(context: Context, applicationId: String) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(adRequest: AdRequest) {}

    fun resume() {}

    fun destroy() {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    val isLoaded = false

    fun loadAd(adRequest: AdRequest) {}

    fun show() {}
}
