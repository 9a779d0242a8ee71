/* Stand-in for ImmersionBar: makes the status bar transparent, the window draw behind it, and its
 * text light or dark. */
package com.gyf.immersionbar

import android.app.Activity
import android.graphics.Color
import android.view.View

class ImmersionBar private constructor(private val activity: Activity) {

    private var darkFont = false

    fun statusBarDarkFont(dark: Boolean): ImmersionBar = apply { darkFont = dark }

    fun init() {
        activity.window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (darkFont) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        activity.window.decorView.systemUiVisibility = flags
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): ImmersionBar = ImmersionBar(activity)
    }
}
