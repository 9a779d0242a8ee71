/*
 * Implements PermissionResultDialog's dismiss callback with an empty handler.
 */
package app.callshow.ring.download

import app.dialog.PermissionResultDialog

class DownloadDialog : PermissionResultDialog.OnDismissListener {
    override fun onDismiss() {

    }


}
