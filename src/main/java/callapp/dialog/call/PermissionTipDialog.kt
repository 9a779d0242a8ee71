package callapp.dialog.call

import android.app.Activity
import android.app.AlertDialog

/** Tells the user that replying by SMS needs the SMS permission. */
class PermissionTipDialog(private val activity: Activity) {

    fun show() {
        AlertDialog.Builder(activity).setTitle("权限提示")
            .setMessage("短信回复需要发送短信权限，请在设置中开启").setPositiveButton("知道了", null).show()
    }
}
