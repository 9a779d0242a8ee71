/* Stand-in for Jzvd's JZUtils: the window of a player's context and hiding the system bars for
 * fullscreen playback. */
package cn.jzvd

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.Window

object JZUtils {
    @JvmStatic
    fun getWindow(context: Context): Window {
        var c = context
        while (c !is Activity && c is ContextWrapper) c = c.baseContext
        return (c as Activity).window
    }

    @JvmStatic
    fun hideSystemUI(context: Context) {
        getWindow(context).decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
