package app.audio.extract

import app.helper.extract.ActionHelper

/**
 * Listener that does nothing, for callers that need an action.
 */
class EmptyAction : ActionHelper.OnActionListener {
    override fun run() {
        // No operation
    }
}
