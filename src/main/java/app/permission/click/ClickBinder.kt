/*
 * Passes a typed click handler on to the view's setClick extension.
 */
package app.permission.click

import android.view.View
import app.permission.core.setClick

object ClickBinder {
    fun <T : View> setOnClick(view: T, block: (T) -> Unit) = view.setClick(block)
}
