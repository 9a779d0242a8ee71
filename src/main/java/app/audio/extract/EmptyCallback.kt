package app.audio.extract

import app.dialog.PermissionResultDialog as ActionHelper

/**
 * Listener that does nothing, for places that need an action.
 */
class EmptyCallback : ActionHelper.OnActionListener {
    override fun run() {
    } // 实现空操作
}
