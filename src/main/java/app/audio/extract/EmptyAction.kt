/*
 * Permission-result dialog listener whose action does nothing when run.
 */
package app.audio.extract

import app.dialog.PermissionResultDialog

class EmptyAction : PermissionResultDialog.OnActionListener {
    override fun run() {
        // No operation
    }
}
