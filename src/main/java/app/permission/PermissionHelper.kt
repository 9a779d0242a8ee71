package app.permission

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.permission.ad.NativeAdHelper
import app.permission.core.CALL_PERMISSIONS
import app.permission.core.STORAGE_PERMISSIONS
import app.permission.core.bindView
import app.permission.core.checkPermission
import app.permission.core.runAfterAllFilesAccess
import app.permission.core.runAfterGrant
import app.permission.core.runAfterPermission

/** Runs a step once the permissions it needs are granted (see app.permission.core.checkPermission). */
object PermissionHelper {

    /** The photo screens read and write the device's pictures. */
    @JvmField
    val REQUIRED_PERMISSIONS = STORAGE_PERMISSIONS

    fun requestPermission(activity: Activity, permissions: Array<String>, type: Int, block: () -> Unit) =
        (activity as FragmentActivity).checkPermission(permissions, type, block)

    fun requestPermission(activity: Activity, block: () -> Unit) = requestPermission(activity, STORAGE_PERMISSIONS, 1, block)

    fun load(activity: Activity, permissions: Array<String>, type: Int, block: () -> Any) =
        requestPermission(activity, permissions, type) { block() }

    fun loadNativeAd(activity: Activity, container: ViewGroup?) = NativeAdHelper.showBanner(activity, container)

    fun attach(activity: Activity, container: ViewGroup) = activity.bindView(container)

    fun runThen(activity: Activity, block: () -> Unit) = activity.runAfterPermission(block)

    fun checkAndRun(activity: Activity, block: () -> Unit) = activity.runAfterGrant(block)

    fun runWithLoading(activity: Activity, block: () -> Unit) = activity.runAfterAllFilesAccess(block)

    fun requestCallPermission(activity: Activity, block: () -> Unit) = requestPermission(activity, CALL_PERMISSIONS, 1, block)

    /** What downloading a call show needs: storage (with type 2, access to all files on Android 11+). */
    @JvmField
    val CALL_TYPE = STORAGE_PERMISSIONS

    /** The storage permissions, under the name the local-video and photo screens use. */
    @JvmField
    val storagePermissions = STORAGE_PERMISSIONS
}
