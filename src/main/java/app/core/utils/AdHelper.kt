package app.core.utils

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Fits a screen's top bar under a transparent status bar: the window draws behind the status bar
 * and the bar gets the status bar's height as extra top padding; a bar of fixed height grows by as much.
 */
object AdHelper {

    fun adjustTopLayout(activity: Activity, topLayout: View) {
        ImmersionBar.with(activity).statusBarDarkFont(true).init()
        val res = activity.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) res.getDimensionPixelSize(id) else 0
        topLayout.setPadding(topLayout.paddingLeft, topLayout.paddingTop + height,
            topLayout.paddingRight, topLayout.paddingBottom)
        if (topLayout.layoutParams.height > 0) topLayout.layoutParams.height += height
    }

    fun fitStatusBar(activity: Activity, topLayout: View) = adjustTopLayout(activity, topLayout)
}
