/*
 * Dialog click listener whose onClick does nothing, for dialogs needing no action.
 */
package app.callshow.ring.download

import app.dialog.PermissionResultDialog as TipsDialog

class NoOpRunnable : TipsDialog.OnClickListener {
    override fun onClick() = Unit
}
