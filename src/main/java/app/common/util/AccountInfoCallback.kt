package app.common.util

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import ads.AdSdk
import app.core.utils.ActionHolder

/**
 * Binds the ad that a dialog shows in its container, and the dialog's button clicks; shows the ads
 * that come before a download or a preview.
 */
object AccountInfoCallback {

    fun bind(activity: Activity, container: ViewGroup?) = AdSdk.loadBanner(activity, container)

    fun setOnClick(view: TextView, block: () -> Unit) = ActionHolder.setOnClick(view, block)

    /** The interstitial shown before a download; [block] runs once it closes. */
    fun showBeforeDownload(activity: Activity, block: () -> Unit) = AdSdk.showInterstitial(activity, block)

    /** The rewarded video shown before a preview; [block] runs once it closes. */
    fun requestVideo(activity: Activity, block: () -> Unit) = AdSdk.showInterstitial(activity, block)
}
