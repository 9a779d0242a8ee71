package callapp.dialog.call

import android.app.Activity
import android.app.AlertDialog
import android.telephony.SmsManager

/** Quick reply to a caller: picking one of the replies sends it to [phone] as an SMS. */
class CallbackDialog(private val activity: Activity, private val phone: String?) {

    private val replies = arrayOf("现在不方便接听，稍后回电", "正在开会，稍后联系你", "有事请发短信")

    fun show() {
        AlertDialog.Builder(activity).setTitle("短信回复").setItems(replies) { dialog, which ->
            SmsManager.getDefault().sendTextMessage(phone, null, replies[which], null, null)
            dialog.dismiss()
        }.setNegativeButton("取消", null).show()
    }
}
