/*
 * Shown after permissions were refused. The text is a "not granted" prefix plus
 * TopPermissionDialog's purpose line for type. "去设置" closes the dialog and opens this app's page
 * in the system settings; "cancel" only closes.
 */
package app.dialog.core

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.dialog.ActivityStack
import app.dialog.TopPermissionDialog
import com.dh.callshow.zicai.R

/** Shown when permissions were refused: "去设置" opens the app's settings page. */
class WallpaperCategory(private val activity: FragmentActivity, private val type: Int) : ActivityStack(activity) {

    override fun getLayoutId(): Int = R.layout.dialog_confirm_common

    override fun getDimAmount(): Float = 0.8f

    override fun initView() {
        findViewById<TextView>(R.id.tv_content).text = "未开通" + TopPermissionDialog.permissionPurpose(type)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).apply {
            text = "去设置"
            setOnClickListener {
                dismiss()
                // ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI of this app's own
                // package name opens that app's details page.
                activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
            }
        }
    }
}
