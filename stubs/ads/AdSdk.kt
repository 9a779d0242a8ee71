/* Stand-in for the ad SDK behind the app's ad helpers: a banner or native ad shows nothing and
 * leaves its container empty; an interstitial is closed at once, so its callback runs. */
package ads

import android.app.Activity
import android.view.ViewGroup

object AdSdk {
    fun loadBanner(activity: Activity, container: ViewGroup?) {
        container?.removeAllViews()
    }

    fun showInterstitial(activity: Activity, onClosed: () -> Unit) = onClosed()
}
