/*
 * Gives activities a way to run code only once the needed permissions are held, plus shared
 * permission groups and small view helpers. checkPermission is the main path. It runs the block at
 * once if access is already held. Otherwise it shows a TopPermissionDialog and requests the
 * permissions through RxPermissions. The combined result goes to handlePermissionResult, which
 * closes that dialog and then either runs the block or shows WallpaperCategory.
 * runAfterPermission, runAfterGrant and runAfterAllFilesAccess do no checks and call their block
 * straight away.
 */
package app.permission.core

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.app.main.App
import app.dialog.core.AllFilesAccessDialog
import app.dialog.TopPermissionDialog
import app.dialog.core.WallpaperCategory
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.internal.functions.Functions

@JvmField
val STORAGE_PERMISSIONS = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

@JvmField
val CAMERA_PERMISSIONS = arrayOf("android.permission.CAMERA")

@JvmField
val CALL_PERMISSIONS = arrayOf("android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE")

/** What a call show needs besides drawing over other apps: phone, call log and contacts. */
@JvmField
val CALL_SHOW_PERMISSIONS = CALL_PERMISSIONS + arrayOf("android.permission.READ_CALL_LOG", "android.permission.READ_CONTACTS")

/**
 * Runs the block immediately with no permission check; a null block does nothing.
 */
fun Activity.runAfterPermission(block: (() -> Unit)? = null) {
    if (block != null) block()
}

fun Activity.runAfterGrant(block: () -> Unit) {
    block()
}

fun FragmentActivity.checkPermission(permissions: Array<String>, permissionType: Int, block: () -> Unit) {
    // On Android 11+ this type needs all-files access instead of runtime permissions.
    if (permissionType == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // With all-files access already held, the block runs at once.
        if (Environment.isExternalStorageManager()) {
            block()
        } else {
            // On confirm, the system all-files-access settings screen opens with request code
            // 1111; the block is not invoked on this path.
            AllFilesAccessDialog(this, permissionType).apply {
                setOnConfirmListener(object : AllFilesAccessDialog.OnConfirmListener {
                    override fun onConfirm() {
                        val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        this@checkPermission.startActivityForResult(intent, 1111)
                    }
                })
            }.show()
        }
        // Returning here keeps type 2 on Android 11+ from falling through to the
        // runtime-permission request below.
        return
    }

    // Every listed permission must be granted, checked against the app context; an empty array
    // counts as granted, so the block runs immediately.
    val isGranted = permissions.all {
        ContextCompat.checkSelfPermission(App.instance.context, it) == PackageManager.PERMISSION_GRANTED
    }
    if (isGranted) {
        block()
        return
    }
    // The dialog stays on screen during the request; handlePermissionResult dismisses it on either
    // outcome.
    TopPermissionDialog(this, permissionType).apply {
        show()
        // requestEachCombined emits one Permission for the whole set, and its granted flag is true
        // only if every permission was granted.
        RxPermissions(this@checkPermission).requestEachCombined(*permissions).subscribe({ result ->
            handlePermissionResult(this@apply, block, this@checkPermission, permissionType, result)
        }, Functions.ON_ERROR_MISSING,
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer())
    }
}

fun Activity.runAfterAllFilesAccess(function: () -> Unit) {
    function()
}

/**
 * Resolves the colour resource against this view's context, so themed colours follow that context.
 */
fun View.themeColor(id: Int): Int {
    return ContextCompat.getColor(this.context, id)
}

// Closes the request dialog, then either continues or explains the denied permission.
private fun handlePermissionResult(
    dialog: TopPermissionDialog,
    block: (() -> Unit)?,
    activity: FragmentActivity,
    permissionType: Int,
    result: Permission
) {
    if (result.granted) {
        dialog.dismiss()
        block?.invoke()
    } else {
        dialog.dismiss()
        // A denial, including a partial one, shows WallpaperCategory for the same permission type.
        WallpaperCategory(activity, permissionType).show()
    }
}

/**
 * The clicked view is cast back to T, so the lambda gets the concrete view type without casting.
 */
fun <T : View> T.setClick(block: (T) -> Unit) {
    setOnClickListener {
        @Suppress("UNCHECKED_CAST")
        block(it as T)
    }
}

fun Activity.bindView(viewGroup: ViewGroup) {
    // No-op.
}
