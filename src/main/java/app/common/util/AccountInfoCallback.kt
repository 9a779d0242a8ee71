package app.common.util

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import ads.AdSdk
import app.core.utils.ActionHolder

/**
 * Binds the ad that a dialog shows in its container, and the dialog's button clicks.
 */
object AccountInfoCallback {

    fun bind(activity: Activity, container: ViewGroup?) = AdSdk.loadBanner(activity, container)

    fun definitions(view: TextView, block: () -> Unit) = ActionHolder.setOnClick(view, block)
}
