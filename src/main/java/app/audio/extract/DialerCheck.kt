package app.audio.extract

import android.app.Activity
import android.app.role.RoleManager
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

/** Asks the user to make this app the default phone app; the answer comes to [activity]'s onActivityResult under [requestCode]. */
fun requestDefaultDialer(activity: Activity, requestCode: Int) = activity.startActivityForResult(
    activity.getSystemService(RoleManager::class.java).createRequestRoleIntent(RoleManager.ROLE_DIALER), requestCode)
