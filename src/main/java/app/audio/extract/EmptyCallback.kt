/*
 * A second permission-result dialog listener whose run method has no effect.
 */
package app.audio.extract

import app.dialog.PermissionResultDialog

class EmptyCallback : PermissionResultDialog.OnActionListener {
    override fun run() {
    } // 实现空操作
}
