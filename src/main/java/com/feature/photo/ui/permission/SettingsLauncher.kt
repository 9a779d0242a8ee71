package com.feature.photo.ui.permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens the system screens where the user grants the app its permissions (request code 101). */
object SettingsLauncher {

    /** The app's own settings page. */
    fun openSettings(activity: Activity) = activity.startActivityForResult(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)), 101)

    /** The system settings, where no app page can be opened. */
    fun openFallback(activity: Activity) = activity.startActivityForResult(Intent(Settings.ACTION_SETTINGS), 101)

    /** MIUI's version name ("V5", "V6", …), or null off MIUI. */
    fun getMiuiVersion(): String? = try {
        val get = Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
        (get.invoke(null, "ro.miui.ui.version.name") as String?)?.ifEmpty { null }
    } catch (e: Exception) {
        null
    }
}
