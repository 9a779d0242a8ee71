package app.audio.extract

import app.dialog.PermissionResultDialog as ActionHelper

/**
 * Listener that does nothing, for callers that need an action.
 */
class EmptyAction : ActionHelper.OnActionListener {
    override fun run() {
        // No operation
    }
}
