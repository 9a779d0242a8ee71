package app.core.utils

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Fits a screen's top bar under a transparent status bar: the window draws behind the status bar
 * and the bar gets the status bar's height as extra top padding.
 */
object AdHelper {

    fun adjustTopLayout(activity: Activity, topLayout: View) {
        ImmersionBar.with(activity).statusBarDarkFont(true).init()
        val res = activity.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) res.getDimensionPixelSize(id) else 0
        topLayout.setPadding(topLayout.paddingLeft, topLayout.paddingTop + height,
            topLayout.paddingRight, topLayout.paddingBottom)
    }

    fun loadBanner(activity: Activity, topLayout: View) = adjustTopLayout(activity, topLayout)

    fun fitStatusBar(activity: Activity, topLayout: View) = adjustTopLayout(activity, topLayout)

    fun showBanner(activity: Activity, topLayout: View) = adjustTopLayout(activity, topLayout)
}
