package app.permission

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.permission.core.STORAGE_PERMISSIONS
import app.permission.core.checkPermission

/** Runs a step once the permissions it needs are granted (see app.permission.core.checkPermission). */
object PermissionHelper {

    fun requestPermission(activity: Activity, permissions: Array<String>, type: Int, block: () -> Unit) =
        (activity as FragmentActivity).checkPermission(permissions, type, block)

    fun requestPermission(activity: Activity, block: () -> Unit) = requestPermission(activity, STORAGE_PERMISSIONS, 1, block)
}
