/*
 * Gathers the ring tab's helpers in one object, each a one-line pass-through: the banner goes to
 * NativeAdHelper, clicks to setClick, and permission requests to PermissionHelper. TYPE_AUDIO is
 * the storage permission set.
 */
package app.ad.helper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.permission.PermissionHelper
import app.permission.ad.NativeAdHelper
import app.permission.core.STORAGE_PERMISSIONS
import app.permission.core.setClick

/** The ring tab's helper: its banner ad, its clicks and its permission gate. */
object AdHelper {

    val TYPE_AUDIO: Array<String> = STORAGE_PERMISSIONS

    fun showAd(activity: Activity, container: ViewGroup) = NativeAdHelper.showBanner(activity, container)

    fun <T : View> setOnClick(view: T, block: (T) -> Unit) = view.setClick(block)

    fun checkPermission(activity: Activity, permissions: Array<String>, type: Int, block: () -> Unit) =
        PermissionHelper.requestPermission(activity, permissions, type, block)
}
