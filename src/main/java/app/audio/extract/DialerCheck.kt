package app.audio.extract

import android.content.Context
import android.telecom.TelecomManager

/**
 * 检查应用是否为默认电话应用
 */
fun isDefaultDialer(context: Context): Boolean {
    val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
    // A missing default dialer package yields false instead of throwing.
    return telecomManager.defaultDialerPackage?.equals(context.packageName) == true
}
