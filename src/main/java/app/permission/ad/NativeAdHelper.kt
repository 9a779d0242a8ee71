package app.permission.ad

import android.app.Activity
import android.view.ViewGroup
import ads.AdSdk

/** Shows the app's ads through the ad SDK: a banner in a container, an interstitial before a step. */
object NativeAdHelper {

    fun showBanner(activity: Activity, container: ViewGroup?) = AdSdk.loadBanner(activity, container)

    fun showInterstitial(activity: Activity, after: () -> Unit) = AdSdk.showInterstitial(activity, after)
}
